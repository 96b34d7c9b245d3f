/*
 * Base for named database sources that stores the schema name and alias as generic properties and
 * the columns as a "columns" child array, all through AbstractChildDBObject storage. Subclasses
 * only supply getSourceType, while getType always reports "SOURCE". Lookup and equality identify a
 * source by its name plus schema name.
 */
package oracle.hcs.db.source;

import oracle.hcs.db.DBStringUtils;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.AbstractDBObject;

/**
 * 
 * extends <code>AbstractChildDBObject</code> that manages all of the source's properties and state.
 *
 */
public abstract class Source extends AbstractChildDBObject implements DatabaseSource {
	
	public static final String TYPE = "SOURCE";

	public Source(String name) {
		super(name);
	}
	
	public Source() {}
	
	@Override
	public String getType() {
		return TYPE;
	}
	
	@Override
	public abstract String getSourceType();
	
	@Override
	public String getQualifiedName() {
		String prefix = "";
		
		// The schema is prefixed only when the parent is a mappable schema object in another
		// schema. For example, parent schema "A", source schema "B" and name "T" give externalized
		// "B" + "." + externalized "T".
		if( getParent() instanceof AbstractMappableSchemaObjectWithDesc && 
				!((AbstractMappableSchemaObjectWithDesc)getParent()).getSchema().getName().equals( getSchemaName() ) ) {
			prefix = DBStringUtils.externalizeName( getSchemaName() ) + ".";
		}
		
		return prefix + DBStringUtils.externalizeName( getName() );
	}
	
	@Override
	public void setColumns( Column[] columns ) {
		getChildSupport( "columns" ).setChildArray( columns );
	} 
	
	@Override
	public Column findColumn( String name ) {
		// A name wrapped in double quotes loses all its quotes. Either way, the match is
		// case-sensitive and the first match wins, with null if none matches.
		if (name.startsWith( "\"" ) && name.endsWith( "\"" )){
			name = name.replace("\"", "");
		}
		for (Column column : getColumns()){
			if ( column.getName().equals( name ) )
				return column;
		}
		return null;
	}
	
	@Override
	public Column[] getColumns() {
		return (Column[])getChildSupport( "columns" ).getChildArray( Column.class );
	}

	
	@Override
	public void setSchemaName( String schemaName ) {
		setProperty( "schemaName", schemaName);
	}
	
	@Override
	public String getSchemaName()  {
		return (String)getProperty( "schemaName" );
	}
	
	@Override
	public void setAlias( String alias ) {
		setProperty( "alias", alias);
	}
	
	@Override
	public String getAlias()  {
		return (String)getProperty( "alias" );
	}
	
	@Override
	public boolean equals(String owner, String name) {
		boolean tempThis = false;
		boolean tempThat = false;
		
		// Quoted arguments are compared exactly after their quotes are stripped, and unquoted ones
		// ignore case. Both name and owner must match.
		if ( name.startsWith( "\"" ) )
			tempThis = name.replace("\"", "").equals( this.getName() );
		else
			tempThis = name.equalsIgnoreCase( this.getName() );
		
		if ( owner.startsWith( "\"" ) )
			tempThat = owner.replace("\"", "").equals( this.getSchemaName() );
		else
			tempThat = owner.equalsIgnoreCase( this.getSchemaName() );
		
		return tempThis && tempThat;
	}
	
	public boolean equalsImpl(AbstractDBObject obj) {
		if (obj != null){
			if ( ( obj instanceof Source ) ) {
				// Returns false when this source lacks a name or schema. A Table and a View with
				// the same name and schema count as equal.
				if (this.getName()!=null && this.getSchemaName()!=null){
					Source castedObj = (Source)obj;
					if ( this.getName().equals( castedObj.getName() ) ){
						if ( this.getSchemaName().equals( castedObj.getSchemaName() ) ){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
		
	@Override
	public int hashCode() {
		final int prime = 31;
		final int i1 = 11;
		// Null parts hash as 0, so the result is 3751 + 11·hash(name) + hash(schema).
		return i1 * (i1 * prime + ((getName() == null) ? 0 : getName().hashCode())) + ((getSchemaName() == null) ? 0 : getSchemaName().hashCode());
	}

}
