/*
 * Describes a function signature: name, function type, return type, category, flags and two
 * argument lists, one for ordinary arguments and one for hierarchy arguments. validate checks
 * supplied expressions and keywords against both lists via
 * FunctionDescriptorArgument.validateList, and throwUsageException turns the signature text built
 * by toSyntax into an InvalidArguments error.
 */
package oracle.hcs.syntax;

/**
 * FunctionDescriptor is an immutable description of a function: its name,
 * type, return type, category and argument lists. Instances are created
 * within this package only.
 */
public final class FunctionDescriptor
{
  /**
   * Function types are separate bit flags, from 1 up to 512 for AGGREGATION_EXPRESSION_FUNCTION,
   * so each occupies its own bit.
   */
  public static final int PSEUDO_COLUMN_FUNCTION = 1;
  public static final int ROW_FUNCTION           = PSEUDO_COLUMN_FUNCTION << 1;
  public static final int OLAP_FUNCTION          = PSEUDO_COLUMN_FUNCTION << 2;   
  public static final int OLAP_HIER_FUNCTION     = PSEUDO_COLUMN_FUNCTION << 3;
  public static final int AGGREGATION_FUNCTION   = PSEUDO_COLUMN_FUNCTION << 4;
  public static final int ALLOCATION_FUNCTION    = PSEUDO_COLUMN_FUNCTION << 5;
  public static final int FORECAST_FUNCTION      = PSEUDO_COLUMN_FUNCTION << 6;
  public static final int CONDITION_FUNCTION      = PSEUDO_COLUMN_FUNCTION << 7;
  public static final int QUERY_FUNCTION      = PSEUDO_COLUMN_FUNCTION << 8;
  public static final int AGGREGATION_EXPRESSION_FUNCTION =
                                                         PSEUDO_COLUMN_FUNCTION << 9;

  private FunctionDescriptorArgument[] m_Arguments = null;

  private String m_Name = null;

  private String m_Category = null;

  private boolean m_AWFunction = false;

  private DataType m_ReturnType = null;

  private int m_FunctionType = 0;

  private boolean m_PseudoColumn = false;

  private  FunctionDescriptorArgument[] m_HierarchyArguments = null;

  private
    FunctionDescriptorArgument[] getHierarchyArgumentsInternal()
  {
   return m_HierarchyArguments;
  }

  protected  FunctionDescriptorArgument[] getArgumentsInternal()
  {
   return m_Arguments;
  }

  /**
   * The argument arrays are stored as given, not copied, so the caller must not change them
   * afterward; only getArguments hands out a copy.
   */
  FunctionDescriptor( String functionName,
                    int functionType,
                    DataType returnType,
                    String category,
                    boolean isAWFunction,
                    boolean isPsuedoColumn,
                    FunctionDescriptorArgument[] argumentList,
                    FunctionDescriptorArgument[] hieArgumentList
                    )
  {
    m_Name = functionName;
    m_AWFunction = isAWFunction;
    m_Category = category;
    m_Arguments = argumentList;
    m_ReturnType = returnType;
    m_FunctionType = functionType;
    m_PseudoColumn = isPsuedoColumn;
    m_HierarchyArguments = hieArgumentList;
  }

  void toSyntax(StringBuffer buffer)
  {
    buffer.append(getFunctionName());
    FunctionDescriptorArgument.printArguments(getArgumentsInternal(),buffer);
  }

  /**
   * Validates the given arguments and hierarchy arguments against this
   * descriptor's argument lists.
   */
  public boolean validate(
    FunctionArgument[] expressions,
    FunctionArgument[] keywords,
    FunctionArgument[] hierExpressions,
    FunctionArgument[] hierKeywords,
    ValidationContext vContext)
  {
    // The return type is set on the context before either argument list is checked, so it is in
    // place during those checks.
    vContext.setCurrentDataType(getFunctionReturnType());
    int numProcessedExpressions = 0;

    if (null != expressions)
    {
      numProcessedExpressions = expressions.length;
    }

    // The count returned by validateList must equal the number of expressions, zero for a null
    // array; for example three expressions against a returned two fail the match.
    if (FunctionDescriptorArgument.validateList(expressions,
                                                keywords,
                                                getArgumentsInternal(),
                                                vContext,
                                                0)!=
        numProcessedExpressions)
    {
      return false;
    }

    int numProcessedHierExpressions = 0;

    if (null != hierExpressions)
    {
      numProcessedHierExpressions = hierExpressions.length;
    }

    // Hierarchy arguments get the same count check against their own list; both checks must pass
    // for true.
    if (FunctionDescriptorArgument.validateList(hierExpressions,
                                                hierKeywords,
                                                getHierarchyArgumentsInternal(),
                                                vContext,
                                                0)!=
        numProcessedHierExpressions)
    {
      return false;
    }

    return true;
  }

  void throwUsageException()
  {
      // Builds the usage text as the function name followed by the printed argument list, then
      // throws, so this method never returns normally.
      StringBuffer buffer = new StringBuffer();
      toSyntax(buffer);
      throw new SyntaxException("InvalidArguments",buffer.toString());
  }

  public final String getFunctionName()
  {
   return m_Name;
  }
  
  public final String getCategory()
  {
    return m_Category;
  }

  public final boolean isAWFunction()
  {
   return m_AWFunction;
  }
  public final FunctionDescriptorArgument[] getArguments()
  {
    // Returns a shallow copy so callers cannot reorder or replace the stored arguments.
    return (FunctionDescriptorArgument[])m_Arguments.clone();
  }
  public final DataType getFunctionReturnType()
  {
   return m_ReturnType;
  }

  public int getFunctionType()
  {
   return m_FunctionType;
  }

  public boolean isPseudoColumn()
  {
    return m_PseudoColumn;
  }
}
