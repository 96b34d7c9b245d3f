// Stand-in for SQL Developer's (Bali) shuttle: two ItemPickers with buttons that move the selected (or all) items between them.
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel {
  public static final int MOVE = 1, MOVE_ALL = 2, REMOVE = 4, REMOVE_ALL = 8;

  private ItemPicker fromPicker, toPicker;
  private final JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
  private int buttonsShown = MOVE | MOVE_ALL | REMOVE | REMOVE_ALL;

  public Shuttle() {
    super(new GridBagLayout());
    place(buttons, 1, 1, 0, GridBagConstraints.NONE);
    setButtonsShown(buttonsShown);
  }

  private void place(Component c, int x, int y, double weight, int fill) {
    super.addImpl(c, new GridBagConstraints(x, y, 1, 1, weight, y == 1 ? 1 : 0, GridBagConstraints.CENTER, fill, new Insets(2, 2, 2, 2), 0, 0), -1);
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    if ("FromHeader".equals(constraints)) place(comp, 0, 0, 0, GridBagConstraints.HORIZONTAL);
    else if ("ToHeader".equals(constraints)) place(comp, 2, 0, 0, GridBagConstraints.HORIZONTAL);
    else super.addImpl(comp, constraints, index);
  }

  public void setButtonsShown(int mask) {
    buttonsShown = mask;
    buttons.removeAll();
    if ((mask & MOVE) != 0) buttons.add(button(">", false, false));
    if ((mask & MOVE_ALL) != 0) buttons.add(button(">>", false, true));
    if ((mask & REMOVE) != 0) buttons.add(button("<", true, false));
    if ((mask & REMOVE_ALL) != 0) buttons.add(button("<<", true, true));
    buttons.revalidate();
  }
  public int getButtonsShown() { return buttonsShown; }

  private JButton button(String text, boolean back, boolean all) {
    JButton b = new JButton(text);
    b.addActionListener(e -> transfer(back ? toPicker : fromPicker, back ? fromPicker : toPicker, all));
    return b;
  }

  private void transfer(ItemPicker source, ItemPicker target, boolean all) {
    if (source == null || target == null) return;
    Transferable[] items = all ? source.getAllSelectableItems() : source.getSelectedItems();
    if (items.length == 0 || !target.canAcceptFlavors(source.getSelectionDataFlavors())) return;
    if (target.addSelectedItems(items)) {
      if (all) source.removeAllSelectableItems(); else source.removeSelectedItems();
    }
    revalidate();
    repaint();
  }

  public ItemPicker getFromPicker() { return fromPicker; }
  public ItemPicker getToPicker() { return toPicker; }
  public void setFromPicker(ItemPicker p) { fromPicker = setPicker(fromPicker, p, 0); }
  public void setToPicker(ItemPicker p) { toPicker = setPicker(toPicker, p, 2); }

  private ItemPicker setPicker(ItemPicker old, ItemPicker p, int x) {
    if (old != null) remove(old.getComponent());
    place(p.getComponent(), x, 1, 1, GridBagConstraints.BOTH);
    p.addActionListener(e -> transfer(p, p == fromPicker ? toPicker : fromPicker, false));
    revalidate();
    return p;
  }
}
