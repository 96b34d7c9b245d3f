/*
 * A bean holding a menu item's text and an action string, filled through setters after the
 * no-argument constructor.
 */
package oracle.hcs.util.actions.data;

public class MenuItem
{
  private String text;
  private String action;

  // Used for marshalling from XML
  public MenuItem()
  {
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  public void setAction(String action)
  {
    this.action = action;
  }

  public String getAction()
  {
    return action;
  }
}
