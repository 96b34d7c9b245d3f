/*
 * Menu tree node whose children mix MenuItem, Menu and MenuSeparator in the order they were added.
 */
package oracle.hcs.util.actions.data;

import java.util.ArrayList;
import java.util.List;

public class Menu
{
  private List menus;
  private String text;
  public Menu()
  {
    menus = new ArrayList();
  }

  public List getMenus()
  {
    return menus;
  }

  public void addMenuItem(MenuItem menuItem)
  {
    menus.add(menuItem);
  }

  public void addMenu(Menu menu)
  {
    menus.add(menu);
  }

  public void addMenuSeparator(MenuSeparator sep)
  {
    menus.add(sep);
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }
}
