/*
 * Builds a Swing popup menu from an Actions tree and sends menu clicks to handler classes. Menu
 * nodes become nested JMenus, and MenuItem nodes become JMenuItems whose action command is the
 * item's action name. Every item reports back to this object as its listener. On a click,
 * actionPerformed builds a Context, lets the optional callback fill it, and asks Actions for the
 * handler class mapped to the command. It then creates one instance per class name, caches it and
 * calls handle. Actions must be set before getPopupMenu is called.
 */
package oracle.hcs.util.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.util.actions.data.Actions;
import oracle.hcs.util.actions.data.Menu;
import oracle.hcs.util.actions.data.MenuItem;
import oracle.hcs.util.actions.data.MenuSeparator;
import oracle.hcs.util.context.Context;
import oracle.hcs.util.context.ContextCallback;

public class PopupMenuHandler implements ActionListener
{
  private Map<String, ActionHandler> classMap;
  private Actions actions;
  private ContextCallback contextCallback;
  
  public PopupMenuHandler(Class base, String file, ContextCallback cb) throws Exception
  {
    this.contextCallback = cb;
    String xml = JavaXMLBind.LoadDocument(base,  file);
    // This instance only supplies the package name of the data classes that is passed to the
    // binder.
    Actions tmp = new Actions();
    JavaXMLBind.BindToJavaStr(xml, tmp.getClass().getPackage().getName(), this);
    
    // Cache of handler instances keyed by class name, filled lazily in actionPerformed.
    this.classMap = new HashMap<String, ActionHandler>();
  }

  public PopupMenuHandler(Actions actions)
  {
    this.actions = actions;
    this.classMap = new HashMap<String, ActionHandler>();
  }

  public void addActions(Actions actions)
  {
    this.actions = actions;
  }

  public JPopupMenu getPopupMenu()
  {
    JPopupMenu ret = new JPopupMenu();
    for (Object o : this.actions.getMenu().getMenus())
    {
      if (o instanceof MenuItem)
      {
        MenuItem menuItem = (MenuItem) o;
        // A MenuItem with null or empty text renders as a separator rather than a clickable item.
        if ((menuItem.getText() == null) || (menuItem.getText().length() <= 0))
        {
          ret.addSeparator();
        }
        else
        {
          ret.add(addMenuItem(menuItem));
        }
      }
      // These checks are independent ifs, but each child is one type, so it matches at most one
      // branch.
      if (o instanceof MenuSeparator) ret.addSeparator();
      if (o instanceof Menu) ret.add(getMenu((Menu) o));
    }
    return ret;
  }

  private JMenu getMenu(Menu menu)
  {
    JMenu ret = new JMenu(menu.getText());
    // Recurses through nested Menu children, so submenus can nest to any depth.
    for (Object o : menu.getMenus())
    { // add all the contained menu items
      if (o instanceof MenuItem)
      {
        MenuItem menuItem = (MenuItem) o;
        if ((menuItem.getText() == null) || (menuItem.getText().length() <= 0))
        {
          ret.addSeparator();
        }
        else
        {
          ret.add(addMenuItem(menuItem));
        }
      }
      if (o instanceof MenuSeparator) ret.addSeparator();
      if (o instanceof Menu) ret.add(getMenu((Menu) o));
    }

    return ret;
  }

  private JMenuItem addMenuItem(MenuItem menuItem)
  {
    JMenuItem ret = new JMenuItem(menuItem.getText());
    // All items share this listener; the action command carries the action name to
    // actionPerformed.
    ret.addActionListener(this);
    ret.setActionCommand(menuItem.getAction());
    return ret;
  }

  /**
   * Listens for actions on menu items and invokes the appropriate ActionHandler as defined in the Actions instance passed in.
   */
  public void actionPerformed(ActionEvent e)
  {
    Context ct = new Context();
    ct.setAction(e.getActionCommand());
    // The callback runs before the handler lookup, so the context is filled even when no handler
    // is found.
    if (this.contextCallback != null) this.contextCallback.setupContext(ct);
    
    String action = e.getActionCommand();
    // Null when no Action matches the command; in that case no handler runs.
    String name = this.actions.getActionClass(action);
    ActionHandler ah = this.classMap.get(name);
    if (ah == null && name != null)
    {
      try
      {
        // Needs a public no-argument constructor. On failure, the stack trace is printed and the
        // click does nothing. An instance that is not an ActionHandler is not cached, so it is
        // created again on every click.
        Object o = Class.forName(name).newInstance();
        if (o instanceof ActionHandler)
        {
          ah = (ActionHandler) o;
          this.classMap.put(name, ah);
        }
      }
      catch (Exception e1)
      {
        e1.printStackTrace();
      }
    }
    if (ah != null)
    {
      ah.handle(e.getSource(), ct);
    }
  }
}
