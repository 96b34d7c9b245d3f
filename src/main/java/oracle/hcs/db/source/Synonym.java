/*
 * Synonym source whose type "SYNONYM" makes SourceMetadata.getSourceInformation resolve its base
 * object. The constructors fill the columns, or the schema and alias, through Source setters.
 */
package oracle.hcs.db.source;

/**
 * 
 * Defines the synonym object and extends <code>Source</code>
 *
 */
public class Synonym extends Source {

	public Synonym() {
		super();
	}

	public Synonym(String name) {
		super( name );
	}

	@Override
	public String getSourceType() {
		return "SYNONYM";
	}

	public Synonym(String name, Column[] columns) {
		super( name );
		this.setColumns( columns );
	}

	
	public Synonym(String schemaName, String name, String alias) {
		super( name );
		this.setSchemaName( schemaName );
		this.setAlias( alias);
	}
	
	
}
