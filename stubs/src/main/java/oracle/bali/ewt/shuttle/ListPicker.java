// Stand-in for SQL Developer's (Bali) list picker: a shuttle side over a JList with a DefaultListModel (optionally kept sorted).
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class ListPicker implements ItemPicker {
  static final DataFlavor FLAVOR = new DataFlavor(Object.class, "List item");

  private final JList list;
  private final JScrollPane scroll;
  private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
  private final List<ActionListener> actionListeners = new ArrayList<>();
  private boolean itemsSorted;

  public ListPicker(JList list) {
    this.list = list;
    this.scroll = new JScrollPane(list);
    list.addListSelectionListener(e -> pcs.firePropertyChange("selection", null, list.getSelectedValuesList()));
    list.addMouseListener(new MouseAdapter() {
      @Override public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2)
          for (ActionListener l : actionListeners) l.actionPerformed(new ActionEvent(ListPicker.this, ActionEvent.ACTION_PERFORMED, "pick"));
      }
    });
  }

  public JList getList() { return list; }
  protected DefaultListModel model() { return (DefaultListModel) list.getModel(); }

  public void setItemsSorted(boolean sorted) { itemsSorted = sorted; if (sorted) sortItems(); }
  public boolean isItemsSorted() { return itemsSorted; }

  @SuppressWarnings("unchecked")
  protected synchronized void sortItems() {
    DefaultListModel m = model();
    List<Object> items = new ArrayList<>();
    for (int i = 0; i < m.size(); i++) items.add(m.get(i));
    items.sort(Comparator.comparing(String::valueOf));
    m.removeAllElements();
    for (Object o : items) m.addElement(o);
  }

  static Transferable wrap(Object value) {
    return new Transferable() {
      public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { FLAVOR }; }
      public boolean isDataFlavorSupported(DataFlavor f) { return FLAVOR.equals(f); }
      public Object getTransferData(DataFlavor f) { return value; }
    };
  }

  public void addPropertyChangeListener(PropertyChangeListener l) { pcs.addPropertyChangeListener(l); }
  public void removePropertyChangeListener(PropertyChangeListener l) { pcs.removePropertyChangeListener(l); }
  public boolean isSelectableItemPresent() { return list.getModel().getSize() > 0; }
  public boolean isItemSelected() { return !list.isSelectionEmpty(); }
  public void deselectAll() { list.clearSelection(); }

  @SuppressWarnings("unchecked")
  public boolean addSelectedItems(Transferable[] items) {
    try {
      for (Transferable t : items) model().addElement(t.getTransferData(FLAVOR));
    } catch (Exception e) {
      return false;
    }
    if (itemsSorted) sortItems();
    return true;
  }

  public void removeSelectedItems() {
    for (Object o : list.getSelectedValuesList()) model().removeElement(o);
  }
  public void removeAllSelectableItems() { model().removeAllElements(); }

  public Transferable[] getSelectedItems() {
    return ((List<?>) list.getSelectedValuesList()).stream().map(ListPicker::wrap).toArray(Transferable[]::new);
  }
  public Transferable[] getAllSelectableItems() {
    Transferable[] all = new Transferable[list.getModel().getSize()];
    for (int i = 0; i < all.length; i++) all[i] = wrap(list.getModel().getElementAt(i));
    return all;
  }
  public DataFlavor[] getSelectionDataFlavors() { return new DataFlavor[] { FLAVOR }; }
  public boolean canAcceptFlavors(DataFlavor[] flavors) {
    for (DataFlavor f : flavors) if (FLAVOR.equals(f)) return true;
    return false;
  }
  public Component getComponent() { return scroll; }
  public void addActionListener(ActionListener l) { actionListeners.add(l); }
  public void removeActionListener(ActionListener l) { actionListeners.remove(l); }
}
