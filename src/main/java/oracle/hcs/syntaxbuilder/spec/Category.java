/*
 * Category node of the spec tree, with a name, an icon and documentation text.
 */
package oracle.hcs.syntaxbuilder.spec;

public class Category extends BaseSpecNode
{
  protected String name;
  protected String icon;
  protected String doc;

  public Category()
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

  public void setIcon(String icon)
  {
    this.icon = icon;
  }

  public String getIcon()
  {
    return icon;
  }

  public void setDoc(String doc)
  {
    this.doc = doc;
  }

  public String getDoc()
  {
    return doc;
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    // Writes the attributes in the order name, icon, doc through the inherited addAttribute.
    addAttribute(sb, "name", name);
    addAttribute(sb, "icon", icon);
    addAttribute(sb, "doc", doc);
  }
}
