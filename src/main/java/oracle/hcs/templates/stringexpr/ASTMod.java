/*
 * Takes the remainder of two numeric operands as doubles. If the divisor is not numeric it returns
 * the dividend as a double, and if the dividend is not numeric it returns the dividend's text
 * unchanged.
 */
package oracle.hcs.templates.stringexpr;

public class ASTMod extends ExprNode
{
  public ASTMod(int id)
  {
    super(id);
  }

  public ASTMod(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    String str0 = getValue(0).toString();
    String str1 = getValue(1).toString();

    if ( isNumeric(str0) )
    {
      double d0 = Double.parseDouble(str0);
      if ( isNumeric(str1) )
      {
        // Java's double remainder takes the dividend's sign, so mod(10,3) gives "1.0" and
        // mod(-10,3) gives "-1.0".
        return String.valueOf(d0 % Double.parseDouble(str1));
      }
      else
      {
        return String.valueOf(d0);
      }
    }
    else
    {
      return str0;
    }
  }
}
