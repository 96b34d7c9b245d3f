/*
 * Renders table cells like the default renderer, but shows a fixed message in disabled style for a
 * null or empty cell and puts each label's text in its tooltip.
 */
package oracle.hcs.dimension.panels;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class LevelMapExpressionCellRenderer extends DefaultTableCellRenderer {
    private String MESSAGE = "";

    public LevelMapExpressionCellRenderer() {
        super();
    }

    public LevelMapExpressionCellRenderer(String mess) {
        MESSAGE = mess;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // A missing value is replaced before the superclass formats it, so the message is rendered
        // like any other text.
        if (value == null || value.toString().length() == 0) {
        	value = MESSAGE;
        }
    
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,  row, column);
        if (c instanceof JLabel) {
			JLabel lab = (JLabel) c;
			lab.setToolTipText(lab.getText());
			// The check compares the value, so a real cell whose text equals the message is also
			// shown disabled.
			if (value.equals(MESSAGE)) {
				lab.setEnabled(false);
			} else {
				lab.setEnabled(true);					
			}
        }
        return c;
    }
}
