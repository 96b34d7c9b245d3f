package oracle.hcs.templates.templatelist;

/**
 * A named expression, used only when its condition holds.
 * Root of the template classes; also bound directly from
 * &lt;TemplateExpression name expression condition type&gt; elements.
 */
public class TemplateExpression implements Cloneable
{
  /**
   * All four fields are null until their setters are called.
   */
  private String name;
  private String expression;
  private String condition;
  private String type;

  public TemplateExpression()
  {
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setExpression(String expression)
  {
    this.expression = expression;
  }

  public String getExpression()
  {
    return expression;
  }

  public void setCondition(String condition)
  {
    this.condition = condition;
  }

  public String getCondition()
  {
    return condition;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getType()
  {
    return type;
  }

  /**
   * A field-by-field copy; since every field here is an immutable String, changing a clone's
   * fields never touches the original.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
