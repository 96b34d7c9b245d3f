/*
 * Returns its only operand as an Object without conversion, so list values pass through intact.
 */
package oracle.hcs.templates.stringexpr;

public class ASTExpression extends ExprNode
{
  public ASTExpression(int id)
  {
    super(id);
  }

  public ASTExpression(StringExprParser p, int id)
  {
    super(p, id);
  }

  public Object getValue()
  {
    return getValue(0);
  }
}
