/*
 * Holds one WHEN condition and THEN expression pair of a searched CASE, and prints it as WHEN
 * condition THEN expression. validate pushes the pair on the context, validates both parts in that
 * order and then pops it. The pair is complete only when both of its parts are.
 */
package oracle.hcs.syntax;

public final class SearchedCase extends DataObject
{
    void toSyntax(SyntaxPrintingContext context)
    {
        context.append("WHEN ");
        context.print(getWhenCondition());
        context.append(" THEN ");
        context.print(getThenExpression());
    }
  
    public SyntaxObject validate(ValidationContext ctx)
    {
      ctx.push(this);
      // Each validated result replaces the stored part, so printing and the getters afterwards see
      // the validated objects.
      m_WhenCondition = ctx.validateCond(m_WhenCondition);
      m_ThenExpression = ctx.validateExp(m_ThenExpression);
      ctx.pop();
      
      return this;
    }
	
  	protected boolean checkIfDefinitionIsComplete()
  	{
  		return getWhenCondition().isDefinitionComplete() &&
  			   getThenExpression().isDefinitionComplete();
  	}
	
	public SearchedCase(Condition whenCondition, TypedExpression thenExpression)
	{
		validateValue(whenCondition);
		validateValue(thenExpression);
		
		m_WhenCondition = whenCondition;
		m_ThenExpression = thenExpression;
		
		initialize();
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object data)
	{
		return visitor.visitSearchedCase(this, data);
	}
	
	public Condition getWhenCondition()
	{
		return m_WhenCondition;
	}
	
	public TypedExpression getThenExpression()
	{
		return m_ThenExpression;
	}
	
    /**
     * Reports the pair as built from sub-objects.
     */
    public boolean isCompositeObject()
    {
        return true;
    }
	
	// Begin Private Data
    private Condition m_WhenCondition            = null;
	private TypedExpression m_ThenExpression  = null;
	// End Private Data
}
