/*
 * Draws 1-based row numbers beside a JTable shown in the given scroll pane. The constructor
 * repaints on any model change, selection change or vertical scroll, and each paint lines the
 * numbers up with the table's own cell rectangles, highlighting selected rows in the table's
 * selection colours.
 */
package oracle.hcs.table;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class LineNumberTableRowHeader extends JComponent {

    private final JTable table;
    private final JScrollPane scrollPane;

    public LineNumberTableRowHeader(JScrollPane scrollPane,
                                    JTable table) {
        this.scrollPane = scrollPane;
        this.table = table;
        this.table.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    repaint();
                }
            });
        this.table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    repaint();
                }
            });
        this.scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
                public void adjustmentValueChanged(AdjustmentEvent e) {
                    repaint();
                }
            });
        // Fixed 50-pixel width; the 100-pixel height is replaced once painting learns the real
        // view height.
        setPreferredSize(new Dimension(50, 100));
    }

    protected void paintComponent(Graphics g) {
        Point p = scrollPane.getViewport().getViewPosition();
        Dimension d = scrollPane.getViewport().getViewSize();
        // The height only grows: with a 400-pixel view and a 100-pixel header it becomes 400, so
        // rows below the first screen get numbers too.
        if (getHeight() < d.height) {
            Dimension size = getPreferredSize();
            size.height = d.height;
            setSize(size);
            setPreferredSize(size);
        }
        super.paintComponent(g);
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        FontMetrics fm = g.getFontMetrics();
        int row;
        for (row = 0; row < table.getRowCount(); row++) {
            Rectangle r = table.getCellRect(row, 0, false);
            boolean rowSelected = table.isRowSelected(row);
            // Selected rows are filled wherever they lie, before the range test below.
            if (rowSelected) {
                g.setColor(table.getSelectionBackground());
                g.fillRect(0, r.y, getWidth(), r.height);

            }
            // Skips rows whose rectangle ends above the view position or starts at or below the
            // view position plus the view height.
            if (r.y + r.height - p.y >= 0 && r.y < p.y + d.height) {
                g.setColor(table.getGridColor());
                g.drawLine(0, r.y + r.height, getWidth(), r.y + r.height);
                g.setColor(rowSelected ? table.getSelectionForeground() : getForeground());
                String s = Integer.toString(row + 1);
                // Right-aligns the number 8 pixels from the edge, with its baseline the font
                // descent above the row's bottom grid line.
                g.drawString(s, getWidth() - fm.stringWidth(s) - 8,
                             r.y + r.height - fm.getDescent());
            }
        }
        // Outlines the whole header only when the table shows vertical grid lines.
        if (table.getShowVerticalLines()) {
            g.setColor(table.getGridColor());
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
    }
}
