// Stand-in for SQL Developer's tree table model: a TreeModel whose nodes also have column values.
package oracle.javatools.ui.treetable;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {
  int getColumnCount();
  String getColumnName(int column);
  Class getColumnClass(int column);
  Object getValueAt(Object node, int column);
  boolean isCellEditable(Object node, int column);
  void setValueAt(Object value, Object node, int column);
}
