/*
 * Renders checklist tasks in a tree. The superclass sets up the cell first, then the icon is set
 * to a check mark for a completed task and cleared otherwise.
 */
package oracle.hcs.quickav.model;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTree;

import oracle.hcs.util.TreeSelectionRenderer;
import oracle.javatools.icons.OracleIcons;

/**
 * Renderer for checklist tasks displayed in JTree
 */
public class QuickAVChecklistTaskRenderer  extends TreeSelectionRenderer {
    public QuickAVChecklistTaskRenderer() {
        super();
    }
  
    @Override  
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus) {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The value must be a QuickAVChecklistTaskNode, or the cast throws ClassCastException.
        if (((QuickAVChecklistTaskNode)value).getTask().isCompleted()) { 
            setIcon(OracleIcons.getIcon("check.png"));
        } else { 
            // Clearing is needed because one renderer component draws every row, so a check mark
            // would otherwise carry over from a completed row.
            setIcon(null);
        }
      return this;
    }
    
    
    private int visibleRow;
    public Component getTableCellRendererComponent(JTable       table, 
                                                   Object       value, 
                                                   boolean      isSelected, 
                                                   boolean      hasFocus, 
                                                   int          visibleRow, 
                                                   int          column) {
        // Only records the row; the returned component keeps whatever text and icon the last
        // tree-cell call set.
        this.visibleRow = visibleRow;
        return this;
    }
}
