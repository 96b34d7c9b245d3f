package oracle.hcs.tree.view;

/**
 * Supplies the tool tips of the cells of a JTreeTable.
 */
public interface JTreeTableToolTipManager {

	/**
	 * @return the tool tip of the cell, or null for none
	 */
	String getCellToolTipValue(JTreeTable treeTable, int column, int row);
}
