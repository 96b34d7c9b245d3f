/*
 * Rounds a numeric operand up as a double, so "3.3333333333333335" becomes "4.0"; operands that
 * isNumeric rejects are returned unchanged.
 */
package oracle.hcs.templates.stringexpr;

public class ASTCiel extends ExprNode
{
  public ASTCiel(int id)
  {
    super(id);
  }

  public ASTCiel(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    String str0 = getValue(0).toString();

    if ( isNumeric(str0) )
    {
      return String.valueOf(Math.ceil(Double.parseDouble(str0)));
    }
    else
    {
      return str0;
    }
  }
}
