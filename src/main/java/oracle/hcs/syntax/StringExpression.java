package oracle.hcs.syntax;

/** Expresses constant String text.
 */
public class StringExpression extends LiteralExpression
{
	void toSyntax(SyntaxPrintingContext context)
    {
        context.appendQuotedString(getValue());
	}
	
	/**
	 * Fixes the data type to CHAR at construction, not at validation. The boolean parameter is not
	 * read.
	 */
	public StringExpression(String value, boolean _dummy)
	{
		super();
		validateValue(value);
		m_Value = value;
		setDataType(DataType.CHAR);
	}
	
	public StringExpression(String value)
	{
		this(value,false);
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object data)
	{
		return visitor.visitStringExpression(this, data);
	}
	
	/** Returns the String value represented by this StringExpression object. */
	public String getValue()
	{
		return m_Value;
	}
	
	// Begin Private Data
	private String m_Value;
	// End Private Data
}
