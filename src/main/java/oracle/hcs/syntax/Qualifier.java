package oracle.hcs.syntax;

import oracle.hcs.syntax.metadata.mdm.MdmPrimaryDimension;
import oracle.hcs.syntax.parser.ExpParser;

/**
 * Qualifier is a named dimension or a dimension expression binding
 */
public final class Qualifier extends DataObject
 {
    /**
     * Optional reference to the dimension being qualified
     */
    private BaseMetadataObjectReference m_Dimension = null;
    /**
     * The expression the dimension is bound to
     */
    private TypedExpression m_Expression = null;

    @Override
    void toSyntax(SyntaxPrintingContext context)
     {
        // If we have a dimension call MetadataObject's toSyntax which is smart
        // about printing certain parts of the Identifier
        if (m_Dimension != null)
        {
            // With a dimension this prints "dim = expr"; without one, just the expression.
            m_Dimension.toSyntax(context);
            context.append(" = ");

            context.print(getExpression());
        }
        else
        {
            context.print(getExpression());
        }
    }

    @Override
    public SyntaxObject validate(ValidationContext context)
    {
        context.push(this);
        // The expression is validated before the dimension, and each is replaced by its validated
        // result.
        m_Expression = context.validateExp(m_Expression);
        if (m_Dimension != null)
        {
            // The cast requires context.validate to return a BaseMetadataObjectReference here.
            m_Dimension = (BaseMetadataObjectReference)context.validate(m_Dimension);
        }
        context.pop();
        return this;
    }

    protected boolean checkIfDefinitionIsComplete()
    {
        // A missing dimension does not make the qualifier incomplete.
        if (null != m_Dimension
            && false == m_Dimension.isDefinitionComplete())
        {
            return false;
        }

        if (false == getExpression().isDefinitionComplete())
        {
            return false;
        }
        return super.checkIfDefinitionIsComplete();
    }

    public Qualifier(MdmPrimaryDimension primaryDimension, TypedExpression expression)
    {
        validateValue(primaryDimension);
        validateValue(expression);
        // The dimension is wrapped in a reference typed to MdmPrimaryDimension, so this
        // constructor always sets a dimension.
        m_Dimension = new MetadataObjectReference(primaryDimension, MdmPrimaryDimension.class);
        m_Expression = expression;
        this.initialize();
    }

    /**
     * Qualifier is both a dimension and an expression. The dimension may be null.
     */
    public Qualifier(ExpParser parser,  BaseMetadataObjectReference dimension, TypedExpression expression)
    {
        // The dimension is optional here and validated only when present. The expression is always
        // required.
        if (null != dimension)
        {
            validateValue(dimension);
        }

        validateValue(expression);

        m_Dimension = dimension;
        m_Expression = expression;
        
        this.initialize();
    }

    public Object visit(SyntaxObjectVisitor visitor, Object o)
    {
        return visitor.visitQualifier(this, o);
    }

    /**
     * @return the dimension object, null if not supplied.
     */
    public MdmPrimaryDimension getDimension()
    {
        if (m_Dimension == null)
        {
            return null;
        }
        // Normalize to call the appropriate method on the dimension object reference.
        return (MdmPrimaryDimension)m_Dimension.getBaseMetadataObject();
    }

    public String getDimensionID()
    {
        // Return it from the dimension reference
        return (m_Dimension != null ? m_Dimension.getIdentifier().toString() : "");
    }

    /**
     * @return the qualifying expression
     */
    public TypedExpression getExpression()
    {
        return m_Expression;
    }

    public boolean isCompositeObject()
    {
        return true;
    }
}
