package oracle.hcs.util;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;

import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.ui.completion.CompletionTextField;

/**
 * Table cell editor (a DefaultCellEditor, as its callers stop it: it gives the field's text and starts on a
 * double click) over a completion text field whose insight list is fed by
 * a CompletionProviderWithFilter. Subclasses are told through markAsDirty()
 * when an edit changed the value of the cell.
 */
public class CompletionCellEditor extends DefaultCellEditor {

    private final CompletionTextField textField;
    private final CompletionProviderWithFilter<?> completionProvider;
    private final ChildTableEditorPanel.ComponentWrapperTableModel wrapperTableModel;

    private JTable table;
    private int row = -1;
    private int column = -1;
    private Object originalValue;
    /** The row object of the cell being edited (when a wrapper table model is given). */
    protected Object abstractChildObjectWithDesc;

    public CompletionCellEditor(CompletionTextField textField, CompletionProviderWithFilter<?> completionProvider) {
        this(textField, completionProvider, null);
    }

    public CompletionCellEditor(CompletionTextField textField, CompletionProviderWithFilter completionProvider,
                                ChildTableEditorPanel.ComponentWrapperTableModel wrapperTableModel) {
        super(textField);
        this.textField = textField;
        this.completionProvider = completionProvider;
        this.wrapperTableModel = wrapperTableModel;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.table = table;
        this.row = row;
        this.column = column;
        this.originalValue = value;
        if (wrapperTableModel != null && row >= 0 && row < wrapperTableModel.getRowCount()) {
            abstractChildObjectWithDesc = wrapperTableModel.getRow(row).getRowObject();
        }
        textField.setText(value == null ? "" : value.toString());
        textField.selectAll();
        return textField;
    }

    @Override
    public boolean stopCellEditing() {
        if (isChanged()) {
            markAsDirty();
        }
        return super.stopCellEditing();
    }

    /**
     * Called when an edit changed the value of the cell. Does nothing here.
     */
    public void markAsDirty() {
    }

    /**
     * Sets up the completion popup for the given cell text: an empty cell filters
     * the list on what is typed, a filled cell first shows the whole list.
     */
    protected void setCompletionPopupHandlerStatus(String text) {
        completionProvider.setFilter(text == null || text.length() == 0);
    }

    private boolean isChanged() {
        Object current = originalValue;
        if (wrapperTableModel != null && table != null && row >= 0 && row < wrapperTableModel.getRowCount()) {
            current = wrapperTableModel.getValueAt(row, table.convertColumnIndexToModel(column));
        }
        String before = current == null ? "" : current.toString();
        return !before.equals(textField.getText());
    }
}
