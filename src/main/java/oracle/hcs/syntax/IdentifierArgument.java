package oracle.hcs.syntax;

public final class IdentifierArgument extends DataObject
        implements FunctionArgument
{
    
    //
    // Implementation of SyntaxObject.toSyntax()
    //
    @Override
    void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
    {
                // Only the type name of the data type is printed, never a value.
                syntaxPrintingContext.append(getSQLDataType().getDataType().getName());
    }
    

    //
    // Overrides SyntaxObject.visit()
    //
    public Object visit(SyntaxObjectVisitor syntaxObjectVisitor, Object data)
    {
        // pass control to the visitor
        return syntaxObjectVisitor.visitIdentifierArgument(this, data);
    } // visit()

    //
    // Inherited:
    //     public void setParent(SyntaxObject)
    //     public SyntaxObject getParent()
    //     public boolean isCompositeObject()
    //

    public IdentifierArgument(String typeName)
    {
        // This form resolves the type from its name and skips the validateValue check used by the
        // other constructor.
        m_Type = SQLDataType.getSQLDataType(typeName);
    }

    public IdentifierArgument(SQLDataType type)
    {
        // validate parameters
        validateValue(type);

        // Construct the object
        m_Type = type;
    } // IdentifierArgument()

    public SQLDataType getSQLDataType()
    {
        return m_Type;
    }
    
    private SQLDataType m_Type = null;
} // class IdentifierArgument
