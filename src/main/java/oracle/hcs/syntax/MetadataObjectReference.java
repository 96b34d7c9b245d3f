package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.BaseMetadataObject;
import oracle.hcs.syntax.parser.Identifier;

/**
 * Reference to an existing metadata object which has been logically resolved to a specific metadata object.
 */
public final class MetadataObjectReference extends BaseMetadataObjectReference {

	/**
	 * Assigned once in the constructor and never null after it returns.
	 */
	private BaseMetadataObject m_Object = null;
	
	final public BaseMetadataObject getBaseMetadataObject() { return m_Object; }

	/**
	 * Creates a new instance referring to the specified base metadata object. 
	 * 
	 * @param m_Object the referenced metadata object
	 * @param type the type the metadata object must be an instance of
	 */
	MetadataObjectReference(
		BaseMetadataObject m_Object, 
		Class type) 
	{
		super(type);

		// The null check must come before the type check, which calls getClass() on the object.
		// isAssignableFrom also accepts subclasses of the given type.
		validateValue(m_Object);
		this.m_Object = m_Object;

		// Check that the specified metadata object is an instance of the given type
		if (!type.isAssignableFrom(m_Object.getClass()))
			throw new SyntaxException("SyntaxTypeMismatch", type.getName(), m_Object.getClass().getName());
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	public Object visit(SyntaxObjectVisitor visitor, Object arg) {
		return visitor.visitMetadataObjectReference(this, arg);
	}

	/** 
	 * {@inheritDoc}  
	 */
	@Override
	public final Identifier getIdentifier() {
		// The identifier is parsed again from the object's ID on every call.
		return Identifier.parseID(m_Object.getID());
	}

    /**
     * Returns the name property of the underlying metadata object.
     * 
     * @return the name property
     */
    @Override
    public final String getName() {
        return m_Object.getName();
    }

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	void toSyntax(SyntaxPrintingContext context) {
		// Printing uses the internal ID, not the ID that getIdentifier parses.
		context.appendIdentifier(getBaseMetadataObject().getInternalID());
	}
}
