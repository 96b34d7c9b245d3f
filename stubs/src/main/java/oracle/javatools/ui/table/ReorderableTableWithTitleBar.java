// Stand-in for SQL Developer's reorderable titled table: the table's scroll pane under a tool bar with move-up/move-down buttons.
package oracle.javatools.ui.table;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ReorderableTableWithTitleBar extends JPanel {
  private final JTable table;
  private final TableToolbar toolbar = new TableToolbar();

  public ReorderableTableWithTitleBar(JTable table, JScrollPane scrollPane, boolean showMoveUp, boolean showMoveDown) {
    super(new BorderLayout());
    this.table = table;
    if (showMoveUp) toolbar.add(button("\u2191", -1));
    if (showMoveDown) toolbar.add(button("\u2193", 1));
    add(toolbar, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
  }

  private JButton button(String text, int delta) {
    JButton b = new JButton(text);
    b.addActionListener(e -> move(delta));
    return b;
  }

  private void move(int delta) {
    if (!(table.getModel() instanceof ReorderableTableModel m)) return;
    int[] sel = table.getSelectedRows();
    if (sel.length == 0) return;
    int start = table.convertRowIndexToModel(sel[0]), end = table.convertRowIndexToModel(sel[sel.length - 1]);
    int to = start + delta;
    if (to < 0 || end + delta >= m.getRowCount()) return;
    m.moveRow(start, end, to);
    table.getSelectionModel().setSelectionInterval(to, to + end - start);
  }

  public JTable getTable() { return table; }
  public TableToolbar getTableToolbar() { return toolbar; }
}
