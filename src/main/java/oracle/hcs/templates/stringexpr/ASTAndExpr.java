package oracle.hcs.templates.stringexpr;

public class ASTAndExpr extends ExprNode
{
  public ASTAndExpr(int id)
  {
    super(id);
  }
  
  public ASTAndExpr(StringExprParser p, int id)
  {
    super(p, id);
  }

  /**
   * Operands are read as booleans. Any text other than "true", in any case, counts as false.
   */
  public String getValue()
  {
    boolean b1 = Boolean.valueOf(getValue(0).toString());
    if ( jjtGetNumChildren() == 1 )
    {
      return String.valueOf(b1);
    }
    // The second operand is only evaluated when the first is true
    return String.valueOf(b1 && Boolean.valueOf(getValue(1).toString()));
  }
}
