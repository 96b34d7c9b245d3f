/*
 * Returns the operand's text in lower case; a null operand throws NullPointerException.
 */
package oracle.hcs.templates.stringexpr;

public class ASTLower extends ExprNode
{
  public ASTLower(int id)
  {
    super(id);
  }

  public ASTLower(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    return getValue(0).toString().toLowerCase();
  }
}
