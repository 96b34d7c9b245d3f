/*
 * Renders Boolean table cells with one reused, centred check box that paints its own background.
 */
package oracle.hcs.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TableCheckBoxCellRenderer extends JCheckBox
    implements TableCellRenderer {

    Border border = new EmptyBorder(1, 2, 1, 2);

    public TableCheckBoxCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(JCheckBox.CENTER);

    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {
        // Only Boolean values are drawn; any other value returns null instead of a component.
        if (value instanceof Boolean) {
            setSelected(((Boolean)value).booleanValue());
            // Gives a disabled look to cells the table reports as not editable.
            setEnabled(table.isCellEditable(row, column));
            // Colours follow the table's selection state, e.g. a selected row uses the table's
            // selection background and foreground.
            if (isSelected) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            return this;
        } else {
            return null;
        }
    }

}
