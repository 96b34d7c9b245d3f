/*
 * Wraps one TreePath as a Transferable for drag and drop inside the same JVM. It offers a single
 * local-object flavor, and getTransferData returns the stored path, or throws
 * UnsupportedFlavorException for any other MIME type.
 */
package oracle.hcs.tree.view;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.TreePath;

/**
 * Interface to allow tree path to be transferred
 * 
 */
class CTransferableTreePath implements Transferable {
	static final String TREEPATH = "TreePath";

	/**
	 * The JVM-local MIME type hands over the path object by reference rather than serialising it.
	 */
	public static final DataFlavor TREEPATH_FLAVOR = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType, TREEPATH);

	private TreePath _path;

	private DataFlavor[] _flavors = { TREEPATH_FLAVOR };

	public CTransferableTreePath(TreePath path) {
		_path = path;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return _flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return Arrays.asList(_flavors).contains(flavor);
	}

	public synchronized Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException {
		// Only MIME types are compared here, not the flavor's human-readable name.
		if (flavor.isMimeTypeEqual(TREEPATH_FLAVOR.getMimeType())) {
			return _path;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

}
