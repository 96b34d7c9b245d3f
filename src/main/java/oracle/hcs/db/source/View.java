/*
 * View source reporting type "VIEW". Its constructors set the name and either the columns or the
 * schema and alias through Source, which also handles lookup and equality.
 */
package oracle.hcs.db.source;

/**
 * 
 * Defines a view object and extends <code>Source</code>
 *
 */
public class View extends Source {

	public View() {
		super();
	}

	public View(String name) {
		super( name );
	}
	
	@Override
	public String getSourceType() {
		return "VIEW";
	}

	public View(String name, Column[] columns) {
		super( name );
		this.setColumns( columns );
	}
	
	public View(String schemaName, String name, String alias) {
		super( name );
		this.setSchemaName( schemaName );
		this.setAlias( alias);
	}
	
	
}
