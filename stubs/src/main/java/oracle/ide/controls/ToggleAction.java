// Stand-in for SQL Developer's toggle action: a Swing action with a name and an on/off state.
package oracle.ide.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ToggleAction extends AbstractAction {
    public static final String STATE = "State";

    public ToggleAction() {
    }

    public ToggleAction(String name) {
        super(name);
    }

    public ToggleAction(String name, Icon icon) {
        super(name, icon);
    }

    public void setName(String name) {
        putValue(NAME, name);
    }

    public String getName() {
        return (String) getValue(NAME);
    }

    public void setState(boolean state) {
        putValue(STATE, state);
        putValue(SELECTED_KEY, state);
    }

    public boolean getState() {
        return Boolean.TRUE.equals(getValue(STATE));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
