/*
 * Base for solve steps given as a function name with an optional argument array. toSyntax prints
 * the name, and prints the argument list only when there is at least one argument. validate(level,
 * ctx) asks the function catalog for a matching descriptor at the caller's level and swaps in the
 * resolved arguments. A null argument array is kept as null throughout: it validates to null,
 * counts as complete and is returned as null.
 */
package oracle.hcs.syntax;

public abstract class SolveStepCommand extends SimpleCommand
{
    void toSyntax(SyntaxPrintingContext context)
    {
        context.append(getFunctionName());
        
        if ((null != getArgumentsInternal()) && (getArgumentsInternal().length > 0))
        {
          Expression.printExpressions(getArgumentsInternal(), context);
        }
    }
  
    SyntaxObject validate(int level, ValidationContext ctx)
    {
      ctx.push(this);
      
      // Stays null when there are no arguments, so the catalog receives null for both the given
      // and the resolved arrays.
      FunctionArgument[] resolvedArguments = null;
      if (null != getArgumentsInternal()) 
      {
        resolvedArguments = new FunctionArgument[getArgumentsInternal().length];
      }
      m_FunctionDescriptor =
          FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(),
                                                             getArgumentsInternal(),
                                                             resolvedArguments,
                                                             null,
                                                             null,
                                                             level,
                                                             "UnknownSolveFunction",
                                                             ctx);
      // The catalog has filled resolvedArguments, and it now replaces the original arguments.
      m_Arguments = resolvedArguments;
      ctx.pop();
  
      return this;
    }
  	
  	protected boolean checkIfDefinitionIsComplete()
  	{
  		if (null != getArgumentsInternal())
  		{
  			return areComponentsComplete(getArgumentsInternal());
  		}
  		return true;
  	}

    private FunctionArgument[] getArgumentsInternal()
    {
      return m_Arguments;
    }

    /**
     * With shouldClone false the caller's array is kept as is, so the caller must not change it
     * afterwards.
     */
    SolveStepCommand(String functionName, FunctionArgument[] arguments, boolean shouldClone)
    {
        super();
        validateValue(functionName);
        
        m_FunctionName = functionName;
        if (shouldClone)
        {
          m_Arguments = getFunctionArgumentArrayClone(arguments);
        }
        else
        {
          m_Arguments = arguments;
        }
    }
  	
    /** Returns a copy of the array of function arguments. 
     */
    public FunctionArgument[] getArguments()
    {
        FunctionArgument[] arguments = getArgumentsInternal();
        // The copy is shallow, so callers cannot replace elements of the stored array.
        return (null == arguments) ? null : arguments.clone();
    }
  	
    public FunctionDescriptor getFunctionDescriptor()
    {
        return m_FunctionDescriptor;
    }
  	
    /** Returns the name of the function that this solve step command represents.
     */
    public String getFunctionName()
    {
        return m_FunctionName;
    }
  	
    // Begin Private Data
    private String m_FunctionName;
    /**
     * Null until validate runs.
     */
    private FunctionDescriptor m_FunctionDescriptor;
    private FunctionArgument[] m_Arguments;
    // End Private Data
}
