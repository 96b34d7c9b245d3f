/*
 * Spec node with a context that records one reserved name.
 */
package oracle.hcs.syntaxbuilder.spec;

public class Reserved extends NodeWithContext
{
  protected String name;

  public Reserved()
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

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    // The name is the only attribute this node writes.
    addAttribute(sb, "name", name);
  }
}
