/*
 * Base class for the panel a confirmation dialog shows before it runs an action. Subclasses
 * override commitPanel to push their edits and call objectDataChanged when data changes; that call
 * is forwarded to the one registered UpdatedObjectChangeListener, if there is one. The nested
 * MyBaseCellEditor edits table cells with a single reused JTextField. It records the table, row
 * and column of the cell being edited, and the key code of the last key pressed, which is reset to
 * 0 when the text changes in the name column.
 */
package oracle.hcs.actions;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.Document;

public abstract class ActionConfirmPanel extends JPanel {
    /**
     * Holds one listener only: each setter call replaces the previous one, and while it is null
     * objectDataChanged does nothing.
     */
    private UpdatedObjectChangeListener changeListener = null;
    
    public void commitPanel(){
        // implementers override this method save changes, etc.
    }
    
    public void setUpdatedObjectChangeListener(UpdatedObjectChangeListener changeLister){
        this.changeListener = changeLister;
    }
    
    protected void objectDataChanged(){
        if(this.changeListener != null){
            changeListener.objectDataChanged();
        }
    }
    
    /**
     * Defaults to false, so dependent objects are left out unless a subclass overrides this.
     */
    protected boolean isCascadeActionToDependendentObjects(){
        return false;
    }

    /**
     * Base table cell editor
     */
    public class MyBaseCellEditor extends AbstractCellEditor implements TableCellEditor {

        protected JTextField cellTextField;
        protected JTable jtable;
        protected int row;
        protected int column;
        private int keyCodeTyped;

        protected int nameColumnIndex = 0;
        protected int captionColumnIndex = 1;
        protected int descriptionColumnIndex = 2;

        /**
         * The same text field serves every cell, and getTableCellEditorComponent reloads its text
         * for each edit.
         */
        public MyBaseCellEditor() {
            cellTextField = new JTextField();
            cellTextField.addKeyListener(ka);

            Document doc = cellTextField.getDocument();
            DocumentListener dl = new DocumentListener() {
                public void common() {
                    // The column field starts at 0, which matches the default name column index 0,
                    // so edits made before any cell is opened count as name-column edits.
                    if (column != getNameColumnIndex()) {
                        return;
                    }
                    keyCodeTyped = 0;
                }

                public void changedUpdate(DocumentEvent e) {
                    common();
                }

                public void insertUpdate(DocumentEvent e) {
                    common();
                }

                public void removeUpdate(DocumentEvent e) {
                    common();
                }
            };
            doc.addDocumentListener(dl);
        }

        protected int getNameColumnIndex(){
            return nameColumnIndex;
        }

        protected int getCaptionColumnIndex(){
            return captionColumnIndex;
        }

        protected int getDescriptionColumnIndex(){
            return descriptionColumnIndex;
        }

        public Component getTableCellEditorComponent(JTable t, Object value, boolean isSelected, int r, int c) {
            jtable = t;
            row = r;
            column = c;
            // The value is cast to String, so a non-String cell value throws ClassCastException
            // here.
            cellTextField.setText((String)value);
            return cellTextField;
        }

        public Object getCellEditorValue() {
            return cellTextField.getText();
        }

        public boolean stopCellEditing() {
            return super.stopCellEditing();
        }

        /**
         * The field initializer runs before the constructor body, so ka is already set when the
         * constructor registers it on the text field.
         */
        protected KeyAdapter ka = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                keyCodeTyped = e.getKeyCode();
            }

            @Override
            public void keyTyped(KeyEvent e) {
                if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
                }
            }
        };
    }
}
