package oracle.hcs.syntax;

import java.util.List;

/** Row Function Expression
 */
public final class RowFunctionExpression extends RowExpression
{
  /**
   * Returns the stored array itself, not a copy, so internal callers may read and replace entries
   * in place.
   */
  private FunctionArgument[] getArgumentsInternal()
  {
    return m_Arguments;
  }
  
  /**
   * Only the public array constructor asks for a copy. The one- to four-argument and no-argument
   * constructors build a fresh array, so nothing outside holds a reference to m_Arguments.
   */
  private RowFunctionExpression(String functionName, FunctionArgument[] arguments, boolean shouldClone)
  {
    super();
    
    // Rejects a bad name before any field is set.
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
    // Runs only after both fields are assigned.
    initialize();
  }
  
  /**
   * Prints the function name, then usually the argument list. Before validate has run the
   * descriptor is null, so the argument list is always printed then, even when it is empty.
   */
  void toSyntax(SyntaxPrintingContext context)
  {
    context.append(getFunctionName());
    
    /* Pseudo columns without arguments are printed without an argument list.
     */
    if (getArgumentsInternal().length == 0 && 
        getFunctionDescriptor() != null && 
        getFunctionDescriptor().isPseudoColumn())
    {
      /* We don't print any arguments
       */
    }
    else
    {
      // Reached with an empty array too, for any function that is not a known pseudo column.
      Expression.printExpressions(getArgumentsInternal(), context);
    }
  }
  
  /**
   * Resolves the descriptor, replaces the arguments with their resolved forms, and takes the data
   * type from the context. It returns this object, not a new one.
   */
  public SyntaxObject validate(ValidationContext ctx)
  {
    ctx.push(this);
    
    // An EXTRACT unit given as a column name that matches one of the unit choices becomes a keyword argument.
    if (m_FunctionName.equals("EXTRACT"))
    {
      FunctionDescriptor[] descriptors = FunctionDescriptorCatalog.getFunctionDescriptors("EXTRACT");
      // If no EXTRACT descriptor is found, the arguments go to the lookup below unchanged.
      if (descriptors != null && descriptors.length > 0)
      {
        // Only consider the first.
        FunctionDescriptor descriptor = descriptors[0];
        FunctionDescriptorArgument[] fdaArray = descriptor.getArguments();
        // Only an unresolved first argument is rewritten. A literal or an already-typed expression
        // is left as it is.
        if (m_Arguments.length > 0 && (m_Arguments[0] instanceof UnresolvedExpression))
        {
          // Resolving as a column yields the bare name to compare with the unit keywords.
          ColumnExpression argExpression = ((UnresolvedExpression) m_Arguments[0]).resolveToColumnExpression(ctx);
          String argString = argExpression.getColumnName();
          if (fdaArray.length > 0 && (fdaArray[0] instanceof FunctionDescriptorChoiceArgument))
          {
            FunctionDescriptorChoiceArgument fdaChoiceArg = (FunctionDescriptorChoiceArgument) fdaArray[0];
            FunctionDescriptorArgument[] choiceArgs = fdaChoiceArg.getChoices();
            for (FunctionDescriptorArgument fdarg : choiceArgs)
            {
              // Each choice is printed to text so it can be compared with the column name. The
              // comparison uses String.equals, so it is exact and case-sensitive.
              StringBuffer buf = new StringBuffer();
              fdarg.toSyntax(buf);
              if (argString.equals(buf.toString()))
              {
                // Replaces the entry in place. This must happen before the descriptor lookup so
                // the lookup sees a keyword rather than a column.
                m_Arguments[0] = new KeywordArgument(argString);
                break;
              }
            }
          }
        }
      }
    }

    
    // Same length as the input. The catalog call fills it with the resolved form of each argument.
    final FunctionArgument[] resolvedArguments = new FunctionArgument[getArgumentsInternal().length];
    // The level here is fixed at 3, whereas SolveStepCommand passes the level its caller gives.
    m_FunctionDescriptor =
      FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(),
                                                           getArgumentsInternal(),
                                                           resolvedArguments,
                                                           null,
                                                           null,
                                                           3,
                                                           "UnknownRowFunction",
                                                           ctx);
    // From here on, the resolved arguments replace the originals, so a second validate starts from
    // the resolved forms.
    m_Arguments = resolvedArguments;
    ctx.pop();
    // Read after the pop, once the lookup has run.
    setDataType(ctx.getCurrentDataType());
    
