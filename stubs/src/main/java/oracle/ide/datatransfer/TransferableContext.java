// Stand-in for SQL Developer's transferable context: a context dragged from the navigator.
package oracle.ide.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import oracle.ide.Context;

public class TransferableContext implements Transferable {
    public static final DataFlavor contextFlavor =
        new DataFlavor(TransferableContext.class, "IDE Context");

    private final Context context;

    public TransferableContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { contextFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return contextFlavor.equals(flavor);
    }

    /**
     * Returns this for any flavor, where Transferable specifies UnsupportedFlavorException for
     * unsupported flavors.
     */
    public Object getTransferData(DataFlavor flavor) {
        return this;
    }
}
