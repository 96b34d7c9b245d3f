/*
 * Abstract reference to a metadata object that records the class the object is expected to be;
 * subclasses supply the resolved object, its identifier and its name.
 */
package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.BaseMetadataObject;
import oracle.hcs.syntax.parser.Identifier;

public abstract class BaseMetadataObjectReference extends SyntaxObject 
{
	
	private Class m_RefObjectType = null;
	
	public abstract BaseMetadataObject getBaseMetadataObject();
	
	public final Class getObjectType()
	{
		return m_RefObjectType;
	}
	
	public final void setObjectType(Class objectType)
	{
		this.m_RefObjectType = objectType;
	}
	
	public BaseMetadataObjectReference(Class objectType)
	{
		setObjectType(objectType);
	}
	
	public abstract Identifier getIdentifier();
	
	public abstract String getName();

}
