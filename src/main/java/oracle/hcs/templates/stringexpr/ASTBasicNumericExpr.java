/*
 * Returns the string form of its only operand; a null operand throws NullPointerException.
 */
package oracle.hcs.templates.stringexpr;

public class ASTBasicNumericExpr extends ExprNode
{
  public ASTBasicNumericExpr(int id)
  {
    super(id);
  }

  public ASTBasicNumericExpr(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    return getValue(0).toString();
  }
}
