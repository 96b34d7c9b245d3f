/*
 * Spec node that carries a name and a path on top of the context inherited from NodeWithContext.
 */
package oracle.hcs.syntaxbuilder.spec;

public class Doc extends NodeWithContext
{
  protected String name;
  protected String path;

  public Doc()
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

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    // Name is written before path.
    addAttribute(sb, "name", name);
    addAttribute(sb, "path", path);
  }
}
