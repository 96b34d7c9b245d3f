/*
 * Rounds a numeric operand down as a double, so "-3.3333333333333335" becomes "-4.0"; operands
 * that isNumeric rejects are returned unchanged.
 */
package oracle.hcs.templates.stringexpr;

public class ASTFloor extends ExprNode
{
  public ASTFloor(int id)
  {
    super(id);
  }

  public ASTFloor(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    String str0 = getValue(0).toString();

    if ( isNumeric(str0) )
    {
      return String.valueOf(Math.floor(Double.parseDouble(str0)));
    }
    else
    {
      return str0;
    }
  }
}
