package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */

public abstract class FunctionDescriptorArgument
{
  private boolean m_Optional;
  private boolean m_Repeated;
  private static final boolean DEBUG_MODE = false;

  FunctionDescriptorArgument(boolean optional, boolean repeated)
  {
    m_Optional = optional; m_Repeated = repeated;
  }
  
  //prints the syntax of an argument list
  static void printArguments(FunctionDescriptorArgument[] args, 
                             StringBuffer buff)
  {
    buff.append("(");
    for (int i=0; i<args.length; i++)
    {
      FunctionDescriptorArgument arg = args[i];
      if (i!=0)
      {
        // A comma is written only when this argument's start and the previous argument's end both
        // want one. Keywords turn it into a space, so descriptors a, KEYWORD, b print "(a KEYWORD
        // b)".
        if (arg.needsComma(true) && args[i-1].needsComma(false))
          buff.append(", ");
        else
          buff.append(" ");
      }
      arg.toSyntax(buff);      
    }
    buff.append(")");
  }

  /**
   * Matches the real arguments against the descriptors, starting at realArgCount, and returns the
   * index of the next unconsumed real argument, or -1 on failure. When both arrays are null it
   * returns 0, and when only one is null it returns -1. Trailing real arguments may remain
   * unconsumed.
   */
  static int validateList(FunctionArgument[] realArgs, 
                          FunctionArgument[] resolvedArgs,
                          FunctionDescriptorArgument[] args, 
                          ValidationContext ctx,
                          int realArgCount)
  {    
    if (null == realArgs && null == args)
      return 0;
    if (null == realArgs && null != args)
      return -1;
    if (null != realArgs && null == args)
      return -1;
    boolean repeated = false;
    int nextArgCount = realArgCount;
    int i = 0;
    while (i < args.length)
    {
      FunctionDescriptorArgument arg = args[i];
      //store the data type
      DataType currentDataType = ctx.getCurrentDataType();
      int result = arg.validate(realArgs, resolvedArgs, ctx, nextArgCount);
      //outcome = -1 means no match for the argument
      if (-1 == result)
      {
        //reset the data type after every failed attempt to validate
        ctx.setCurrentDataType(currentDataType);
        //if in the middle of a repeat, move on to the next argument
        if (repeated)
        {
          // A repeated descriptor that has matched at least once ends quietly on its first miss. A
          // required repeated descriptor that never matches still fails the list.
          repeated = false;
          i++;
          continue;
        }
        //a required argument did not match, return -1 (unsuccessful)
        else if (!arg.isOptional())
          return -1;
        //the optional argument was not found, try the next argument
        i++;
        continue;
      }
      else
      {
        //the argument was successfully validated; result is the index
        //of the next real argument to validate
        nextArgCount = result;
        //if repeated do not increment the counter, stay where you are
        if (arg.isRepeated())
        {
          // The index stays on the same descriptor, so it keeps consuming arguments until a match
          // fails.
          repeated = true;
          continue;
        }
        i++;
        continue;
      }
    }
    //return post count
    return nextArgCount;
  }
  
  //implemented in subclasses to validate an argument;
  //returns -1 if failure; otherwise, returns the post count 
  abstract int validate(FunctionArgument[] realArgs, 
                        FunctionArgument[] resolvedArgs,
                        ValidationContext ctx, int realArgCount);
  
  //implemented in subclasses to output syntax for this argument
  public abstract void toSyntaxInternal(StringBuffer out);
  
  //subclasses override to say whether a comma separates this argument
  //from its neighbour at the start or end
  boolean needsComma(boolean start) { return true; }
  
  public final boolean isOptional() { return m_Optional; } 
  public final boolean isRepeated() { return m_Repeated; }
  
  final void toSyntax(StringBuffer buff)
  {
    if (isOptional())
      buff.append("[");
    toSyntaxInternal(buff);
    if (isOptional())
      buff.append("]");
    // A repeated argument named x prints as "x[, x]...".
    if (isRepeated())
    {
      buff.append("[, ");
      toSyntaxInternal(buff);
      buff.append("]...");
    }
  }
}
