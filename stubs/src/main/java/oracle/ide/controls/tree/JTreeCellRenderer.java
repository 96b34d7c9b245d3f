// Stand-in for SQL Developer's tree cell renderer: the Swing default tree cell renderer.
package oracle.ide.controls.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

public class JTreeCellRenderer extends DefaultTreeCellRenderer {
    public JTreeCellRenderer() {
    }
}
