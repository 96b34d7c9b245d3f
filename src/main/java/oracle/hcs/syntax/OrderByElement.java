package oracle.hcs.syntax;

/**
 * OrderByElement refers to one item in the OrderBy clause
 */
public final class OrderByElement extends DataObject
 {
    private TypedExpression m_Expression = null;
    private boolean m_Ascending = false;
    private boolean m_NullsFirst = false;

    /**
     * Direction and null placement are always printed explicitly. Example: ascending true and
     * nullsFirst false print "x ASC NULLS LAST".
     */
    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        context.print(getExpression());
        if (isAscending())
        {
            context.append(" ASC");
        }
        else
        {
            context.append(" DESC");
        }

        if(isNullsFirst())
        {
            context.append(" NULLS FIRST");
        }
        else
        {
            context.append(" NULLS LAST");
        }
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        context.push(this);

        // The validated expression replaces the original.
        m_Expression = context.validateExp(m_Expression);

        context.pop();
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        return getExpression().isDefinitionComplete();
    }

    /**
     * OrderByElement refers to one item in the OrderBy clause
     * 
     * @param expression - an expression to be ordered by
     * @param ascending - sort ascending or sort descending
     * @param nullsFirst sort nulls first or sort nulls last
     */
    public OrderByElement(TypedExpression expression, boolean ascending,boolean nullsFirst)
    {
        // Only the expression is validated; the two flags have no invalid value.
        validateValue(expression);

        m_Expression = expression;
        m_Ascending = ascending;
        m_NullsFirst = nullsFirst;
        this.initialize();
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitOrderByElement(this, o);
    }

    public TypedExpression getExpression()
    {
        return m_Expression;
    }

    public boolean isAscending()
    {
        return m_Ascending;
    }

    /**
     * Plain negations: each element is either ascending or descending, never neither.
     */
    public boolean isDescending()
    {
        return isAscending() == false;
    }

    public boolean isNullsFirst()
    {
        return m_NullsFirst;
    }

    public boolean isNullsLast()
    {
        return isNullsFirst() == false;
    }

    @Override
    public boolean isCompositeObject()
    {
        return true;
    }
}
