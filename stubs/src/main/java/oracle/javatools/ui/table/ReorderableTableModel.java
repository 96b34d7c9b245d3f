// Stand-in for SQL Developer's reorderable table model: a table model whose rows can be moved.
package oracle.javatools.ui.table;

import javax.swing.table.TableModel;

public interface ReorderableTableModel extends TableModel {
  /** Moves rows startIndex..endIndex so that they begin at placement. */
  void moveRow(int startIndex, int endIndex, int placement);
}
