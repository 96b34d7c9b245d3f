/*
 * Holds one WHEN value and THEN expression pair of a simple CASE, printed as WHEN value THEN
 * expression. validate pushes the pair on the context, replaces both parts with their validated
 * results and pops it. The pair is complete only when both of its parts are.
 */
package oracle.hcs.syntax;

/** Represents a WHEN ... THEN ... case of a simple CASE expression.
 */
public final class SimpleCase extends DataObject
{
    void toSyntax(SyntaxPrintingContext context)
    {
        context.append("WHEN ");
        context.print(getWhenExpression());
        context.append(" THEN ");
        context.print(getThenExpression());
    }
  
    public SyntaxObject validate(ValidationContext ctx)
    {
      ctx.push(this);
      // Both parts are validated as expressions, unlike the WHEN condition of a searched case.
      m_WhenExpression = ctx.validateExp(m_WhenExpression);
      m_ThenExpression = ctx.validateExp(m_ThenExpression);
      ctx.pop();
      
      return this;
    }
	
  	protected boolean checkIfDefinitionIsComplete()
  	{
  		return getWhenExpression().isDefinitionComplete() &&
  			   getThenExpression().isDefinitionComplete();
  	}
	
	public SimpleCase(TypedExpression whenExpression, TypedExpression thenExpression)
	{
		validateValue(whenExpression);
		validateValue(thenExpression);
		
		m_WhenExpression = whenExpression;
		m_ThenExpression = thenExpression;
		
		initialize();
	}
	
	/**
	 * Wraps the number in a NumberExpression, so SimpleCase(3, e) builds the same pair as
	 * SimpleCase(new NumberExpression(3), e).
	 */
	public SimpleCase(int whenValue, TypedExpression thenExpression)
	{
		this(new NumberExpression(whenValue), thenExpression);
	}
	
	/**
	 * Wraps the text in a StringExpression, which is typed CHAR and prints as a quoted string.
	 */
	public SimpleCase(String whenText, TypedExpression thenExpression)
	{
		this(new StringExpression(whenText), thenExpression);
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object data)
	{
		return visitor.visitSimpleCase(this, data);
	}
	
	public TypedExpression getWhenExpression()
	{
		return m_WhenExpression;
	}
	
	public TypedExpression getThenExpression()
	{
		return m_ThenExpression;
	}
	
    public boolean isCompositeObject()
    {
        return true;
    }
	
	// Begin Private Data
    private TypedExpression m_WhenExpression = null;
	private TypedExpression m_ThenExpression = null;
	// End Private Data
}
