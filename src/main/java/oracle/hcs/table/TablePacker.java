/*
 * Sets each column's preferred width to the widest rendered header or cell, plus a fixed margin
 * and the intercell spacing, then revalidates the table. Every cell of every row is rendered, so
 * the cost grows with rows times columns.
 */
package oracle.hcs.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes each column of a table to its widest header or cell.
 */
public class TablePacker {

    /**
     * Extra pixels added to each column beyond its widest content.
     */
    private static final int MARGIN = 6;

    public TablePacker() {
        super();
    }

    public void pack(JTable table) {
        // A null table or a table with no columns is left unchanged.
        if (table == null || table.getColumnCount() == 0)
            return;
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            // Starts from the header width, so a column with no rows still fits its header.
            int width = headerWidth(table, column, col);
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, col);
                Component c = table.prepareRenderer(renderer, row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            // Header 40, widest cell 70 and spacing 1 give 70 + 6 + 1 = 77.
            width += MARGIN + table.getIntercellSpacing().width;
            // This is a preferred width; the width actually shown still depends on the table's
            // auto-resize mode.
            column.setPreferredWidth(width);
        }
        table.revalidate();
    }

    private int headerWidth(JTable table, TableColumn column, int col) {
        TableCellRenderer renderer = column.getHeaderRenderer();
        // The column's own header renderer comes first, then the header's default renderer; with
        // neither, the header adds 0.
        if (renderer == null && table.getTableHeader() != null)
            renderer = table.getTableHeader().getDefaultRenderer();
        if (renderer == null)
            return 0;
        // Row -1 marks the header, the same way JTableHeader calls its renderer.
        Component c = renderer.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
        return c.getPreferredSize().width;
    }

}
