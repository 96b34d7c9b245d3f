/*
 * Spec node with a name and a list of Reserved entries. It writes a name attribute and the
 * reserved entries as its child elements.
 */
package oracle.hcs.syntaxbuilder.spec;

import java.util.ArrayList;
import java.util.List;

public class Unseen extends BaseSpecNode
{
  protected String name;
  protected List<Reserved> reserved;

  public Unseen()
  {
  }

  public List<Reserved> getReserved()
  {
    return reserved;
  }

  public void addReserved(Reserved r)
  {
    // The list is created on first add, so getReserved returns null until then.
    if (reserved == null)
      reserved = new ArrayList<Reserved>();

    reserved.add(r);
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
    addAttribute(sb, "name", name);
  }

  @Override
  protected void addChildren(StringBuilder sb)
  {
    addChildren(sb, reserved);
  }
}
