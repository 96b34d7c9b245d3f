package oracle.hcs.syntax;

import java.util.List;

/**
 * A base expression followed by bracketed qualifiers, e.g. base[dim = x, y].
 */
public final class QDRExpression extends TypedExpression
 {
    private Qualifier[] m_Qualifiers = null;
    
    private TypedExpression m_BaseExpression = null;

    /**
     * Accessor that hooks directly into the array of elements. It gives the caller direct access to the data.
     */
    public Qualifier[] getQualifiersInternal()
    {
        // Returns the stored array itself; changing it changes this expression.
        return m_Qualifiers;
    }

    /**
     * Private constructor
     */
    private QDRExpression(TypedExpression baseExpression, Qualifier[] qualifiers, boolean cloneQualifiers)
    {
        validateValue(baseExpression);
        // Validation runs before the clone, so a null array reaches validateValues and not clone.
        validateValues(qualifiers, 1);
        m_Qualifiers = (Qualifier[])qualifiers.clone();

        m_BaseExpression = baseExpression;

        this.initialize();
    }

    /**
     * Generates a type-safe array of Qualifiers using a List.
     * 
     * @param list
     */
    private static Qualifier[] createQualifierArray(List<Qualifier> list)
    {
        if (null == list)
        {
            return null;
        }

        Qualifier[] qualifiers = new Qualifier[list.size()];
        list.toArray(qualifiers);
        return qualifiers;
    }

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        context.print(getBaseExpression());
        context.append("[");
        for (int i = 0; i < getQualifiersInternal().length; i++)
        {
            if (0 != i)
            {
                context.append(", ");
            }
            context.print(getQualifiersInternal()[i]);
        }
        context.append("]");
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        // Only the base expression is validated inside this object's push and pop. The qualifiers
        // are validated after the pop.
        context.push(this);
        m_BaseExpression = context.validateExp(m_BaseExpression);
        context.pop();

        context.validateComponents(this, getQualifiersInternal());
        // The type comes from the validated base expression; qualifiers do not change it.
        setDataType(getBaseExpression().getDataType());
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        // The base expression is checked first, and the qualifiers only if it is complete.
        return getBaseExpression().isDefinitionComplete() && areComponentsComplete(getQualifiersInternal());
    }

    /**
     * QDRExpression points to a base expression and a set of QDRs
     */
    public QDRExpression(TypedExpression baseExpression, Qualifier[] qualifiers)
    {
        this(baseExpression, qualifiers, true);
    }

    /**
     * QDRExpression points to a base expression and a list of QDRs
     */
    public QDRExpression(TypedExpression baseExpression, List<Qualifier> qualifierList)
    {
        this(baseExpression, createQualifierArray(qualifierList), false);
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitQDRExpression(this, o);
    }

    /**
     * Returns the base expression
     */
    public TypedExpression getBaseExpression()
    {
        return m_BaseExpression;
    }

    /**
     * Returns the Qualifiers
     */
    public Qualifier[] getQualifiers()
    {
        // Copies the array; the qualifiers themselves are shared.
        return (Qualifier[])m_Qualifiers.clone();
    }

    public boolean isCompositeObject()
    {
        return true;
    }
}
