package oracle.hcs.util;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Switches a component between the wait cursor and the default cursor.
 */
public class CursorUtil {

    private CursorUtil() {
    }

    public static void setBusyCursor(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void setDefaultCursor(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getDefaultCursor());
        }
    }
}
