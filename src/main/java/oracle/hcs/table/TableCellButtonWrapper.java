/*
 * Wraps a table cell renderer or editor in a panel with an icon button on its east side. One panel
 * serves every cell: each get...Component call puts the wrapped component in the centre and
 * returns that same panel. Pressing the button cancels the current edit and then calls the
 * subclass's buttonPress, which can read getRow and getColumn to learn the cell last handed to the
 * editor. Editor calls are passed straight through to the wrapped editor.
 */
package oracle.hcs.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class TableCellButtonWrapper implements TableCellEditor, TableCellRenderer {

    /**
     * Each constructor fills only one of these two fields; renderer calls use renderer and every
     * editor call uses editor.
     */
    private TableCellEditor editor;
    private TableCellRenderer renderer;
    private JPanel wrap;
    private int row;
    private int column;

    public TableCellButtonWrapper(final TableCellRenderer renderer, final Icon icon) {
        this.renderer = renderer;
        buildWrapper(icon);
    }

    public TableCellButtonWrapper(final TableCellEditor editor, final Icon icon) {
        this.editor = editor;
        buildWrapper(icon);
    }

    private void buildWrapper(final Icon icon) {
        wrap = new JPanel(new BorderLayout());
        JButton editButton = new JButton(icon);
        // The button is 6 pixels larger than the icon both ways, e.g. 22 by 22 for a 16-pixel
        // icon.
        Dimension d =
            new Dimension(icon.getIconWidth() + 6, icon.getIconHeight() + 6);
        editButton.setSize(d);
        editButton.setPreferredSize(d);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Editing is cancelled before buttonPress, so the editor's pending value is
                // dropped rather than committed.
                TableCellButtonWrapper.this.cancelCellEditing();
                TableCellButtonWrapper.this.buttonPress();
            }
        });
        wrap.add(editButton, BorderLayout.EAST);
    }

    public abstract void buttonPress();

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {
        wrap.add(editor.getTableCellEditorComponent(table, value, isSelected,
                                                    row, column),
                 BorderLayout.CENTER);
        // Records the cell being edited; renderer calls leave these unchanged.
        this.row = row;
        this.column = column;
        return wrap;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {
        wrap.add(renderer.getTableCellRendererComponent(table, value, isSelected,
                                                        hasFocus, row, column),
                 BorderLayout.CENTER);
        return wrap;
    }

    //---------
    // Delegated Methods
    //---------

    public Object getCellEditorValue() {
        return editor.getCellEditorValue();
    }

    public boolean isCellEditable(EventObject anEvent) {
        return editor.isCellEditable(anEvent);
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return editor.shouldSelectCell(anEvent);
    }

    public boolean stopCellEditing() {
        return editor.stopCellEditing();
    }

    public void cancelCellEditing() {
        editor.cancelCellEditing();
    }

    public void addCellEditorListener(CellEditorListener l) {
        editor.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        editor.removeCellEditorListener(l);
    }


    public final int getRow() {
        return row;
    }

    public final int getColumn() {
        return column;
    }

}
