package oracle.hcs.syntax;

/**
 * Condition printed as NOT followed by the wrapped condition.
 */
public final class NotCondition extends Condition {
    /**
     * The condition to be negated
     *
     */
    private Condition m_BaseCondition;

    /** 
     * {@inheritDoc} 
     */
    @Override
    void toSyntax(SyntaxPrintingContext printingContext) {
        // No parentheses are added here; grouping of the wrapped condition is left to how it
        // prints.
        printingContext.append("NOT ");
        printingContext.print(getBaseCondition());
    }

    /**
     * Performs validation on the components of this not condition.
     * 
     * @param context information about the resolution process
     */
	@Override
	public SyntaxObject validate(ValidationContext context) {
		context.push(this);
		m_BaseCondition = context.validateCond(m_BaseCondition);
		context.pop();
		return this;
	}

    /** 
     * {@inheritDoc} 
     */
    @Override
    protected boolean checkIfDefinitionIsComplete() {
        return m_BaseCondition.isDefinitionComplete();
    }

    /**
     * A null base condition is not rejected here; checkIfDefinitionIsComplete would throw
     * NullPointerException on it.
     */
    public NotCondition(Condition p_BaseCondition) {
        super();        
        m_BaseCondition = p_BaseCondition;
        initialize();
    }

    /** {@inheritDoc} */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitNotCondition(this, arg);
    }

    /**
     * Return the wrapped condition expression.
     *
     * @return the wrapped condition expression.
     */
    public Condition getBaseCondition() {
        return m_BaseCondition;
    }
}
