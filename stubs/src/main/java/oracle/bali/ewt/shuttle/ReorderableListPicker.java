// Stand-in for SQL Developer's (Bali) reorderable list picker: a ListPicker with Up/Down buttons to reorder the items.
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class ReorderableListPicker extends ListPicker {
  private final JPanel panel = new JPanel(new BorderLayout());

  public ReorderableListPicker(JList list) {
    super(list);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
    JButton up = new JButton("\u2191"), down = new JButton("\u2193");
    up.addActionListener(e -> move(-1));
    down.addActionListener(e -> move(1));
    buttons.add(up);
    buttons.add(down);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    panel.add(super.getComponent(), BorderLayout.CENTER);
    panel.add(east, BorderLayout.EAST);
  }

  @SuppressWarnings("unchecked")
  private void move(int delta) {
    int i = getList().getSelectedIndex(), j = i + delta;
    if (i < 0 || j < 0 || j >= model().size()) return;
    Object o = model().remove(i);
    model().add(j, o);
    getList().setSelectedIndex(j);
  }

  @Override public Component getComponent() { return panel; }
}
