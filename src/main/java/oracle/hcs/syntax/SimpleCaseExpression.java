package oracle.hcs.syntax;

import java.util.List;

/** Represents a CASE expression.
 */
public final class SimpleCaseExpression extends CaseExpression
{
	private SimpleCase[] getCasesInternal()
	{
		return m_Cases;
	}
    
    /**
     * Prints the switch expression right after "CASE ", then each WHEN on its own line. ELSE is
     * printed only when present.
     */
    void toSyntax(SyntaxPrintingContext context)
    {
        context.append("CASE ");
        context.print(getSwitchExpression());
        for (int i=0; i<getCasesInternal().length; i++)
        {
            context.newLineAndIndent();
            context.print(getCasesInternal()[i]);
        }
        context.newLineAndIndent();
        if (null != getElseExpression())
        {
            context.append("ELSE ");
            context.print(getElseExpression());
            context.newLineAndIndent();
        }
        context.append("END ");
    }
  
    public SyntaxObject validate(ValidationContext ctx)
    {
      ctx.push(this);
      super.validate(ctx); // Validate the superclass
      // Replaced by its validated form. The cast assumes validation returns a typed expression.
      m_SwitchExpression = (TypedExpression) ctx.validate(m_SwitchExpression);
      ctx.pop();
      
      // The cases are validated after the pop, as in SearchedCaseExpression.
      ctx.validateComponents(this, getCasesInternal());
      setDataType(DataType.NULL_TYPE);
      
      // The state returned for each THEN expression is passed to the next. The ELSE expression is
      // fed the final state, and the result of that call is not kept.
      int state = -1;
      for (int i=0; i<getCasesInternal().length; i++)
      {
        state = validateExpression(getCasesInternal()[i].getThenExpression(), state);
      }
      
      validateExpression(getElseExpression(), state);
    
      return this;
    }
	
  	protected boolean checkIfDefinitionIsComplete()
  	{
  		// The switch expression must be complete as well as the cases and the superclass part.
  		return super.checkIfDefinitionIsComplete() &&
  			   getSwitchExpression().isDefinitionComplete() &&
  			   areComponentsComplete(getCasesInternal());
  	}
	
	/** Construct new Simple Case Expression with parameters SwitchExpression, Cases, and ElseExpression
	 */
	public SimpleCaseExpression(TypedExpression switchExpression, SimpleCase[] cses, TypedExpression elseExpression)
	{
		super(elseExpression);
		
		validateValue(switchExpression);
		validateValues(cses, 1);
		
		m_SwitchExpression = switchExpression;
		// The constructor copies the array, so later changes to the caller's array do not reach
		// this object.
		m_Cases = (SimpleCase[]) cses.clone();
		initialize();
	}
	
	/** Construct new Simple Case Expression object with parameters SwitchExpression, Cases, and ElseExpression
	 */
	public SimpleCaseExpression(TypedExpression switchExpression, List<SimpleCase> cses, TypedExpression elseExpression)
	{
		super(elseExpression);
		
		validateValue(switchExpression);
		validateValues(cses, 1);
		
		m_SwitchExpression = switchExpression;
		m_Cases = new SimpleCase[cses.size()];
		cses.toArray(m_Cases);
		initialize();
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object data)
	{
		return visitor.visitSimpleCaseExpression(this, data);
	}
	
	/** Returns a copy of the array of simple cases for this case expression. */
	public SimpleCase[] getCases()
	{
		return getCasesInternal().clone();
	}
	
	/** Returns the switch expression for this simple case expression. */
	public TypedExpression getSwitchExpression()
	{
		return m_SwitchExpression;
	}
	
	// Begin Private Data
	private SimpleCase[] m_Cases = null;
	private TypedExpression m_SwitchExpression = null;
	// End Private Data
}
