/*
 * The contract for a table, view or synonym with its schema, name, alias and columns;
 * ColumnListRunnable fills the columns and renames synonym entries through these setters.
 */
package oracle.hcs.db.source;

public interface DatabaseSource {

	String getName();
	void setName(String name);

	String getSourceType();

	Column [] getColumns();
	Column findColumn(String columnName);
	void setColumns(Column [] columns);

	void setSchemaName(String name);
	String getSchemaName();

	void setAlias(String value);
	String getAlias();

	boolean equals(String schemaName, String objectName);

	String getQualifiedName();
}
