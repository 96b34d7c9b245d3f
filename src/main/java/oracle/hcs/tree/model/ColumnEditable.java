package oracle.hcs.tree.model;

/**
 * ColumnEditable will be implemented by a class, which has editable columns
 * It is based on the ColumData interface which provide get and set data methods.
 */
public interface ColumnEditable extends ColumnData {
	/**
	 * Returns true if the column is editable, false otherwise
	 * @param column
	 * @return
	 */
	boolean isEditable( int column );
}
