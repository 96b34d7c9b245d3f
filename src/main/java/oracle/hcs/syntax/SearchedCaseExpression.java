package oracle.hcs.syntax;

import java.util.List;

/** Represents a CASE expression.
 */
public final class SearchedCaseExpression extends CaseExpression
{
	private SearchedCase[] getCasesInternal()
	{
		return m_Cases;
	}
    
    /**
     * Each case goes on its own line after "CASE ". ELSE is printed only when an else expression
     * is present, and "END " keeps a trailing space.
     */
    void toSyntax(SyntaxPrintingContext context)
    {
        context.append("CASE ");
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
      // Only the superclass part is validated inside the push/pop. The cases are validated after
      // the pop.
      super.validate(ctx); // Validate the superclass
      ctx.pop();
      
      ctx.validateComponents(this, getCasesInternal());
      // The data type starts from NULL_TYPE. Each THEN expression, then the ELSE expression,
      // passes through validateExpression in order, each call receiving the state returned by the
      // previous one.
      setDataType(DataType.NULL_TYPE);
      
      int state = -1;
      for (int i=0; i<getCasesInternal().length; i++)
      {
        state = validateExpression(getCasesInternal()[i].getThenExpression(), state);
      }
      
      // The else expression may be null here, as toSyntax allows.
      validateExpression(getElseExpression(), state);
    
      return this;
    }
	
  	protected boolean checkIfDefinitionIsComplete()
  	{
  		return super.checkIfDefinitionIsComplete() &&
  		       areComponentsComplete(getCasesInternal());
  	}
	
	/** Construct new Searched Case Expression with parameters cses and elseExpression
	 */
	public SearchedCaseExpression(SearchedCase[] cses, TypedExpression elseExpression)
	{
		super(elseExpression);
		
		validateValues(cses, 1);
		
		// The constructor copies the array, so later changes to the caller's array do not reach
		// this object.
		m_Cases = (SearchedCase[]) cses.clone();
		initialize();
	}
	
	/** Construct new Searched Case Expression object with parameters cses and elseExpression
	 */
	public SearchedCaseExpression(List<SearchedCase> cses, TypedExpression elseExpression)
	{
		super(elseExpression);
		
		validateValues(cses, 1);
		
		// The array is sized from the list so toArray fills it rather than allocating a new one.
		m_Cases = new SearchedCase[cses.size()];
		cses.toArray(m_Cases);
		initialize();
	}
	
	public Object visit(SyntaxObjectVisitor visitor, Object data)
	{
		return visitor.visitSearchedCaseExpression(this, data);
	}
	
	/** Returns a copy of the array of searched cases for this searched case expression. */
	public SearchedCase[] getCases()
	{
		return getCasesInternal().clone();
	}
	
	// Begin Private Data
	private SearchedCase[] m_Cases = null;
	// End Private Data
}
