package oracle.hcs.syntax;

/**
 * Singleton: the constructor is private, so INSTANCE is the only instance, and its data type is
 * NULL_TYPE.
 */
public final class NullExpression extends LiteralExpression {

	/**
	 * Returns the single null expression instance for use in expressions
	 */
	public static final NullExpression INSTANCE = new NullExpression();

	/** 
	 * {@inheritDoc} 
	 */
    public Object visit(SyntaxObjectVisitor visitor, Object arg) {
        return visitor.visitNullExpression(this, arg);
    }

	private NullExpression() {
		super();
		setDataType(DataType.NULL_TYPE);
	}

	/** 
	 * {@inheritDoc} 
	 */
	@Override
	void toSyntax(SyntaxPrintingContext printingContext) {
		printingContext.append("NULL");
	}
}
