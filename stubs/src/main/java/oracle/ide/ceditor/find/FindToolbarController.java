// Stand-in for SQL Developer's find-toolbar controller: the find bar of an editor pane.
package oracle.ide.ceditor.find;

import javax.swing.JComponent;

public interface FindToolbarController {
    JComponent getToolbarsComponent();

    void dispose();
}
