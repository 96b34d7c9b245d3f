package oracle.hcs.templates.templatelist;

/**
 * One selectable choice of a Param. Its default flag is held both as the raw string from the file
 * and as a boolean that can be changed later.
 */
public class Item implements Cloneable
{
  // The text for the item
  private String  text;
  // The expression to be combined with the parameter printed for the item
  // expression of the parent "Param"
  private String  expression;
  // The default value for the item as specified in the template files (String format)
  private String  initialDefaultValue;
  // Whether or not this item is the default value for this parameter
  private boolean defaultValue;
  // The name for the item (optional)
  private String  name;
  // The description for the item (Optional).  When present, pressentation
  // layer may display this vs the "text" attribute.
  private String  description;
  // Condition under which this item is chosen - based on user selections for
  // a parameter.
  private String  condition;
  // Regular expression string to allow match to model measures so template
  // used with item can be indicated.
  private String  stringExpr;



// METHODS

  /**
   * Sets text for item.  
   */
  public void setText(String text)
  {
    this.text = text;
  }

  /**
   * Gets text for item.  
   */
  public String getText()
  {
    return text;
  }

  /**
   * Sets expression for item.  Text is combined with this expression to make
   * up filter parameter that is appended to the template filter expression. 
   */
  public void setExpression(String expression)
  {
    this.expression = expression;
  }

  /**
   * Gets expression for item.   
   */
  public String getExpression()
  {
    return expression;
  }



  /**
   * Gets whether item is initial default for the parameter.   
   */
  public boolean getInitDefault()
  {
    // Reads the raw string, not the boolean. It therefore keeps reporting the file's value after
    // setDefault(boolean) or Param.setDefault(Item) changes the flag. A null string gives false.
    if ((initialDefaultValue != null) &&
        ((initialDefaultValue.equalsIgnoreCase ("TRUE")) || (initialDefaultValue.equalsIgnoreCase ("YES"))))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets the initial default value for the item - as the string in the file.   
   */
  public void setDefault(String initialDefaultValue)
  {
    // The argument must not be null. The flag is cleared first, so any value other than "true" or
    // "yes" (ignoring case), such as "no" or "1", leaves it false.
    this.initialDefaultValue = initialDefaultValue;
    defaultValue = false;
    if ((initialDefaultValue.equalsIgnoreCase ("TRUE")) || (initialDefaultValue.equalsIgnoreCase ("YES")))
    {
      defaultValue = true;
    }
  }

  /**
   * Sets default setting for item.  
   */
  public void setDefault(boolean defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  /**
   * Gets default setting for item.  
   */
  public boolean isDefault()
  {
    return defaultValue;
  }

  /**
   * Sets name for item.   
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Gets name for item.  
   * This will be the name used as the "value" or parameter that is evaluated in the
   * condition (if one exists)
   */
  public String getName()
  {
    return name;
  }

  /**
   * Sets description for item.   
   */
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * Gets description for item.  
   */
  public String getDescription()
  {
    return this.description;
  }

  /**
   * Sets condition for item.   
   */
  public void setCondition(String condition)
  {
    this.condition = condition;
  }

  /**
   * Gets condition for item.  
   */
  public String getCondition()
  {
    return this.condition;
  }

  /**
   * Sets regular expression for matching to measures
   */
  public void setStringExpr(String stringExpr)
  {
    this.stringExpr = stringExpr;
  }

  /**
   * Gets regular expression for matching to measures
   */
  public String getStringExpr()
  {
    return stringExpr;
  }

  /**
   * Performs clone of this object.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    // Every field is a String or a boolean, so these copies leave the clone independent of the
    // original.
    Item clonedItem = (Item) super.clone();
    clonedItem.text = this.text;
    clonedItem.expression = this.expression;
    clonedItem.initialDefaultValue = this.initialDefaultValue;
    clonedItem.defaultValue = this.defaultValue; 
    clonedItem.name = this.name;
    clonedItem.description = this.description;
    clonedItem.condition = this.condition;
    clonedItem.stringExpr = this.stringExpr;
    return clonedItem;
  }

  public String toXML()
  {
    StringBuffer buf = new StringBuffer();

    // Optional attributes start empty and are written only when set. The default attribute appears
    // only when the flag is true, so false is never written. For example, a name of a<b becomes
    // name="a&lt;b".
    String isDefault = "", name = "", description = "";
    if (this.name != null)
    {
      name = " name=\"" + Template.escapeXml(this.name) + "\"";
    }
    if (this.description != null)
    {
      description = " description=\"" + Template.escapeXml(this.description) + "\"";
    }
    if (this.defaultValue)
    {
      isDefault = " default=\"yes\"";
    }

    buf.append(
      "<Item text=\"" + Template.escapeXml(this.text) + "\" expression=\"" +  Template.escapeXml(this.expression) + "\"" + name + description + isDefault + "/>");
    return buf.toString();
  }
}
