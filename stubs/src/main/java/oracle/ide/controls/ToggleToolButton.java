// Stand-in for SQL Developer's toggle tool button: a toggle button on an action, selected with the action's state.
package oracle.ide.controls;

import javax.swing.Action;
import javax.swing.JToggleButton;

public class ToggleToolButton extends JToggleButton {
    public ToggleToolButton(Action action) {
        super(action);
        setHideActionText(getIcon() != null);
    }
}
