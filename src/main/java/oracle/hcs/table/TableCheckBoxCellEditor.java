/*
 * Edits Boolean table cells with a centred white check box that commits its value on the first
 * click.
 */
package oracle.hcs.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TableCheckBoxCellEditor extends AbstractCellEditor
    implements TableCellEditor {
    protected JCheckBox checkBox = new JCheckBox();

    public TableCheckBoxCellEditor() {
        checkBox.setHorizontalAlignment(JCheckBox.CENTER);
        checkBox.setBackground(Color.white);
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Stopping on each action ends editing as soon as the box toggles, so the table
                // receives the new value without another click elsewhere.
                stopCellEditing();
            }
        });
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row,
                                                 int column) {
        boolean v = false;
        // A null cell shows unchecked; any non-null value must be a Boolean or the cast throws
        // ClassCastException.
        if (value != null) {
            v = ((Boolean)value).booleanValue();
        }
        checkBox.setSelected(v);
        return checkBox;
    }

    public Object getCellEditorValue() {
        return Boolean.valueOf(checkBox.isSelected());
    }
}
