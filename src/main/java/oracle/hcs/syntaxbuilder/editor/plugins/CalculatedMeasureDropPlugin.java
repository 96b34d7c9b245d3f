/*
 * Swaps the editor pane's transfer handler for one that sends drops to a DropHandler and passes
 * every other transfer to the handler it replaced; deinstall puts that handler back. The anonymous
 * DropHandler reads data and flavors from Swing's TransferSupport. For drags out of the editor,
 * the selection is exported through the previous handler into a private clipboard, and its bounds
 * are tracked as document Positions. A MOVE can then delete the source text after the drop, even
 * when the drop shifted it.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import oracle.hcs.syntaxbuilder.shuttle.DropHandler;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * This plugin lets spec tree nodes, templates, navigator objects and text be
 * dropped into the calculated measure editor: a drop goes through the template
 * handler and is inserted by the insertion handler at the drop point. Copy,
 * cut, paste and drags out of the editor stay with the editor's own transfer handler.
 */
public class CalculatedMeasureDropPlugin implements EditorPlugin {
    private static final Logger LOG = Logger.getLogger(CalculatedMeasureDropPlugin.class.getName());

    /**
     * Adapts DropHandler to TransferSupport; getData returns null instead of throwing when the
     * data cannot be read.
     */
    private final DropHandler<TransferHandler.TransferSupport> dropHandler;
    /**
     * Null before install and after deinstall; then every non-drop transfer is refused.
     */
    private TransferHandler previousHandler;

    public CalculatedMeasureDropPlugin(TemplateHandlerEmbedEditorPlugin templateHandler,
                                       InsertionHandlerEditorPlugin insertionHandler) {
        dropHandler = new DropHandler<TransferHandler.TransferSupport>(templateHandler, insertionHandler) {
            @Override
            protected Object getData(DataFlavor flavor, TransferHandler.TransferSupport support) {
                try {
                    // Any failure, such as an unsupported flavor or an I/O error, is logged, and
                    // the drop handler gets null.
                    return support.getTransferable().getTransferData(flavor);
                } catch (Exception ex) {
                    LOG.log(Level.WARNING, "Unable to get data for transfer", ex);
                    return null;
                }
            }

            @Override
            protected boolean isFlavorAvailable(DataFlavor flavor, TransferHandler.TransferSupport support) {
                return support.isDataFlavorSupported(flavor);
            }
        };
    }

    public void install(BasicEditorPane editorPane) {
        // Must be saved before the replacement is set, since all non-drop work is delegated to it.
        previousHandler = editorPane.getTransferHandler();
        editorPane.setTransferHandler(new DropTransferHandler());
    }

    public void deinstall(BasicEditorPane editorPane) {
        // Restores the old handler only while ours is still in place, so a handler set by other
        // code afterwards is kept.
        if (editorPane.getTransferHandler() instanceof DropTransferHandler) {
            editorPane.setTransferHandler(previousHandler);
        }
        previousHandler = null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // not used
    }

    /** Handles drops; everything else goes to the editor's previous handler. */
    private class DropTransferHandler extends TransferHandler {
        /**
         * Document Positions that move with edits; both are null when no drag is in progress.
         */
        private Position dragStart;
        private Position dragEnd;

        @Override
        protected Transferable createTransferable(JComponent c) {
            if (previousHandler == null) {
                return null;
            }
            // A private clipboard captures the previous handler's export without touching the
            // system clipboard; COPY keeps that handler from removing text itself, and exportDone
            // does the removal.
            Clipboard clip = new Clipboard("drag");
            previousHandler.exportToClipboard(c, clip, COPY);
            Transferable t = clip.getContents(null);
            dragStart = null;
            dragEnd = null;
            if (t != null && c instanceof JTextComponent) {
                JTextComponent text = (JTextComponent) c;
                Document doc = text.getDocument();
                try {
                    // With a selection of 5 to 9 and three characters later inserted at offset 0,
                    // these positions report 8 and 12.
                    dragStart = doc.createPosition(text.getSelectionStart());
                    dragEnd = doc.createPosition(text.getSelectionEnd());
                } catch (BadLocationException ex) {
                    LOG.log(Level.WARNING, "Unable to track dragged text", ex);
                }
            }
            return t;
        }

        @Override
        protected void exportDone(JComponent source, Transferable data, int action) {
            if (action == MOVE && data != null && dragStart != null && dragEnd != null
                && source instanceof JTextComponent) {
                // Offsets are read only now because a drop into the same document may have moved
                // the dragged text.
                int start = dragStart.getOffset();
                int end = dragEnd.getOffset();
                // Skips an empty range, for example when the dragged text was already deleted.
                if (end > start) {
                    try {
                        ((JTextComponent) source).getDocument().remove(start, end - start);
                    } catch (BadLocationException ex) {
                        LOG.log(Level.WARNING, "Unable to remove dragged text", ex);
                    }
                }
            }
            // Always cleared, so a later drag never removes text using stale positions.
            dragStart = null;
            dragEnd = null;
        }

        @Override
        public boolean canImport(TransferSupport support) {
            // A drop is accepted by flavor alone; paste and other non-drop imports are left to the
            // previous handler.
            if (support.isDrop()) {
                return dropHandler.canHandleDrop(support.getDataFlavors());
            }
            return previousHandler != null && previousHandler.canImport(support);
        }

        @Override
        public boolean importData(TransferSupport support) {
            if (support.isDrop()) {
                return dropHandler.handleDrop(support);
            }
            return previousHandler != null && previousHandler.importData(support);
        }

        @Override
        public int getSourceActions(JComponent c) {
            // NONE disables copying and dragging when there is no previous handler.
            return previousHandler == null ? NONE : previousHandler.getSourceActions(c);
        }

        @Override
        public void exportAsDrag(JComponent comp, InputEvent e, int action) {
            if (previousHandler != null) {
                previousHandler.exportAsDrag(comp, e, action);
            }
        }

        @Override
        public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
            if (previousHandler != null) {
                previousHandler.exportToClipboard(comp, clip, action);
            }
        }
    }
}
