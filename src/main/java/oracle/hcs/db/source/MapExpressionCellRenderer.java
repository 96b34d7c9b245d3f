/*
 * Renders mapping expression cells in a table. An unset value shows a disabled select-mapping
 * prompt, and a value that names a column known to the ColumnFinder gets a data type icon and a
 * tooltip with the type.
 */
package oracle.hcs.db.source;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.hcs.HCSArb;
import oracle.hcs.HCSImagesArb;

public class MapExpressionCellRenderer extends DefaultTableCellRenderer {

	private ColumnFinder finder;

	private final static String MAP_PANEL_SELECT_MAPPING = HCSArb.get("MAP_PANEL_SELECT_MAPPING");

	public MapExpressionCellRenderer(ColumnFinder sourcePanel) {
		this.finder = sourcePanel;
	}

	@Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {


		//Show the select mapping prompt when no mapping is set
		if (value == null || value.toString().length() == 0 || value.toString().equalsIgnoreCase("null")) {
			// A null value, an empty value or the literal text "null" in any case all count as
			// unset.
			value = MAP_PANEL_SELECT_MAPPING;
		}

		Component c = super.getTableCellRendererComponent(table, value, selected, focus, row, col);

        if (c instanceof JLabel) {

         JLabel l = (JLabel)c;
         l.setToolTipText(l.getText());
         // DefaultTableCellRenderer reuses one label for every cell, so the icon and the enabled
         // state are reset here so that an earlier cell's state does not carry over.
         l.setIcon(null);

         if (value.equals(MAP_PANEL_SELECT_MAPPING)) {
        	 l.setEnabled(false);
         } else {
        	 l.setEnabled(true);
         }

         //Add a data type icon and tool tip when the expression names a known column
         if (value instanceof String) {
        	 String mappingExpression = (String)value;

        	 Column found = finder.getColumn(mappingExpression);
        	 if (found != null) {
        		 //Date - DATATYPE_DATE
                 //Number - DATATYPE_NUMBER
                 //String - DATATYPE_STRING (VARCHAR2)

                  if (found.isDate()) {
                	  l.setIcon(HCSImagesArb.getIcon("DATATYPE_DATE"));
                  }
                  if (found.isNumeric()) {
                	  l.setIcon(HCSImagesArb.getIcon("DATATYPE_NUMBER"));
                  }
                  if (found.isString()) {
                	  l.setIcon(HCSImagesArb.getIcon("DATATYPE_STRING"));
                  }
                  l.setToolTipText(mappingExpression + " " + found.getDataType());
        	 }
         }
        }

        return c;

    }

}
