package oracle.hcs.util;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A check box drawn in a column header. Clicking it selects or clears the
 * boolean cells of that column.
 */
public class CheckBoxHeader extends JCheckBox implements TableCellRenderer {

    private final JTable table;

    public CheckBoxHeader(JTable table) {
        this.table = table;
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(true);
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            header.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    headerClicked(e);
                }
            });
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        JTableHeader header = table.getTableHeader();
        if (header != null) {
            setForeground(header.getForeground());
            setBackground(header.getBackground());
            setFont(header.getFont());
        }
        setText(value == null ? "" : value.toString());
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }

    private void headerClicked(MouseEvent e) {
        JTableHeader header = table.getTableHeader();
        int viewColumn = header.columnAtPoint(e.getPoint());
        if (viewColumn < 0 || !table.isEnabled()) {
            return;
        }
        TableColumn column = table.getColumnModel().getColumn(viewColumn);
        if (column.getHeaderRenderer() != this) {
            return;
        }
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        boolean selected = !isSelected();
        setSelected(selected);
        for (int row = 0; row < table.getRowCount(); row++) {
            if (table.isCellEditable(row, viewColumn)) {
                table.setValueAt(Boolean.valueOf(selected), row, viewColumn);
            }
        }
        header.repaint();
    }
}