    return this;
  }
  
  protected boolean checkIfDefinitionIsComplete()
  {
    return areComponentsComplete(getArgumentsInternal());
  }
  
  /** Construct new Row Function Expression object with parameters FunctionName and FunctionArguments.
   * @param functionName The function name in this container may not be null or an empty string.
   * @param arguments The arguments in this container may not be null or contain null.
   */
  public RowFunctionExpression(String functionName, FunctionArgument[] arguments)
  {
    this(functionName, arguments, true);
  }
  
  /** Construct new Row Function Expression object with parameters FunctionName and FunctionArguments.
   * @param functionName The function name in this container may not be null or an empty string.
   * @param arguments The arguments in this container may not be null or contain null.
   */
  public RowFunctionExpression(String functionName, List<FunctionArgument> arguments)
  {
    // The list is turned into an array first, so the private constructor is told not to copy it
    // again.
    this(functionName, getFunctionArgumentArrayClone(arguments), false);
  }
  
  /** Construct new Row Function Expression object with parameter FunctionName.
   * @param functionName The function name in this container may not be null or an empty string.
   */
  public RowFunctionExpression(String functionName)
  {
    this(functionName, new FunctionArgument[0], false);
  }
  
  /** Construct new Row Function Expression object with parameters
   * FunctionName, FunctionArgument1
   * @param functionName The function name in this container may not
   * be null or an empty string.
   * @param argument1 The first argument in this container may not be
   * null.
   */
  public RowFunctionExpression(String functionName, FunctionArgument argument1)
  {
    this(functionName, new FunctionArgument[] {argument1}, false);
  }
  
  /** Construct new Row Function Expression object with parameters
   * FunctionName, FunctionArgument1, FunctionArgument2
   * @param functionName The function name in this container may not
   * be null or an empty string.
   * @param argument1 The first argument in this container may not be
   * null.
   * @param argument2 The second argument in this container may not
   * be null.
   */
  public RowFunctionExpression(String functionName, FunctionArgument argument1, FunctionArgument argument2)
  {
    this(functionName, new FunctionArgument[] {argument1, argument2}, false);
  }
  
  /** Construct new Row Function Expression object with parameters
   * FunctionName, FunctionArgument1, FunctionArgument2, FunctionArgument3
   * @param functionName The function name in this container may not
   * be null or an empty string.
   * @param argument1 The first argument in this container may not be
   * null.
   * @param argument2 The second argument in this container may not
   * be null.
   * @param argument3 The third argument in this container may not
   * be null.
   */
  public RowFunctionExpression(String functionName, FunctionArgument argument1, FunctionArgument argument2, FunctionArgument argument3)
  {
    this(functionName, new FunctionArgument[] {argument1, argument2, argument3}, false);
  }
  
  /** Construct new Row Function Expression object with parameters
   * FunctionName, FunctionArgument1, FunctionArgument2, FunctionArgument3, FunctionArgument4
   * @param functionName The function name in this container may not
   * be null or an empty string.
   * @param argument1 The first argument in this container may not
   * be null.
   * @param argument2 The second argument in this container may not
   * be null.
   * @param argument3 The third argument in this container may not
   * be null.
   * @param argument4 The fourth argument in this container may not
   * be null.
   */
  public RowFunctionExpression(String functionName, FunctionArgument argument1, FunctionArgument argument2, FunctionArgument argument3, FunctionArgument argument4)
  {
    this(functionName, new FunctionArgument[] {argument1, argument2, argument3, argument4}, false);
  }
  
  /** Accepts a visitor that performs some operation on this syntax object.
   * Correctly calls the "visit" method appropriate for this object type.
   * This method allows new operations on syntax objects to be performed
   * without changing the syntax object types.
   * @param visitor The visitor performing an operation on this syntax object.
   * @param data Data passed from the accept call site to the visitXxx site.
   * @return An object that represents the result of an operation on this syntax object.
   */
  public Object visit(SyntaxObjectVisitor visitor, Object data)
  {
    return visitor.visitRowFunctionExpression(this, data);
  }
  
  /** Returns a copy of the array of function arguments. */
  public FunctionArgument[] getArguments()
  {
    // Shallow copy: the caller can reorder or replace entries without affecting this object, but
    // the argument objects themselves are shared.
    return getArgumentsInternal().clone();
  }
  
  public FunctionDescriptor getFunctionDescriptor()
  {
    return m_FunctionDescriptor;
  }
  
  /** Returns the name of the function that this row function expression represents. */
  public String getFunctionName()
  {
    return m_FunctionName;
  }
  
  // Begin Private Data
  private String m_FunctionName;
  
  private FunctionDescriptor m_FunctionDescriptor;
  
  private FunctionArgument[] m_Arguments;
  // End Private Data
}
