/*
 * Table source reporting type "TABLE". Its constructors fill the name, columns, schema name and
 * alias through the Source setters, which also supply lookup and equality.
 */
package oracle.hcs.db.source;

/**
 * 
 * Defines the table object and extends <code>Source</code>
 *
 */
public class Table extends Source {

	public Table() {
		super();
	}

	public Table(String name) {
		super( name );
	}

	@Override
	public String getSourceType() {
		return "TABLE";
	}

	public Table(String name, Column[] columns) {
		super( name );
		this.setColumns( columns );
	}
	
	public Table(String schemaName, String name, String alias) {
		super( name );
		this.setSchemaName( schemaName );
		this.setAlias( alias);
	}
	
	
}
