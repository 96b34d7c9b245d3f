// Stand-in for SQL Developer's tree table model base: root, listeners and the usual defaults; subclasses give children and column values.
package oracle.javatools.ui.treetable;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTableModel implements TreeTableModel {
  protected Object root;
  protected final EventListenerList listenerList = new EventListenerList();

  protected AbstractTreeTableModel(Object root) { this.root = root; }

  public Object getRoot() { return root; }
  public boolean isLeaf(Object node) { return getChildCount(node) == 0; }
  public void valueForPathChanged(TreePath path, Object newValue) { }
  public int getIndexOfChild(Object parent, Object child) {
    for (int i = 0, n = getChildCount(parent); i < n; i++) if (getChild(parent, i).equals(child)) return i;
    return -1;
  }
  public Class getColumnClass(int column) { return column == 0 ? TreeTableModel.class : Object.class; }
  public boolean isCellEditable(Object node, int column) { return getColumnClass(column) == TreeTableModel.class; }
  public void setValueAt(Object value, Object node, int column) { }

  public void addTreeModelListener(TreeModelListener l) { listenerList.add(TreeModelListener.class, l); }
  public void removeTreeModelListener(TreeModelListener l) { listenerList.remove(TreeModelListener.class, l); }

  /** Tells listeners that the structure below the given path changed. */
  protected void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children) {
    TreeModelEvent e = new TreeModelEvent(source, path, childIndices, children);
    for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class)) l.treeStructureChanged(e);
  }
}
