/*
 * Accepts one real argument only if it is a Condition, storing it in the resolved array at the
 * same index, and prints its name in quotes. It never changes the context's data type.
 */
package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */
public final class FunctionDescriptorConditionArgument extends FunctionDescriptorArgument
{
  private String m_ArgumentName = null;

  public String getArgumentName()
  {
    return m_ArgumentName;
  }    

  FunctionDescriptorConditionArgument(String name, boolean optional, boolean repeated)
  {
    super(optional, repeated);
    m_ArgumentName = name;
  }
  
  @Override
  int validate(FunctionArgument[] realArgs,
               FunctionArgument[] resolvedArgs,
               ValidationContext ctx, int realArgCount)
  {
    FunctionArgument arg = null;
    // When realArgCount is past the end, arg stays null and fails the instanceof test, so a
    // missing argument returns -1; for example, two real arguments with realArgCount 2 fail.
    if (realArgs.length > realArgCount)
      arg = realArgs[realArgCount];
    if (arg instanceof Condition)
    {
      resolvedArgs[realArgCount] = arg;
      return realArgCount+1;
    }
    return -1;
  }
  
  @Override
  public void toSyntaxInternal(StringBuffer out)
  {
    out.append("'");
    out.append(getArgumentName());
    out.append("'");
  }
}
