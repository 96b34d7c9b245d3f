// Stand-in for SQL Developer's generic table: a JTable with model-row selection helpers, hidden columns and a preferred visible row count.
package oracle.javatools.ui.table;

import java.awt.Dimension;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class GenericTable extends JTable {
  private int preferredVisibleRows = -1;
  private boolean columnSelectorAvailable;

  public GenericTable() { this(new javax.swing.table.DefaultTableModel()); }

  public GenericTable(TableModel model) {
    super(model);
    setFillsViewportHeight(true);
    setRowHeight(Math.max(getRowHeight(), 20));
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  public void setColumnSelectorAvailable(boolean b) { columnSelectorAvailable = b; }
  public boolean isColumnSelectorAvailable() { return columnSelectorAvailable; }

  public void setPreferredVisibleRowCount(int rows) { preferredVisibleRows = rows; }

  @Override public Dimension getPreferredScrollableViewportSize() {
    Dimension d = super.getPreferredScrollableViewportSize();
    return preferredVisibleRows < 0 ? d : new Dimension(d.width, preferredVisibleRows * getRowHeight());
  }

  public int getSelectedRowInModel() {
    int r = getSelectedRow();
    return r < 0 ? -1 : convertRowIndexToModel(r);
  }

  public void setSelectedRowInModel(int modelRow) {
    if (modelRow < 0 || modelRow >= getModel().getRowCount()) { clearSelection(); return; }
    int r = convertRowIndexToView(modelRow);
    setRowSelectionInterval(r, r);
    scrollToSelection();
  }

  public void scrollToSelection() {
    int r = getSelectedRow();
    if (r >= 0) scrollRectToVisible(getCellRect(r, 0, true));
  }

  /** Hides the given model columns from the view. */
  public void setHiddenColumns(int[] modelColumns) {
    for (int mc : modelColumns) {
      for (int i = getColumnModel().getColumnCount() - 1; i >= 0; i--) {
        TableColumn c = getColumnModel().getColumn(i);
        if (c.getModelIndex() == mc) removeColumn(c);
      }
    }
  }
}
