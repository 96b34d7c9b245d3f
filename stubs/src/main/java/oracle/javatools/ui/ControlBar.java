// Stand-in for SQL Developer's control bar: a small flat tool bar of buttons/actions above a component.
package oracle.javatools.ui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

public class ControlBar extends JToolBar {
  public ControlBar() { setFloatable(false); }

  public JButton addAction(Action action) {
    JButton b = add(action);
    if (action.getValue(Action.SMALL_ICON) != null) b.setHideActionText(true);
    return b;
  }
}
