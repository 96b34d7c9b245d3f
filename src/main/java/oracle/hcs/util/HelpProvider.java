package oracle.hcs.util;

import javax.swing.JComponent;

/**
 * An interface for displaying help for a given component.
 */

public interface HelpProvider {
    /**
     * topicId selects the help topic shown for the component.
     */
    public void showHelp(JComponent component, String topicId);
}
