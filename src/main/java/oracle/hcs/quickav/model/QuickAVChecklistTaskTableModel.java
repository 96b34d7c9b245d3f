/*
 * Adapts a QuickAVChecklistTaskNode tree to the tree-table model. The root node goes to the
 * superclass, child lookups and counts come from each node's children array, and column 0 shows
 * the task text. updateTree tells listeners that the structure under a node changed, so views
 * reload it.
 */
package oracle.hcs.quickav.model;

import oracle.hcs.HCSArb;
import oracle.javatools.ui.treetable.AbstractTreeTableModel;
import oracle.javatools.ui.treetable.TreeTableModel;

/**
 * Table model for checklist data to display hierarchical tree
 */
public class QuickAVChecklistTaskTableModel extends AbstractTreeTableModel {

    /**
     * The title is looked up once when the class loads, and the column count follows this array's
     * length.
     */
    private static String[] columns = { HCSArb.getString("QUICK_AV_TASK") };  

    protected static final Class[] cTypes = { TreeTableModel.class, String.class };

    public QuickAVChecklistTaskTableModel(QuickAVChecklistTaskNode quickAVChecklistTaskNode) {
        super(quickAVChecklistTaskNode);
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int column) {
        return columns[column];
    }

    public Class getColumnClass(int column) {
        return cTypes[column];
    }

    /**
     * Each call builds a fresh children array, so the index must lie in 0 to count minus one or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public Object getChild(Object parent, int index) {
        return ((Object[])getChildren(parent))[index];
    }

    protected Object[] getChildren(Object node) {
        return ((QuickAVChecklistTaskNode)node).getChildren();
    }

    public int getChildCount(Object node) {
        return (((QuickAVChecklistTaskNode)node).getChildren()).length;
    }
    
    /**
     * Any column other than 0 yields null.
     */
    public Object getValueAt(Object node, int column) {
        QuickAVChecklistTask task = ((QuickAVChecklistTaskNode)node).getTask();
        switch (column) { 
            case 0: return task.getTask();

            default:
                return null;
        }
    }

    public void updateTree(Object node) {
        // Passes a path holding only the node and null child data, reporting that the whole
        // subtree below that node changed.
        fireTreeStructureChanged(node, new Object[] {node}, null, null);        
    }    
}
