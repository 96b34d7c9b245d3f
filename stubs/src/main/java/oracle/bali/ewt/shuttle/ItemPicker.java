// Stand-in for SQL Developer's (Bali) shuttle side: a component whose selected items a Shuttle moves to the other side.
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

public interface ItemPicker {
  void addPropertyChangeListener(PropertyChangeListener l);
  void removePropertyChangeListener(PropertyChangeListener l);
  boolean isSelectableItemPresent();
  boolean isItemSelected();
  void deselectAll();
  boolean addSelectedItems(Transferable[] items);
  void removeSelectedItems();
  void removeAllSelectableItems();
  Transferable[] getSelectedItems();
  Transferable[] getAllSelectableItems();
  DataFlavor[] getSelectionDataFlavors();
  boolean canAcceptFlavors(DataFlavor[] flavors);
  Component getComponent();
  void addActionListener(ActionListener l);
  void removeActionListener(ActionListener l);
}
