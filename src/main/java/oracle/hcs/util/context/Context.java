package oracle.hcs.util.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-event data for an ActionHandler: the action, an optional source and keyed properties.
 */
public class Context
{
  private Object source; // The component that called handle()
	private String action; // Action being performed
  private Map<String, Object> properties;

  /**
   * Constructor, creates the HashMap for properties.
   */
  public Context()
  {
    this.properties = new HashMap<String, Object>();
  }

  /**
   * getSource
   *  Returns the component instance that initiated the action trapped  
   * by handle().
   * 
   * @return Object-Source component instance.
   */
	public Object getSource()
	{
		return this.source;
	}

  /**
   * setSource
   *  The component that is triggering the handler also knows itself.
   * 
   * @params Object s Source component
   */
	public void setSource(Object s)
	{
		// PopupMenuHandler never fills this in; a ContextCallback may.
		this.source = s;
	}

  /**
   * getProperty
   *  For any values that needs to be inserted into the context.
   * 
   * @return Object value
   * @params String key The identifying string for the info
   */
  public Object getProperty(String key)
  {
    if (this.properties != null)
    {
      return this.properties.get(key);
    }    
    return null;
  }

  /**
   * setProperty
   *  Any value used by the Context, along with the key string
   * to retrieve it by, must be stored.
   * 
   * @params String key, identifying string
   *         Object v, value to be stored.
   */
  public void setProperty(String key, Object v)
  {
    // The same key overwrites the earlier value.
    this.properties.put(key, v);
  }

  /**
   * setAction
   *  For recording the action being trapped in the context.
   * 
   * @params String string representing the action
   */
	public void setAction(String action)
	{
		this.action = action;
	}

  /**
   * getAction
   * 
   * @return String representing the action
   */
	public String getAction()
	{
		return this.action;
	}
}
