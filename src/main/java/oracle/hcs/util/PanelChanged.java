/*
 * Callback with no arguments that reports a change in a panel.
 */
package oracle.hcs.util;

public interface PanelChanged {
    public void changed();
}
