/*
 * Renders editable cells with an icon pushed to the right edge: a drop-down icon for columns in
 * the given set and an edit icon for all others. Non-editable cells have their icon cleared.
 */
package oracle.hcs.quickav;

import java.awt.Component;
import java.awt.Insets;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.javatools.icons.OracleIcons;

/**
 * Custom renderer that shows an edit or drop-down icon at the right edge of
 * editable table cells.
 */
public class QuickAVEditableCellRenderer extends DefaultTableCellRenderer {

  /**
   * The label currently being rendered, set just before each setCellIcon call so that method can
   * adjust it.
   */
  private JLabel label = null;
  private Set<Integer> comboboxEditRenderedColumns;
  
  public QuickAVEditableCellRenderer(Set<Integer> comboboxEditRenderedColumns) {
    this.comboboxEditRenderedColumns = comboboxEditRenderedColumns;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component rendererComp = (Component) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // One renderer component is reused for every cell, so non-editable cells must clear the icon
    // or the previous cell's icon would still show.
    if (table.isCellEditable(row, column)) {
      if (rendererComp instanceof JLabel) {
        label = (JLabel) rendererComp;
        label.setHorizontalTextPosition(LEFT);
        // A null set gives every editable column the edit icon. The value is cast to String, so
        // editable columns must hold String values.
        if(comboboxEditRenderedColumns != null && comboboxEditRenderedColumns.contains(column))
          setCellIcon(OracleIcons.getIcon("extras/dropdown.png"), column, table, (String)value);
        else  
          setCellIcon(OracleIcons.getIcon("edit.png"), column, table, (String)value);
      }
    } else {
      setIcon(null);
    }
    return rendererComp;
  }

  private void setCellIcon(Icon icon, int column, JTable table, String value) {
    int iconWidth;
    int labelWidth;
    int rightMargin;
    int leftMargin;
    int gapBtwnTextIcon;
    int colWidth;
    int valueWidth;
    valueWidth = getFontMetrics(this.getFont()).stringWidth(value);
    Insets buttonInsets = this.getInsets();
    rightMargin = buttonInsets.right;
    leftMargin = buttonInsets.left;
    colWidth = table.getColumnModel().getColumn(column).getWidth();
    label.setIcon(icon);
    iconWidth = label.getIcon().getIconWidth();
    labelWidth = colWidth;
    // gap that pushes the icon to the right edge of the column
    gapBtwnTextIcon = labelWidth - valueWidth - iconWidth - leftMargin - rightMargin - 5;
    label.setIconTextGap(gapBtwnTextIcon);
  }
}
