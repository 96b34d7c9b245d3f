// Stand-in for SQL Developer's toggle menu item: a check-box menu item on an action.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

public class ToggleMenuItem extends JCheckBoxMenuItem {
    public ToggleMenuItem(Action action) {
        super(action);
    }
}
