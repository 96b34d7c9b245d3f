/*
 * Lets the node selected in a list be dragged out as TemplateData in WRAP mode, offering only the
 * template flavor. The node type is fetched from the GuiNodeSelector when the drop target asks for
 * the data, not when the drag starts. No data is returned when the selector reports no selected
 * node.
 */
package oracle.hcs.syntaxbuilder.shuttle;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.templateview.TemplateData;

public class DragHandler extends TransferHandler {
    private static final DataFlavor[]   TRANSFER_FLAVORS    = {TemplateData.templateFlavor};
    private GuiNodeSelector   selector;

    public DragHandler( GuiNodeSelector      selector) {
        this.selector = selector;
    }

    public int getSourceActions(JComponent jComponent) {
        return DnDConstants.ACTION_COPY_OR_MOVE;
    }

    @Override
    protected  Transferable   createTransferable( JComponent   component) {
        return  new Transferable() {

            public DataFlavor[] getTransferDataFlavors() {
                return TRANSFER_FLAVORS;
            }

            public boolean isDataFlavorSupported( DataFlavor   flavor) {
                // Compares by reference, so only the exact templateFlavor instance counts; any
                // other flavor is rejected with UnsupportedFlavorException below.
                return TemplateData.templateFlavor == flavor;
            }

            public Object getTransferData( DataFlavor   flavor) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                String  type    = getSelectedType();
                if( type != null) {
                    return new TemplateData( type, TemplateData.Mode.WRAP);
                }
                return null;
            }
            
        };
    }
    
    private String  getSelectedType() {
        SpecTreeNode     node     = selector.getSelectedNode();
        if (node != null) {
            return node.getType();
        }
        return null;
    }


}
