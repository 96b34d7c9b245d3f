package oracle.hcs.templates.templatelist;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A named parameter of a template, with optional fixed Item choices. It tracks both the default
 * read from the file and the current default.
 */
public class Param implements Cloneable
{
  // list of items in the parameter.  Multiple items are part of static lists.
  // A list by definition contains the specific text to use in the template filters as well as the 
  // name of the lists.
  private List<Item>           items  = new ArrayList<Item>();

  private String  type;
  private String  name;
  private String  checkName;
  private boolean editable  = true;
  private String  initialDefaultValue;
  private String  defaultValue;
  private String  expressionProperty;
  private String  expression;
  private String  ui;
  private String  context;

  /**
   * Constructor 
   */
  public Param()
  {
  }

  /**
   * Gets items for list. 
   */
  public List<Item> getItems()
  {
    return items;
  }

  /**
   * Adds items to list for parameter. 
   */
  public void addItem(Item item)
  {
    items.add(item);
  }

  /**
   * Sets type for parameter. 
   */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Gets type for parameter. 
   */
  public String getType()
  {
    return type;
  }

  /**
   * Sets name for parameter. 
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets name for parameter. 
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets name to use for comparing in template.
   */
  public void setCheckName(String checkName)
  {
    this.checkName = checkName;
  }

  /**
   * Gets name to use for comparing in template. 
   */
  public String getCheckName()
  {
    return checkName;
  }

  /**
   * Indicates whether name attribute should be used in filter.
   */
  public boolean isCheckName()
  {
    // Only "true" (ignoring case) counts here. "yes" gives false, although setEditable accepts it.
    if (checkName != null)
    {
      return (checkName.equalsIgnoreCase("true"));
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets default value for parameter. 
   */
  public void setDefault(String defaultValue)
  {
    // Default value that can be changed by menu choice/etc.
    // This is same as initial value at start.
    this.initialDefaultValue = defaultValue;
    // Both values start equal. updateDefault later changes only the current one, so
    // getInitialDefault keeps the file's value.
    this.defaultValue = defaultValue;
  }

  /**
   * Update default value for parameter. 
   */
  public void updateDefault(String newDefault)
  {
    this.defaultValue = newDefault;
  }

  /**
   * Gets default value for parameter (or current setting) 
   */
  public String getDefault()
  {
    return defaultValue;
  }

  /**
   * Gets initial default value for parameter. 
   */
  public String getInitialDefault()
  {
    return this.initialDefaultValue;
  }

  /**
   * Indicates if this parameter is editable by user or not.
   */
  public void setEditable(String firstParamString)
  {
    // A null argument leaves editable unchanged, and it starts as true. Any non-null value other
    // than "yes" or "true" makes the parameter read-only.
    if (firstParamString != null)
    {
      if (firstParamString.equalsIgnoreCase("YES") || firstParamString.equalsIgnoreCase("TRUE"))
      {
        editable = true;
      }
      else
      {
        editable = false;
      }
    }
  }

  /**
   * Indicates if this parameter is editable by user or not.
   */
  public boolean isEditable()
  {
    return editable;
  }


  /**
   * Sets the item that is the default.  All default settings for items are removed except for
   * the given item.
   */
  public void setDefault(Item defaultItem)
  {
    // Matches by reference, not equals. An item from a clone, or one not in this list, clears
    // every flag and sets none.
    for (Item item : items)
    {
      item.setDefault(false);
      if (item == defaultItem)
      {
        item.setDefault(true);
      }
    }
  }

  /**
   * Sets expression property to modify in editing templates.
   */
  public void setExpressionProperty(String expressionName)
  {
    this.expressionProperty = expressionName;
  }

  /**
   * Gets expression property to modify in editing templates.
   */
  public String getExpressionProperty()
  {
    return this.expressionProperty;
  }

  /**
   * Sets supplemental modification to the filter that is accomplished by
   * the parameter. 
   */
  public void setExpression(String expression)
  {
    this.expression = expression;
  }

  /**
   * Gets supplemental modification to the filter that is accomplished by
   * the parameter. 
   */
  public String getExpression()
  {
    return this.expression;
  }

  /**
   * Sets UI for parameter.
   */
  public void setUi(String ui)
  {
    this.ui = ui;
  }

  /**
   * Returns UI for parameter.
   */
  public String getUi()
  {
    return ui;
  }

  public void setContext(String context)
  {
    this.context = context;
  }

  public String getContext()
  {
    return this.context;
  }
  
  /**
   * Does deep clone of this instance, including its items.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    Param clonedParam = (Param) super.clone();

    // A fresh list with cloned items, so changing defaults on the clone leaves the original's
    // items untouched.
    clonedParam.items = new ArrayList<Item>();
    for (Item item : this.items)
    {
      clonedParam.items.add((Item) item.clone());
    }

    // super.clone has already copied every field, including checkName, expression, ui and context.
    // Items is the only field that needed replacing.
    clonedParam.type = this.type;
    clonedParam.name = this.name;
    clonedParam.editable = this.editable;
    clonedParam.initialDefaultValue = this.initialDefaultValue;
    clonedParam.defaultValue = this.defaultValue;
    clonedParam.expressionProperty = this.expressionProperty;
    return clonedParam;
  }

  public String toXML()
  {
    StringBuffer buf = new StringBuffer();

    // Writes the current default, not the initial one. The attribute is left out when the default
    // is null.
    buf.append("  <Param type=\"" + type + "\" name=\"" + this.name + "\"");
    if (this.defaultValue != null)
      buf.append(" default=\"" + this.defaultValue + "\"");
    buf.append(">\n");
    if (items != null)
    {
      Iterator it = items.iterator();
      while (it.hasNext())
      {
        Item item = (Item) it.next();
        buf.append("    " + item.toXML() + "\n");
      }
    }
    buf.append("  </Param>\n");
    return buf.toString();
  }
}
