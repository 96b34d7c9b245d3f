package oracle.hcs.syntax;

/**
 * Functions in HCS are defined with argument descriptors that are used to 
 * generate syntax documentation and validate function arguments.
 *
 */

public final class FunctionDescriptorDimensionArgument 
               extends FunctionDescriptorArgument
{
  //bitmask of various types of dimension / hierarchy arguments
  public static final int DIMENSION_LEVEL = 1; // e.g. DIMENSION_NAME.LEVEL_NAME
  public static final int PRIMARY_DIMENSION = 2; // e.g. DIMENSION_NAME
  public static final int HIERARCHY_LEVEL = 4; // e.g. DIMENSION_NAME.HIERARCHY_NAME.LEVEL_NAME
  public static final int LEVEL_HIERARCHY = 8; // e.g. DIMENSION_NAME.HIERARCHY_NAME
  public static final int VALUE_HIERARCHY = 16; // e.g. DIMENSION_NAME.LEVEL_NAME.VALUE or DIMENSION_NAME.HIERARCHY_NAME.LEVEL_NAME.VALUE
  
  public String getArgumentName()
  { 
    return m_Name;
  }    
  public int getMask()
  { 
    return m_Mask;
  }    

  //minimum number of expected components (segments in the name)
  public static int getMinExpectedNumComponents(int mask)
  {
    if ((mask & PRIMARY_DIMENSION) > 0)
      return 2;
    if ((mask & LEVEL_HIERARCHY) > 0)
      return 3;
    if ((mask & VALUE_HIERARCHY) > 0)
      return 3;
    if ((mask & DIMENSION_LEVEL) > 0)
      return 3;
    
    // should only be hierarchy level
    return 4;
    
  }

  //maximum number of expected components (segments in the name)
  public static int getMaxExpectedNumComponents(int mask)
  {
    if ((mask & HIERARCHY_LEVEL) > 0)
      return 4;
    
    if ((mask & LEVEL_HIERARCHY) > 0)
      return 3;
    if ((mask & VALUE_HIERARCHY) > 0)
      return 3;
    if ((mask & DIMENSION_LEVEL) > 0)
      return 3;
    
    if ((mask & PRIMARY_DIMENSION) > 0)
      return 2;
    
    return 2;
    
  }
  
  private String m_Name = null;
  private int m_Mask = 0;
  
  FunctionDescriptorDimensionArgument(String name, 
                                      int mask,
                                      boolean optional, 
                                      boolean repeated)
  {
    super(optional, repeated);
    m_Name = name;
    m_Mask = mask;
  }
  
  int validate(FunctionArgument[] realArgs, 
               FunctionArgument[] resolvedArgs,                 
               ValidationContext ctx, int realArgCount)
  {
    FunctionArgument arg = null;
    if (realArgs.length > realArgCount)
      arg = realArgs[realArgCount];   
    
    //try to resolve an unresolved reference to a dimension argument
    //matching the mask
    if (arg instanceof UnresolvedExpression)
    {
      UnresolvedExpression unres = (UnresolvedExpression) arg;
      // Resolution may produce something other than a DimensionArgument. The check below then
      // returns -1.
      arg = unres.resolveToDimension(ctx, getMask());
    }
    
    if (!(arg instanceof DimensionArgument))
      return -1;
    
    DimensionArgument name = (DimensionArgument) arg;
    // The context's validated object replaces the parsed one, and the cast requires it to still be
    // a DimensionArgument.
    name = (DimensionArgument) ctx.validate(name);
    
    //new arguments added at realArgCount'th index
    resolvedArgs[realArgCount] = name;
    //the argument was successfully validated
    return realArgCount+1;
  }
  
  public void toSyntaxInternal(StringBuffer out)
  {
    out.append(getArgumentName());
  }
}
