/*
 * Holds the root Menu and the list of Action entries that map action names to handler class names.
 */
package oracle.hcs.util.actions.data;

import java.util.ArrayList;
import java.util.List;

public class Actions
{
  private Menu menus;
  private List<Action> actions;

  public Actions()
  {
    this.actions = new ArrayList<Action>();
  }
  
  public void addAction(Action action)
  {
    this.actions.add(action);
  }

  public Menu getMenu()
  {
    return menus;
  }

  /**
   * Replaces the root menu rather than appending to it.
   */
  public void addMenu(Menu menus)
  {
    this.menus = menus;
  }

  public List<Action> getActions()
  {
    return this.actions;
  }

  /**
   * Linear search where the first matching name wins; returns null when no action matches.
   */
  public String getActionClass(String action)
  {
    String ret = null;
    for(Action a : this.actions)
    {
      if(a.getName().equals(action))
      {
        ret = a.getClassName();
        break;
      }
    }
    return ret;
  }
}
