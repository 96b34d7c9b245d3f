package oracle.hcs.syntax;

public final class KeywordArgument extends DataObject
        implements FunctionArgument
{
    
    //
    // Implementation of SyntaxObject.toSyntax()
    //
    @Override
    void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
    {
                // Prints the name already upper-cased by the constructor.
                syntaxPrintingContext.append(getName());
    }
    

    //
    // Overrides SyntaxObject.visit()
    //
    public Object visit(SyntaxObjectVisitor syntaxObjectVisitor, Object data)
    {
        // pass control to the visitor
        return syntaxObjectVisitor.visitKeywordArgument(this, data);
    } // visit()

    //
    // Inherited:
    //     public void setParent(SyntaxObject)
    //     public SyntaxObject getParent()
    //     public boolean isCompositeObject()
    //

    public KeywordArgument(String name)
    {
        // validate parameters
        validateValue(name);

        // Construct the object
        m_Name = name.toUpperCase();
    } // KeywordArgument()

    public String getName()
    {
        return m_Name;
    }
    

    public boolean equals(Object other)
    {
        if(this == other)
        {
            return true;
        }

        // Equality rests only on the upper-cased name; any object that is not a KeywordArgument is
        // never equal.
        return (other instanceof KeywordArgument) && (getName().equals( ((KeywordArgument)other).getName() ) );
    }  
    
    private String m_Name = null;
} // class KeywordArgument
