package oracle.hcs.tree.model;

import javax.swing.tree.TreeModel;

/**
 * Model to represent a tree as a table
 */
public interface TreeTableModel extends TreeModel {

	/**
	 * Retruns the number of columns in the model
	 * @return the number of columns in the model
	 */
	public int getColumnCount();

	/**
	 * Retruns the column name
	 * @param column the column index
	 * @return the column name
	 */
	public String getColumnName(int column);
	
	/**
	 * The most common type of objects that populate a cell of the given column
	 * @param columnIndex col index
	 * @return the object type
	 */
	public Class getColumnClass(int columnIndex);


	/**
	 * Returns the value for the Node node and column
	 * @param node the node on which the value is located
	 * @param columnIndex the column index
	 * @return the value
	 */
	public Object getValueAt(Object node, int columnIndex);

	/**
	 * Checks if the  the value for the Node node and column can be modified
	 * @param node the node on which the value is located
	 * @param columnIndex the column index
	 * @return true if the value can be modified
	 */
	public boolean isCellEditable(Object node, int columnIndex);

	/**
	 * Sets the value for the Node node and column
	 * @param value the new value
	 * @param node the node on which the value is located
	 * @param columnIndex the column index
	 */
	public void setValueAt(Object value, Object node, int columnIndex);

}
