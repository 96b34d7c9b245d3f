/*
 * Named SQL parameter with a numeric id and depth. Both are parsed from strings and written as
 * name, id and depth attributes.
 */
package oracle.hcs.syntaxbuilder.spec;

public class SqlParam extends NodeWithContext
{
  protected String name;
  protected int id;
  protected int depth;

  public SqlParam()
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

  public void setId(String id)
  {
    // Integer.parseInt throws NumberFormatException for null or non-numeric text. Unset id and
    // depth stay 0.
    this.id = Integer.parseInt(id);
  }

  public int getId()
  {
    return id;
  }

  public void setDepth(String depth)
  {
    this.depth = Integer.parseInt(depth);
  }

  public int getDepth()
  {
    return depth;
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    addAttribute(sb, "name", name);
    // An int is never null, so id and depth are always written, as 0 if unset.
    addAttribute(sb, "id", String.valueOf(id));
    addAttribute(sb, "depth", String.valueOf(depth));
  }
}
