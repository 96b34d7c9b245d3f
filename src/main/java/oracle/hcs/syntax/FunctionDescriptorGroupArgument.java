/*
 * Treats a nested descriptor list as one argument. Validation hands the sub-list to the base class
 * list matcher, starting at the caller's position. Syntax output prints the sub-list in its own
 * parentheses. Comma placement uses the first sub-argument on the start side and the last on the
 * end side.
 */
package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */

public final class FunctionDescriptorGroupArgument extends
    FunctionDescriptorArgument
{

  private FunctionDescriptorArgument[] m_SubArguments = null;

  private FunctionDescriptorArgument[] getSubArgumentsInternal()
  {
    return m_SubArguments;
  }

  FunctionDescriptorGroupArgument(FunctionDescriptorArgument[] subArgs,
                                  boolean optional, boolean repeated)
  {
    super(optional, repeated);
    m_SubArguments = subArgs;
  }

  @Override
  int validate(FunctionArgument[] realArgs, FunctionArgument[] resolvedArgs,
               ValidationContext ctx, int realArgCount)
  {
    //return post count
    int nextArgCount = validateList(realArgs, resolvedArgs, 
                                    getSubArgumentsInternal(), ctx, realArgCount);
    // Either the index after the last real argument the sub-list used, or -1 when a required
    // sub-argument failed.
    return nextArgCount;
  }

  @Override
  public void toSyntaxInternal(StringBuffer out)
  {
    printArguments(getSubArgumentsInternal(), out);
  }

  @Override
  boolean needsComma(boolean start)
  {
    // An empty group has nothing to separate, so printArguments joins it to its neighbours with a
    // space.
    if (getSubArgumentsInternal().length == 0)
      return false;
    if (start)
      return getSubArgumentsInternal()[0].needsComma(true);
    else
      return getSubArgumentsInternal()[getSubArgumentsInternal().length - 1].needsComma(false);
  }
}
