// Stand-in for SQL Developer's tree table: a JTable whose tree column is painted by a JTree (getTree()) over the same TreeTableModel; rows follow the tree's expansion and selection.
package oracle.javatools.ui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class JFastTreeTable extends JTable {
  private final TreeColumn tree;
  private TreeTableModel treeModel;
  private boolean keySearchNavigable;

  public JFastTreeTable(TreeTableModel model) {
    treeModel = model;
    tree = new TreeColumn(model);
    setModel(new Model());
    setDefaultRenderer(TreeTableModel.class, tree);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    tree.setRowHeight(getRowHeight());
    tree.addTreeExpansionListener(new TreeExpansionListener() {
      public void treeExpanded(TreeExpansionEvent e) { rowsChanged(); }
      public void treeCollapsed(TreeExpansionEvent e) { rowsChanged(); }
    });
    model.addTreeModelListener(new TreeModelListener() {
      public void treeNodesChanged(TreeModelEvent e) { rowsChanged(); }
      public void treeNodesInserted(TreeModelEvent e) { rowsChanged(); }
      public void treeNodesRemoved(TreeModelEvent e) { rowsChanged(); }
      public void treeStructureChanged(TreeModelEvent e) { rowsChanged(); }
    });
    getSelectionModel().addListSelectionListener(e -> {
      if (!e.getValueIsAdjusting()) tree.setSelectionRows(getSelectedRows());
    });
    addMouseListener(new MouseAdapter() {
      @Override public void mousePressed(MouseEvent e) {
        int row = rowAtPoint(e.getPoint()), col = columnAtPoint(e.getPoint());
        if (row < 0 || col < 0 || getColumnClass(col) != TreeTableModel.class) return;
        Rectangle cell = getCellRect(row, col, false), node = tree.getRowBounds(row);
        if (node != null && (e.getClickCount() == 2 || e.getX() - cell.x < node.x)) {
          if (tree.isExpanded(row)) tree.collapseRow(row); else tree.expandRow(row);
        }
      }
    });
  }

  private void rowsChanged() {
    int[] sel = getSelectedRows();
    ((AbstractTableModel) getModel()).fireTableDataChanged();
    for (int r : sel) if (r < getRowCount()) addRowSelectionInterval(r, r);
  }

  public JTree getTree() { return tree; }
  public TreeTableModel getTreeTableModel() { return treeModel; }
  public void setKeySearchNavigable(boolean b) { keySearchNavigable = b; }
  public boolean isKeySearchNavigable() { return keySearchNavigable; }

  public Object getNodeForRow(int row) {
    TreePath p = tree.getPathForRow(row);
    return p == null ? null : p.getLastPathComponent();
  }

  @Override public void setRowHeight(int h) {
    super.setRowHeight(h);
    if (tree != null) tree.setRowHeight(h);
  }

  private final class Model extends AbstractTableModel {
    public int getRowCount() { return tree == null ? 0 : tree.getRowCount(); }
    public int getColumnCount() { return treeModel.getColumnCount(); }
    @Override public String getColumnName(int c) { return treeModel.getColumnName(c); }
    @Override public Class<?> getColumnClass(int c) { return treeModel.getColumnClass(c); }
    public Object getValueAt(int r, int c) { return treeModel.getValueAt(getNodeForRow(r), c); }
    /** As the model says; the tree column has no default editor, so it is edited only through one set on its column. */
    @Override public boolean isCellEditable(int r, int c) { return treeModel.isCellEditable(getNodeForRow(r), c); }
    @Override public void setValueAt(Object v, int r, int c) { treeModel.setValueAt(v, getNodeForRow(r), c); fireTableCellUpdated(r, c); }
  }

  /** The JTree that paints one of its rows per table cell. */
  private final class TreeColumn extends JTree implements TableCellRenderer {
    private int visibleRow;

    TreeColumn(TreeTableModel model) { super(model); }

    @Override public void setBounds(int x, int y, int w, int h) { super.setBounds(x, 0, w, JFastTreeTable.this.getHeight()); }

    @Override public void paint(Graphics g) {
      g.translate(0, -visibleRow * getRowHeight());
      super.paint(g);
    }

    public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int row, int col) {
      setBackground(sel ? t.getSelectionBackground() : t.getBackground());
      visibleRow = row;
      return this;
    }
  }
}
