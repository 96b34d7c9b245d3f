/*
 * A JTable in which the column of class TreeTableModel is painted by a JTree that is used as the
 * cell renderer. For each row, the full-height tree is shifted up so that only that row's node
 * shows in the cell. The table's row selection is copied to the tree, and row heights are kept
 * equal. Mouse events in the tree column are forwarded to the tree, so expanding and collapsing
 * change the tree rows that the adapter exposes as table rows. Until setModel has been called, the
 * tree-related methods do nothing.
 */
package oracle.hcs.tree.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.hcs.tree.model.DefaultTreeTableModel;
import oracle.hcs.tree.model.TreeTable;
import oracle.hcs.tree.model.TreeTableModel;

/**
 * A table whose first column is a tree: the rows are the visible nodes of a
 * TreeTable, the other columns their column data.
 */
public class JTreeTable extends JTable {

	/**
	 * Null until setModel; the methods that use it check for this.
	 */
	private TreeTableCellRenderer tree;
	private JTreeTableToolTipManager toolTipManager;

	public JTreeTable() {
		super();
		setShowGrid(false);
		// Zero spacing keeps the tree rows lined up with the table rows.
		setIntercellSpacing(new Dimension(0, 0));
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Copies only the final selection, skipping events sent while a drag-select is
				// still changing.
				if (tree != null && !e.getValueIsAdjusting()) {
					tree.setSelectionRows(getSelectedRows());
				}
			}
		});
	}

	/**
	 * Shows the given tree table.
	 */
	public void setModel(TreeTable treeTable) {
		TreeTableModel model = new DefaultTreeTableModel(treeTable);
		tree = new TreeTableCellRenderer(model);
		// The root row shows only when the tree table has exactly one root; otherwise it is hidden
		// and root handles stand in.
		tree.setRootVisible(treeTable.getRoots().size() == 1);
		tree.setShowsRootHandles(true);
		// Equal row heights keep tree row n inside table row n.
		tree.setRowHeight(getRowHeight());
		super.setModel(new TreeTableModelAdapter(model, tree));
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());
	}

	/**
	 * Expands (or collapses) every node of the tree.
	 */
	public void expandAll(boolean expand) {
		if (tree == null) {
			return;
		}
		if (expand) {
			// getRowCount grows with each expansion, so nodes revealed inside the loop are
			// expanded too.
			for (int i = 0; i < tree.getRowCount(); i++) {
				tree.expandRow(i);
			}
		} else {
			// Collapsing from the bottom up keeps every remaining index on the same node, because
			// collapsing row i removes only rows below it.
			for (int i = tree.getRowCount() - 1; i >= 0; i--) {
				tree.collapseRow(i);
			}
		}
	}

	public void setToolTipManager(JTreeTableToolTipManager toolTipManager) {
		this.toolTipManager = toolTipManager;
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		if (toolTipManager != null) {
			int row = rowAtPoint(event.getPoint());
			int column = columnAtPoint(event.getPoint());
			if (row >= 0 && column >= 0) {
				// Passes the model column index but the view row.
				return toolTipManager.getCellToolTipValue(this, convertColumnIndexToModel(column), row);
			}
		}
		return super.getToolTipText(event);
	}

	@Override
	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// The null check is needed because JTable's own constructor can set the row height before
		// any tree exists.
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(rowHeight);
		}
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// Keeps the renderer tree's look and feel in step with the table's.
		if (tree != null) {
			tree.updateUI();
		}
	}

	/** The tree, painted as the renderer of the tree column, one row at a time. */
	private class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		/**
		 * The table row being painted; it is set just before each paint.
		 */
		private int visibleRow;

		TreeTableCellRenderer(TreeTableModel model) {
			super(model);
		}

		@Override
		public void setBounds(int x, int y, int w, int h) {
			// Gives the tree the table's full height at y 0, so every row is laid out and paint
			// can shift to the one wanted.
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		@Override
		public void paint(Graphics g) {
			// For row 3 with a row height of 16, the origin moves up 48 pixels, so row 3 lands at
			// the top of the cell.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		                                               boolean hasFocus, int row, int column) {
			// Matches the tree's colours to the table's selected and unselected colours.
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			if (getCellRenderer() instanceof DefaultTreeCellRenderer) {
				DefaultTreeCellRenderer r = (DefaultTreeCellRenderer) getCellRenderer();
				r.setBackgroundSelectionColor(table.getSelectionBackground());
				r.setTextSelectionColor(table.getSelectionForeground());
				r.setBackgroundNonSelectionColor(table.getBackground());
				r.setTextNonSelectionColor(table.getForeground());
			}
			visibleRow = row;
			return this;
		}
	}

	/** Never edits: a click in the tree column goes to the tree (expand, collapse). */
	private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
		                                             int column) {
			// Never actually used, since isCellEditable always answers false.
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				// Finds the last column of class TreeTableModel and forwards the event with x made
				// relative to that column; with the column at x 100, a click at 130 reaches the
				// tree at 30.
				for (int col = getColumnCount() - 1; col >= 0; col--) {
					if (getColumnClass(col) == TreeTableModel.class) {
						MouseEvent forwarded = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiersEx(),
						                                      me.getX() - getCellRect(0, col, true).x, me.getY(),
						                                      me.getClickCount(), me.isPopupTrigger(), me.getButton());
						tree.dispatchEvent(forwarded);
						break;
					}
				}
			}
			return false;
		}
	}
}
