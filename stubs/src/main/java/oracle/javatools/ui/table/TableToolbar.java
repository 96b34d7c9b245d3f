// Stand-in for SQL Developer's table tool bar: a label and the action buttons above a table.
package oracle.javatools.ui.table;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;

import oracle.javatools.ui.ControlBar;

public class TableToolbar extends ControlBar {
  private final JLabel label = new JLabel();

  public TableToolbar() { add(label); addSeparator(); }

  public void setLabel(String text) { label.setText(text); }
  public JButton addActionControl(Action action) { return addAction(action); }
}
