/*
 * Accepts one real argument that is an IdentifierArgument and records it in the resolved array at
 * the same index. When built with LOSSLESS_TYPE, it also folds the identifier's SQL data type into
 * the context's current data type, so later descriptors in the list see the combined type.
 */
package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */
public final class FunctionDescriptorIdentifierArgument 
               extends FunctionDescriptorArgument
{     
  public static final int NO_EFFECT = 0;
  public static final int LOSSLESS_TYPE = 1;
  
  public String getArgumentName()
  { 
    return m_Name;
  }    
  
  public int getReturnTypeEffect() { return m_ReturnTypeEffect; }
  
  private String m_Name = null;
  private int m_ReturnTypeEffect = NO_EFFECT;
  
  FunctionDescriptorIdentifierArgument(String name, 
                                       boolean optional,
                                       boolean repeated,
                                       int returnTypeEffect)
  {
    super(optional, repeated);
    m_Name = name;
    m_ReturnTypeEffect = returnTypeEffect;
  }
  
  int validate(FunctionArgument[] realArgs,
               FunctionArgument[] resolvedArgs,
               ValidationContext ctx, int realArgCount)
  {
    FunctionArgument arg = null;
    // Reading past the end of realArgs leaves arg null, which fails the instanceof test and
    // returns -1.
    if (realArgs.length > realArgCount)
      arg = realArgs[realArgCount];
    if (arg instanceof IdentifierArgument)
    {
      IdentifierArgument arg2 = (IdentifierArgument) arg;
      //new arguments added at realArgCount'th index
      resolvedArgs[realArgCount] = arg;
      // Under LOSSLESS_TYPE, the first identifier with a data type seeds the context type. Each
      // later one replaces it with getLosslessType of the current and new types. An identifier
      // whose data type is null leaves the context type as it was.
      if (getReturnTypeEffect() == LOSSLESS_TYPE) 
      {
        DataType localCurrentDataType = 
          arg2.getSQLDataType().getDataType();
        if (null != localCurrentDataType) 
        {
          if (null == ctx.getCurrentDataType())
          {
            ctx.setCurrentDataType(localCurrentDataType);
          } 
          else 
          {
            DataType currentDataType = 
              ctx.getCurrentDataType();
            ctx.setCurrentDataType(currentDataType.getLosslessType(localCurrentDataType));
          }
        }
      }
      return realArgCount+1;
    }
    //the argument was not successfully validated
    return -1;
  }
  
  public void toSyntaxInternal(StringBuffer out)
  {
    out.append(getArgumentName());
  }
}
