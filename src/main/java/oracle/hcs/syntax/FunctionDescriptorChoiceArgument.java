package oracle.hcs.syntax;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */

public final class FunctionDescriptorChoiceArgument 
               extends FunctionDescriptorArgument
{  
  private FunctionDescriptorArgument[] getChoicesInternal()
  {
    return m_Choices;
  }
  
  private FunctionDescriptorArgument[] m_Choices;
  
  FunctionDescriptorChoiceArgument(FunctionDescriptorArgument[] choices,
                                   boolean optional,
                                   boolean repeated)
  {
    super(optional, repeated);
    m_Choices = choices;
  }
  
  /**
   * Choices are tried in order and the first match wins, so a broader choice placed earlier hides
   * a later one.
   */
  int validate(FunctionArgument[] realArgs, 
               FunctionArgument[] resolvedArgs,
               ValidationContext ctx, int realArgCount)
  {
    for (int i=0; i<getChoicesInternal().length; i++)
    {
      //if a prior attempt at validation was made only partially completed
      //successfully, the data type is probably incorrect for the next attempt
      //reset the data type from when started
      DataType currentDataType = ctx.getCurrentDataType();
      // The cast requires the context's list to be an ArrayList, otherwise it throws. The snapshot
      // lets a failed choice be undone before the next one is tried.
      List unresolvedIDs = (List) ((ArrayList)ctx.getUnresolvedIDs()).clone();
      //nextArgCount = result = realArgCount + no.of choice args validated
      int nextArgCount = getChoicesInternal()[i].validate(realArgs,
                                                          resolvedArgs, 
                                                          ctx,
                                                          realArgCount);
      if (-1 != nextArgCount)
        return nextArgCount;
      //invalid arguments found, reset return data type
      ctx.setCurrentDataType(currentDataType);
      ctx.setCurrentUnresolvedIDs(unresolvedIDs);
    }    
    //none of the choices were successful; pass failure up to (sub-)group
    return -1;
  }
  
  /**
   * Choices a and b print as "(a | b)".
   */
  public void toSyntaxInternal(StringBuffer out)
  {
    out.append("(");
    for (int i=0; i<getChoicesInternal().length; i++)
    {
      if (i!=0)
        out.append(" | ");
      getChoicesInternal()[i].toSyntax(out);
    }
    out.append(")");
  }

  /**
   * An empty choice list asks for no comma. Otherwise the first choice decides for both the start
   * and the end.
   */
  boolean needsComma(boolean start) 
  { 
    if (getChoicesInternal().length == 0)
      return false;
    return getChoicesInternal()[0].needsComma(start);
  }
  
   public FunctionDescriptorArgument[] getChoices()
  {
    return m_Choices;
  }  
}
