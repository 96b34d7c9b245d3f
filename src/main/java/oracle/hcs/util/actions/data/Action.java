/*
 * A bean holding an action's name and class name, filled through its setters after the no-argument
 * constructor.
 */
package oracle.hcs.util.actions.data;

public class Action
{
  private String name;
  private String className;

  // Used for marshalling from XML
  public Action()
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

  public void setClassName(String className)
  {
    this.className = className;
  }

  public String getClassName()
  {
    return className;
  }
}
