/*
 * Table cell renderer that shows the constructor's placeholder message for null or empty values,
 * greys that message out, and sets each cell's tooltip to its displayed text.
 */
package oracle.hcs.dimension.panels;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AttrMapExpressionCellRenderer extends DefaultTableCellRenderer
{
  private String MESSAGE = "";

  public AttrMapExpressionCellRenderer()
  {
    super();
  }
  public AttrMapExpressionCellRenderer(String MESSAGE)
  {
    super();
    this.MESSAGE = MESSAGE;
  }
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {

    if ( value == null || value.toString().length() == 0)
    {
      value = MESSAGE;
    }

    Component tableCellRenderer =
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (tableCellRenderer instanceof JLabel)
    {
      JLabel label = (JLabel)tableCellRenderer;
      label.setToolTipText(label.getText());
      
      // This compares against the value after substitution, so a real cell text equal to the
      // message is also shown disabled. The enabled state is set on every call because the
      // DefaultTableCellRenderer component is reused across cells.
      if(value.equals(MESSAGE))
        label.setEnabled(false);
      else
        label.setEnabled(true);
    }
    return tableCellRenderer;
  }
}
