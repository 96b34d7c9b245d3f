/*
 * Spec node with a context that names one XML property.
 */
package oracle.hcs.syntaxbuilder.spec;

public class XmlProperty extends NodeWithContext
{
  protected String property;

  public XmlProperty()
  {
  }

  public void setProperty(String property)
  {
    this.property = property;
  }

  public String getProperty()
  {
    return property;
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    // Only the property name is written.
    addAttribute(sb, "property", property);
  }
}
