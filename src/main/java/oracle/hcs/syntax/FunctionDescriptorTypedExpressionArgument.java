/*
 * Accepts one real argument that is, or can be resolved into, a TypedExpression whose data type
 * fits the descriptor's category. An UnresolvedExpression is first tried as a column expression.
 * The validated expression goes into the resolved array, and the return-type effect then updates
 * the context's current data type.
 */
package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used
 * to generate syntax documentation and validate function arguments.
 *
 */
public final class FunctionDescriptorTypedExpressionArgument extends
    FunctionDescriptorArgument
{

  public static final int NO_EFFECT = 0;
  public static final int LOSSLESS_TYPE = 1;
  /**
   * NO_EFFECT leaves the context type alone. LOSSLESS_TYPE widens it across matched arguments.
   * CLOB_OR_VARCHAR2 replaces it with one of those two types.
   */
  public static final int CLOB_OR_VARCHAR2 = 2;

  public String getArgumentName()
  {
    return m_ArgumentName;
  }
 
  public int getDataTypeCategory()  {
    return m_DataTypeCategory;
  }
  
  public int getReturnTypeEffect() {
    return m_ReturnTypeEffect;
  }
  
  private String m_ArgumentName = null;
  private int m_DataTypeCategory = -1;
  private int m_ReturnTypeEffect = NO_EFFECT;

  FunctionDescriptorTypedExpressionArgument(String argumentName,
                                            int dataTypeCategory,
                                            int returnTypeEffect,
                                            boolean optional,
                                            boolean repeated)
  {
    super(optional, repeated);
    m_ArgumentName = argumentName;
    m_DataTypeCategory = dataTypeCategory;
    m_ReturnTypeEffect = returnTypeEffect;
  }

  int validate(FunctionArgument[] realArgs, FunctionArgument[] resolvedArgs,    
               ValidationContext ctx, int basePostCount)
  {
    FunctionArgument arg = null;
    if (realArgs.length > basePostCount)
      arg = realArgs[basePostCount];


    //an unresolved argument may resolve into a column expression
    if (arg instanceof UnresolvedExpression)
      arg = ((UnresolvedExpression) arg).resolveToColumnExpression(ctx);
    
    if (arg instanceof TypedExpression)
    {
      TypedExpression exp = (TypedExpression) arg;
      // The expression is validated before its type is read, and the validated object, not the
      // original, is what gets stored in resolvedArgs.
      exp = (TypedExpression) ctx.validate(exp);
      DataType dt = exp.getDataType();
      // A category mismatch returns -1 and leaves resolvedArgs unset. The calling list or choice
      // then restores the data type it saved before the attempt.
      if (dt.matchesCategory(getDataTypeCategory(), true))
      {
        switch (getReturnTypeEffect())
        {
          // The first matching argument sets the current type. Each later one replaces it with
          // getLosslessType of the current type and its own.
          case LOSSLESS_TYPE:
          {
            if (null == ctx.getCurrentDataType())
              ctx.setCurrentDataType(exp.getDataType());
            else
              ctx.setCurrentDataType(ctx.getCurrentDataType()
                                       .getLosslessType(exp.getDataType()));
            break;
          }
          case CLOB_OR_VARCHAR2:
          {
            //return VARCHAR2 if the type matches category 1,
            //otherwise return CLOB
            if (exp.getDataType().matchesCategory(1))
              ctx.setCurrentDataType(DataType.VARCHAR2);
            else
              ctx.setCurrentDataType(DataType.CLOB);            
            break;
          }
        }
        
        //new arguments added at basePostCount'th index
        resolvedArgs[basePostCount] = exp;
        //the argument was successfully validated
        return basePostCount + 1;
      }
    }
    
    //the argument was not successfully validated
    return -1;
  }

  public void toSyntaxInternal(StringBuffer out)
  {
    out.append("'");
    out.append(getArgumentName());
    out.append("'");
  }

}
