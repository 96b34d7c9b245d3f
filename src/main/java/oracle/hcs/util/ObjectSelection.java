/*
 * Wraps one DefaultMutableTreeNode as a Transferable that offers a single flavor, NODE_FLAVOR.
 * getTransferData hands back the very node given to the constructor and refuses any other flavor
 * with UnsupportedFlavorException.
 */
package oracle.hcs.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Transferable carrying one tree node between the trees of a shuttle (see TreePicker).
 */
public class ObjectSelection implements Transferable {

  public static final DataFlavor NODE_FLAVOR = new DataFlavor(DefaultMutableTreeNode.class, "Tree Node");
  private static final DataFlavor[] FLAVORS = { NODE_FLAVOR };

  private final DefaultMutableTreeNode node;

  public ObjectSelection(DefaultMutableTreeNode node) {
    this.node = node;
  }

  public DataFlavor[] getTransferDataFlavors() {
    // Returns a copy, so a caller that changes the returned array cannot alter the shared static
    // one.
    return FLAVORS.clone();
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    return NODE_FLAVOR.equals(flavor);
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
    if (!isDataFlavorSupported(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }
    return node;
  }
}
