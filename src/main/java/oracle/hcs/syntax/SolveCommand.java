package oracle.hcs.syntax;

public final class SolveCommand extends SimpleCommand
{
  public static final String NO_PARALLELISM_OPTION    = "";
  public static final String SERIAL_OPTION            = "SERIAL";
  public static final String PARALLEL_OPTION          = "PARALLEL";

  /** @see #getParallelismOption() **/
  private String m_parallelismOption = null;


  /**
   * The only instances that exist, since the constructor is private. Code elsewhere can compare
   * against these by reference.
   */
  public static final SolveCommand SOLVE;
  public static final SolveCommand SOLVE_SERIAL;
  public static final SolveCommand SOLVE_PARALLEL;

  static
  {
    SOLVE        = new SolveCommand(NO_PARALLELISM_OPTION);
    SOLVE_SERIAL = new SolveCommand(SERIAL_OPTION);
    SOLVE_PARALLEL = new SolveCommand(PARALLEL_OPTION);
  }

  
  /**
   * @param option - one of  {@link #NO_PARALLELISM_OPTION}, {@link #PARALLEL_OPTION} or {@link #SERIAL_OPTION}
   * @see #getParallelismOption()
   */
  private SolveCommand(String option)
  {
    // no input verification because private constructor
    m_parallelismOption = option;
  }

  
  /**
   * For example, SOLVE_PARALLEL prints "SOLVE PARALLEL".
   */
  void toSyntax(SyntaxPrintingContext context)
  {
    context.append("SOLVE");

    // Reference comparison: this holds only for the instance built from NO_PARALLELISM_OPTION
    // itself, which is SOLVE, and so SOLVE prints without an option.
    if (NO_PARALLELISM_OPTION != getParallelismOption())
    {
      context.append(" ");  
      context.append(getParallelismOption());
    }
  }


  public Object visit(SyntaxObjectVisitor visitor, Object data)
  {
    return visitor.visitSolveCommand(this, data);
  }


  /**
   * @return {@link #NO_PARALLELISM_OPTION}, {@link #PARALLEL_OPTION} or 
   *         {@link #SERIAL_OPTION} 
   * 
   * @see #SOLVE
   * @see #SOLVE_PARALLEL
   * @see #SOLVE_SERIAL
   */
  public String getParallelismOption()
  {
    return m_parallelismOption;
  }
}
