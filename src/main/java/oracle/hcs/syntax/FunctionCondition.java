/*
 * Represents a condition that calls a named condition function on an argument list. Construction
 * stores only the name and arguments; validate looks up a matching descriptor of type
 * CONDITION_FUNCTION through the descriptor catalog and replaces the arguments with the processed
 * ones it receives, and toSyntax prints the name followed by the argument list in parentheses.
 */
package oracle.hcs.syntax;

import java.util.List;

/**
 * A condition formed by calling a built-in condition function with
 * a list of arguments.
 */
public final class FunctionCondition extends Condition
{
  private String m_FunctionName;
  private FunctionDescriptor m_FunctionDescriptor;
  private FunctionArgument[] m_Arguments;

  private FunctionArgument[] getArgumentsInternal()
  {
    return m_Arguments;
  }

  void toSyntax(SyntaxPrintingContext context)
  {
      context.append(getFunctionName());
      Expression.printExpressions(getArgumentsInternal(),context);
  }

  public SyntaxObject validate(ValidationContext vContext)
  {


    vContext.push(this);

    // Sized to the current argument count, this array is handed to the catalog and then becomes
    // the stored arguments, so arguments read after validation are the processed ones.
    FunctionArgument[] processedArguments =
        new FunctionArgument[getArgumentsInternal().length];

    // The catalog is asked only for CONDITION_FUNCTION descriptors, with UnknownConditionFunction
    // as the message key; the descriptor stays null until this runs.
    m_FunctionDescriptor =
        FunctionDescriptorCatalog.getValidFunctionDescriptor(getFunctionName(),
                                                getArgumentsInternal(),
                                                processedArguments,
                                                null,
                                                null,
                                                FunctionDescriptor.CONDITION_FUNCTION,
                                                "UnknownConditionFunction",
                                                vContext);
    m_Arguments = processedArguments;
    // The context is popped only after the lookup and the argument swap, balancing the push above.
    vContext.pop();
    return this;
  }


  public FunctionCondition(String functionName, FunctionArgument args[])
  {
    validateValue(functionName);
    m_FunctionName = functionName;
    m_Arguments = getFunctionArgumentArrayClone(args);
    initialize();
  }

  public FunctionCondition(String functionName, List<FunctionArgument> args)
  {
    this(functionName,
          getFunctionArgumentArrayClone(args));
  }

  /**
   * Constructor for a condition function with no arguments.
   */
  public FunctionCondition(String functionName)
  {
    // The fixed-arity constructors build an array and delegate, so every path shares the name
    // check in the array constructor.
    this(functionName,new FunctionArgument[0]);
  }

  public FunctionCondition(String functionName, FunctionArgument p1)
  {
    this(functionName, new FunctionArgument[]{p1});
  }
  
  public FunctionCondition(String functionName, FunctionArgument p1, FunctionArgument p2)
  {
    this(functionName, new FunctionArgument[]{p1,p2});
  }
  
  public FunctionCondition(String functionName, FunctionArgument p1, FunctionArgument p2, FunctionArgument p3)
  {
    this(functionName, new FunctionArgument[]{p1,p2,p3});
  }
  
  public FunctionCondition(String functionName, FunctionArgument p1, FunctionArgument p2, FunctionArgument p3, FunctionArgument p4)
  {
    this(functionName, new FunctionArgument[]{p1,p2,p3,p4});
  }
  



  public Object visit(SyntaxObjectVisitor visitor, Object param)
  {
    return visitor.visitFunctionCondition(this, param);
  }

  public FunctionArgument[] getArguments()
  {
    return (FunctionArgument[])getArgumentsInternal().clone();
  }

  public FunctionDescriptor getFunctionDescriptor()
  {
    return m_FunctionDescriptor;
  }
  public String getFunctionName()
  {
    return m_FunctionName;
  }

  
}
