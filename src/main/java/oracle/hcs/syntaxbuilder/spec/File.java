/*
 * Spec node holding a path and a package name. It is written as a File element, and the path and
 * package attributes are omitted when null.
 */
package oracle.hcs.syntaxbuilder.spec;

public class File extends NodeWithContext
{
  protected String path;
  protected String pack;

  public File()
  {
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public String getPath()
  {
    return path;
  }

  public void setPackage(String pack)
  {
    this.pack = pack;
  }

  public String getPackage()
  {
    return pack;
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    addAttribute(sb, "path", getPath());
    addAttribute(sb, "package", getPackage());
  }
}
