// Stand-in for SQL Developer's wait cursor: a busy cursor on a component while shown.
package oracle.ide.controls;

import java.awt.Component;
import java.awt.Cursor;

public class WaitCursor {
    private final Component component;
    private Cursor previous;

    public WaitCursor(Component component) {
        this.component = component;
    }

    public void show() {
        if (component != null) {
            previous = component.getCursor();
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void hide() {
        if (component != null) {
            component.setCursor(previous);
        }
    }
}
