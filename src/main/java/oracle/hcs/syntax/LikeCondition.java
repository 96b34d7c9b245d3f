package oracle.hcs.syntax;

/**
 * Predicate of the form lhs [NOT] operator rhs [ESCAPE escape].
 */
public final class LikeCondition extends Condition {
    /**
     * Like operator
     *
     */
    public static final String LIKE  = "LIKE";
    public static final String LIKEC = "LIKEC";
    public static final String LIKE2 = "LIKE2";
    public static final String LIKE4 = "LIKE4";
    
    /**
     * The constructor checks the operator against this array, so a new LIKE variant must be added
     * here as well.
     */
    static final String[] ALL_OPERATORS = { LIKE, LIKEC, LIKE2, LIKE4 };
    
    /**
     * Like expression
     */
    private TypedExpression m_LhsExpression;
    private TypedExpression m_RhsExpression;
    private TypedExpression m_EscapeExpression;
    
    // Like operator
    private String m_Operator;
    
    // Whether this is an A NOT LIKE B predicate.
    private boolean m_Negated = false;

    /** {@inheritDoc} */
    @Override
    void toSyntax(SyntaxPrintingContext printingContext) {
        // NOT is printed between the left operand and the operator, for example "a NOT LIKE2 b
        // ESCAPE c".
        printingContext.print(getLhsExpression());
        
        if (isNegated()) {
            printingContext.append(" NOT");
        }
        
        printingContext.append(" " + getOperator() + " ");
        printingContext.print(getRhsExpression());
        
        if (null != getEscapeExpression()) {
            printingContext.append(" ESCAPE ");
            printingContext.print(getEscapeExpression());
        }
    }
    
	/**
	 * Performs validation on the components of this like condition.
	 * 
	 * @param context information about the resolution process
	 */
	@Override
	public SyntaxObject validate(ValidationContext context) {
		// The validated results replace the fields. The escape expression is optional and is
		// validated only when present, so a null escape is never passed to the context.
		context.push(this);
        m_LhsExpression    = (TypedExpression) context.validate(m_LhsExpression);
        m_RhsExpression    = (TypedExpression) context.validate(m_RhsExpression);
        
        if (null != m_EscapeExpression)
        	m_EscapeExpression = (TypedExpression) context.validate(m_EscapeExpression);
        
        context.pop();
        
		return this;
	}

    /** {@inheritDoc} */
    @Override
    protected boolean checkIfDefinitionIsComplete() {
        // An absent escape expression counts as complete; only a present one is asked.
        return getLhsExpression().isDefinitionComplete() &&
            getRhsExpression().isDefinitionComplete() &&
            (null == getEscapeExpression() || getEscapeExpression().isDefinitionComplete());
    }

    /**
     * Creates a new instance.
     * 
     * @param p_LhsExpression the left-hand side expression
     * @param p_sOperator the like operator to perform
     * @param p_RhsExpression the right-hand side expression
     * @param p_EscapeExpression the escape expression
     * @param p_bNot whether this is a NOT LIKE predicate
     */
    public LikeCondition(
        TypedExpression p_LhsExpression,
        String p_sOperator,
        TypedExpression p_RhsExpression,
        TypedExpression p_EscapeExpression,
        boolean p_bNot) {
        super();
        
        // The operator and both operands are checked before any field is set. The escape
        // expression is not checked and may be null. initialize() stays last, after every field is
        // assigned.
        m_Operator = validateEnum(p_sOperator, ALL_OPERATORS);
        validateValue(p_LhsExpression);
        validateValue(p_RhsExpression);
        
        m_Negated = p_bNot;
        m_LhsExpression = p_LhsExpression;
        m_RhsExpression = p_RhsExpression;
        m_EscapeExpression = p_EscapeExpression;
        initialize();
    }
    
    /** {@inheritDoc} */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitLikeCondition(this, arg);
    }

    /**
     * Creates a new instance with no escape character and a positive predicate (LIKE as opposed to NOT LIKE).
     * 
     * @param p_LhsExpr
     * @param p_sOperator
     * @param p_RhsExpr
     */
    public LikeCondition(TypedExpression p_LhsExpr, String p_sOperator, TypedExpression p_RhsExpr) {
        this(p_LhsExpr, p_sOperator, p_RhsExpr, null, false);
    }

    /**
     * Returns whether this like condition is an inverted predicate, i.e. NOT LIKE.
     * 
     * @return whether this like condition is an inverted predicate
     */
    public boolean isNegated() {
        return m_Negated;
    }

    /** {@inheritDoc} */
    public String getOperator() {
    	return m_Operator;
    }

    /**
     * Returns the expression that is used as the escape character in this like condition.
     * 
     * @return the expression that is used as the escape character in this like condition
     */
    public TypedExpression getEscapeExpression() {
        return m_EscapeExpression;
    }

    /**
     * Returns the left-hand side expression in the like expression
     * 
     * @return the left-hand side expression in the like expression
     */
    public TypedExpression getLhsExpression() {
        return m_LhsExpression;
    }

    /**
     * Returns the right-hand side expression in the like expression
     * 
     * @return the right-hand side expression in the like expression
     */
    public TypedExpression getRhsExpression() {
        return m_RhsExpression;
    }

}
