/*
 * Returns the character count of the operand's text; a null operand throws NullPointerException.
 */
package oracle.hcs.templates.stringexpr;

public class ASTLength extends ExprNode
{
  public ASTLength(int id)
  {
    super(id);
  }

  public ASTLength(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    return String.valueOf(getValue(0).toString().length());
  }
}
