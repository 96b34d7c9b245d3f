/*
 * Accepts a real argument only if it equals the fixed keyword. If a return data type was given,
 * the context's current data type is overwritten with it. The keyword is printed by its name, and
 * it is never separated by commas.
 */
package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */

public final class FunctionDescriptorKeywordArgument 
               extends FunctionDescriptorArgument
{
  private KeywordArgument m_Keyword = null;
  private DataType m_ReturnDataType = null;
  
  FunctionDescriptorKeywordArgument(KeywordArgument keyword, 
                                    DataType returnDataType, 
                                    boolean optional)
  {
    // Repeated is always false, so a keyword descriptor matches at most one real argument at its
    // position.
    super(optional, false);
    m_ReturnDataType = returnDataType;
    m_Keyword = keyword;
  }

  int validate(FunctionArgument[] realArgs, FunctionArgument[] resolvedArgs,   
               ValidationContext ctx, int realArgCount)
  {
    FunctionArgument arg = null;
    if (realArgs.length > realArgCount)
      arg = realArgs[realArgCount];

    if (arg instanceof KeywordArgument)
    {
      KeywordArgument kw = (KeywordArgument) arg;
      if (kw.equals(getKeyword()))
      {
        if (null != getReturnDataType())
        {
          ctx.setCurrentDataType(getReturnDataType());
        }
        resolvedArgs[realArgCount] = arg;
        return realArgCount+1;
      }
    }
    //the keyword argument was not successfully validated
    return -1;
  }
  
  public void toSyntaxInternal(StringBuffer out)
  {
    out.append(getKeyword().getName());
  }
  
  @Override
  boolean needsComma(boolean start) 
  { 
    // Returning false for both sides makes printArguments join a keyword to its neighbours with a
    // single space instead of ", ". For example, a quoted expression argument followed by a
    // keyword prints as 'expr' KEYWORD.
    return false; 
  }
  
  public KeywordArgument getKeyword() {
    return m_Keyword;
  }
  
  public DataType getReturnDataType() {
    return m_ReturnDataType;
  }

}
