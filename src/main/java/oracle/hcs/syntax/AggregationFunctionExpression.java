/*
 * Represents an AGGREGATE(...) OVER (...) expression with an optional SUM, AVG, MAX or MIN
 * operator. The constructor normalizes the function name, validate resolves a function descriptor
 * and the over clause and sets the result type, and toSyntax prints the expression with the
 * operator only for version 1.2 or later.
 */
package oracle.hcs.syntax;

import java.util.List;

public final class AggregationFunctionExpression extends TypedExpression
{
	
	private String m_FunctionName;
	private FunctionDescriptor m_FunctionDescriptor;
	private FunctionArgument [] m_Arguments;
	private AggregateOverClause m_OverClause;
	private String m_OperatorName = null;
	
	
	public Object visit(SyntaxObjectVisitor visitor, Object o)
	{
		return visitor.visitAggregationFunctionExpression(this, o);
	}
	
	private FunctionArgument[] getArgumentsInternal()
	{
		return m_Arguments;
	}
	
	
	void toSyntax(SyntaxPrintingContext context)
	{
         
        context.append("AGGREGATE");
        
        printExpressions(getArgumentsInternal(), context);
        
        context.append(" OVER (");      
        context.print(getOverClause());        
        context.append(")");
        		
		if(getOperatorName()!= null && getOperatorName().length()>0 && context.isMetadataXMLVersionSameOrLaterThan("1.2"))
		{
			context.append(" OPERATOR "+getOperatorName());
		}
	}

	public SyntaxObject validate(ValidationContext context)
	{
	    context.push(this);
	    FunctionArgument[] convertedArguments = new FunctionArgument[getArgumentsInternal().length];          
	    // Looks up the descriptor for the stored name with the current arguments; the catalog
	    // fills convertedArguments, which then replaces m_Arguments.
	    m_FunctionDescriptor = FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(), getArgumentsInternal(), convertedArguments,null,null, 512 ,"UnknownAggregationFunction", context);
	    
	    m_Arguments = convertedArguments;
	    
	    m_OverClause = (AggregateOverClause)context.validate(m_OverClause);
	        	    
	    context.pop();
	       
	    // The data type is read from the context after the lookup and pop, so it reflects what
	    // validation left there.
	    setDataType(context.getCurrentDataType()); 
	    
	    return this;
	}
	/**
	 * Only the arguments are tested; the over clause is not part of this check.
	 */
	protected boolean checkIfDefinitionIsComplete() 
	{		
		return areComponentsComplete(getArgumentsInternal());		
	}
	
	
	/**
	 * The stored function name is always AGGREGATE; any other name is checked against SUM, AVG,
	 * MAX and MIN and kept upper-cased as the operator, so sum yields operator SUM and prints
	 * OPERATOR SUM.
	 */
	private AggregationFunctionExpression(String functionName, FunctionArgument [] arguments,                                 
			                              AggregateOverClause overClause, 
			                              boolean cloneArguments)
	{
		validateValue(functionName);
		this.m_FunctionName = "AGGREGATE";
		if(!functionName.equalsIgnoreCase("AGGREGATE"))
		{
			validateEnum(functionName, new String[] {"SUM", "AVG", "MAX", "MIN"});
			m_OperatorName =  functionName.toUpperCase();
		}
		
        validateValue(overClause);
        this.m_OverClause = overClause;
        
        if(cloneArguments)
        {
        	this.m_Arguments = (FunctionArgument[])arguments.clone();
        }
        else
        {
        	this.m_Arguments = arguments;
        }

        initialize();
	}
	
	
	
	
	
	public AggregationFunctionExpression(String functionName, FunctionArgument argument, AggregateOverClause overClause)
	{
		this(functionName, new FunctionArgument[]{ argument }, overClause, true);  // array cloned
	}
	
	
	public AggregationFunctionExpression(String functionName, List<FunctionArgument> arguments, AggregateOverClause overClause)
	{
		this(functionName, getFunctionArgumentArrayClone(arguments), overClause, false);  // array copied	
	}
	
	/**
	 * Returns a shallow copy; the argument objects themselves are shared.
	 */
	public FunctionArgument[] getArguments()
	{
		return (FunctionArgument[]) this.getArgumentsInternal().clone();  // array cloned
	}
	
    public FunctionDescriptor getFunctionDescriptor()
    {
        return m_FunctionDescriptor;
    }
	
    public String getFunctionName()
    {
    	return m_FunctionName;
    }
    
    // Get the Aggregation Operator Name 
    public String getOperatorName()
    {
    	return m_OperatorName;
    }
    
    public AggregateOverClause getOverClause()
    {
    	return m_OverClause;
    }

}
