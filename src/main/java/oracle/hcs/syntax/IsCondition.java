/*
 * Represents a test of an expression against NULL, NAN or INFINITE, optionally negated, printed as
 * "expr IS NULL" or "expr IS NOT NULL". The main constructor checks the comparison against
 * ALL_COMPARISONS, and the two shorter constructors default it to NULL. validate() swaps in the
 * validated base expression, and completeness depends on that expression alone.
 */
package oracle.hcs.syntax;

//===========================================================================================================
//Class hierarchy:
//===========================================================================================================
//  o SyntaxObject
//      o DataObject
//          o Condition
//===========================================================================================================

public final class IsCondition extends Condition
{
    public static final String IS_NULL = "NULL";
    public static final String IS_NAN = "NAN";
    public static final String IS_INFINITE = "INFINITE";

    private boolean m_Negated = false;
    private TypedExpression m_BaseExpression = null;
    private String m_Comparison = null;

    //===========================================================================================================
    //Implementation of SyntaxObject
    //===========================================================================================================

    //
    // Implementation of SyntaxObject.toSyntax()
    //
    @Override
    void toSyntax(SyntaxPrintingContext syntaxPrintingContext)
    {
        // For example, base x with comparison NAN and negated true prints x IS NOT NAN.
        syntaxPrintingContext.print( getBaseExpression() );

        if ( isNegated() )
            syntaxPrintingContext.append( " IS NOT " );
        else
            syntaxPrintingContext.append( " IS " );

        syntaxPrintingContext.append( getComparison() );
    }

    //
    // Overrides SyntaxObject.validate()
    //
    public SyntaxObject validate(ValidationContext validationContext)
    {
        // Only the base expression is validated, because the comparison is a fixed keyword from
        // ALL_COMPARISONS.
        validationContext.push(this);
        m_BaseExpression = (TypedExpression)validationContext.validate(m_BaseExpression);
        validationContext.pop();
        return this;
    } // validate()

    protected boolean checkIfDefinitionIsComplete()
    {
        // The condition is complete exactly when its base expression is; the comparison and the
        // negation flag cannot be incomplete.
        return getBaseExpression().isDefinitionComplete();
    }
    
    //
    // overrides SyntaxObject.visit()
    //
    public Object visit(SyntaxObjectVisitor syntaxObjectVisitor, Object data)
    {
        return syntaxObjectVisitor.visitIsCondition(this, data);
    } // visit()

    //
    //Inherited:
    //    public void setParent(SyntaxObject)
    //    public SyntaxObject getParent()
    //    public boolean isCompositeObject()

    //===========================================================================================================
    //Constructors:
    //===========================================================================================================

    public IsCondition(TypedExpression baseExpression, String comparison, boolean negated)
    {
        // validate parameters
        validateValue(baseExpression);
        // The stored comparison is the value validateEnum returns, not the raw argument.
        m_Comparison = validateEnum(comparison, ALL_COMPARISONS);

        // Construct the object
        m_Negated = negated;
        m_BaseExpression = baseExpression;

        // initialize() is called last, once every field has been assigned.
        initialize();
    } // IsCondition()

    public IsCondition(TypedExpression baseExpression, boolean negated)
    {
        // Shortcut for an IS NULL or IS NOT NULL test chosen by the flag.
        this( baseExpression, IS_NULL, negated );
    }

    public IsCondition(TypedExpression baseExpression)
    {
        // A plain, non-negated IS NULL test.
        this( baseExpression,IS_NULL, false );
    }

    //===========================================================================================================
    //Accessors and mutators:
    //===========================================================================================================

    public String getComparison()
    {
        return m_Comparison;
    }

    public boolean isNegated()
    {
        return m_Negated;
    } // isNegated()


    public TypedExpression getBaseExpression()
    {
        return m_BaseExpression;
    } // getBaseExpression()

    //===========================================================================================================
    //implementation 
    //===========================================================================================================


    public static final String[] ALL_COMPARISONS =
            new String[]{
                IS_NULL,
                IS_NAN,
                IS_INFINITE
    };


} // IsCondition
