package oracle.hcs.tree.model;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Table to represent a tree 
 * 
 */
public class TreeTable extends Tree{

	
	private List<String> columns;
	private Class nodeDataClass;
	
	/**
	 * Constructor
	 * @param nodeDataClass The class of the user data on each node
	 */
	public TreeTable(Class nodeDataClass) {
		super();
		this.nodeDataClass = nodeDataClass;
		this.columns =  new ArrayList<String>();
	}
	

	/**
	 * Add a column to the table
	 * @param colName The name of the column
	 */
	public void addColumn(String colName) {
		columns.add(colName);
	}
	
	/**
	 * Column names come from the ColumnList annotation on the node data class and are read again
	 * on every call. With no annotation the array is empty, so only columns added through
	 * addColumn count.
	 */
	private ColumnAttributes[] getColumns() {
		ColumnAttributes attributes[] = null;
		for (Annotation a : this.nodeDataClass.getAnnotations()) {
			if (a instanceof ColumnList) {
				attributes = ((ColumnList) a).columns();
				break;
			}
		}
		if (attributes == null) {
			attributes = new ColumnAttributes[0];
		}
		return attributes;
	}

	/**
	 * Find the number of columns of the table
	 * @return Nnumber of columns
	 */
	public int getColumnCount() {
		return getColumns().length + columns.size();
	}

	/**
	 * Get the name of the column  at the specified index
	 * @param i The index
	 * @return The name of the column
	 */
	public String getColumnName(int i) {
		ColumnAttributes columnAttributes[] = getColumns();
		String columnName="";
		// Annotated columns come first, then added ones. With 2 annotated and 1 added, index 2
		// maps to columns.get(0). An index at or beyond the count throws from List.get.
		if (i < columnAttributes.length) {
			columnName = columnAttributes[i].name();
		} else {
			columnName =  columns.get(i-columnAttributes.length);
		}
		return columnName;
	}
}
