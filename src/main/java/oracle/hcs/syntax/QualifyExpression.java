/*
 * Wraps a typed expression with hierarchy qualifiers, printed as QUALIFY(base, q1, q2, ...).
 * Validation first rewrites the base expression through the context, then validates the qualifier
 * array as components, and only then copies the base expression's data type onto this expression,
 * so the type comes from the validated base. The qualifier array is copied at construction and
 * getQualifiers returns a further copy, while getQualifiersInternal hands out the stored array
 * itself.
 */
package oracle.hcs.syntax;

import java.util.List;

public final class QualifyExpression extends TypedExpression
 {
    private HierarchyQualifier[] m_Qualifiers;
    
    private TypedExpression m_BaseExpression;

    /**
     * Accessor that hooks directly into the array of elements. It gives the caller direct access to the data.
     */
    public HierarchyQualifier[] getQualifiersInternal()
    {
        return m_Qualifiers;
    }

    /**
     * Private constructor
     */
    private QualifyExpression(TypedExpression baseExpression, HierarchyQualifier[] qualifiers, boolean cloneQualifiers)
    {
        validateValue(baseExpression);
        
        // A null qualifier array is accepted and leaves m_Qualifiers null; a non-null one must
        // pass validateValues(qualifiers, 1) before it is copied.
        if (null != qualifiers)
        {
            validateValues(qualifiers, 1);
            m_Qualifiers = (HierarchyQualifier[])qualifiers.clone();
        }

        m_BaseExpression = baseExpression;

        this.initialize();
    }

    /**
     * Generates a type-safe array of Qualifiers using a List.
     * 
     * @param list
     */
    private static HierarchyQualifier[] createQualifierArray(List<HierarchyQualifier> list)
    {
        if (null == list)
        {
            return null;
        }

        // Sizing the array to list.size() lets toArray fill it in place, in list order; a null
        // list yields null, which the private constructor accepts.
        HierarchyQualifier[] qualifiers = new HierarchyQualifier[list.size()];
        list.toArray(qualifiers);
        return qualifiers;
    }

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        context.append("QUALIFY");
        context.append("(");
        context.print(getBaseExpression());

        // The separator after the base is written before the loop, so ", " goes only between
        // qualifiers: base b with q1 and q2 prints QUALIFY(b, q1, q2).
        context.append(", ");
        for (int i = 0; i < getQualifiersInternal().length; i++)
        {
            if (0 != i)
            {
                context.append(", ");
            }
            context.print(getQualifiersInternal()[i]);
        }
        context.append(")");
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        context.push(this);
        m_BaseExpression = context.validateExp(m_BaseExpression);
        context.pop();

        // This null check matches the constructor, which allows a null qualifier array.
        if (null != getQualifiersInternal())
        {
            context.validateComponents(this, getQualifiersInternal());
        }
        setDataType(getBaseExpression().getDataType());
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        return getBaseExpression().isDefinitionComplete() && areComponentsComplete(getQualifiersInternal());
    }

    /**
     * Constructs a new QualifyExpression
     */
    public QualifyExpression(TypedExpression baseExpression, HierarchyQualifier[] qualifiers)
    {
        this(baseExpression, qualifiers, true);
    }

    /**
     * Constructs a new QualifyExpression
     */
    public QualifyExpression(TypedExpression baseExpression, List<HierarchyQualifier> qualifierList)
    {
        this(baseExpression, createQualifierArray(qualifierList), false);
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitQualifyExpression(this, o);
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
    public HierarchyQualifier[] getQualifiers()
    {
        return (HierarchyQualifier[])m_Qualifiers.clone();
    }

    public boolean isCompositeObject()
    {
        return true;
    }
}
