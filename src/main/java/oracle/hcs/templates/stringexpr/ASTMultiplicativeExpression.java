/*
 * Multiplies or divides two numeric operands as doubles, or passes a single operand through as
 * text.
 */
package oracle.hcs.templates.stringexpr;

public class ASTMultiplicativeExpression extends ExprNode
{
  /**
   * Left false, the default, makes two-operand nodes divide.
   */
  private boolean multiply;

  public ASTMultiplicativeExpression(int id)
  {
    super(id);
  }

  public ASTMultiplicativeExpression(StringExprParser p, int id)
  {
    super(p, id);
  }

  public void setMultiply(boolean m)
  {
    multiply = m;
  }

  public String getValue()
  {
    if ( jjtGetNumChildren() == 1 )
      return getValue(0).toString();

    String str0 = getValue(0).toString();
    String str1 = getValue(1).toString();

    // If either side fails isNumeric, the first operand's text is returned instead.
    if ( isNumeric(str0) && isNumeric(str1) )
    {
      // Both operands are evaluated a second time here, after their first evaluation above.
      double d0 = Double.parseDouble(getValue(0).toString());
      double d1 = Double.parseDouble(getValue(1).toString());

      // Double arithmetic makes 10/3 give "3.3333333333333335", while dividing by zero gives
      // "Infinity" or "NaN" instead of throwing.
      if ( multiply )
        return String.valueOf(d0 * d1);
      else
        return String.valueOf(d0 / d1);
    }
    else
    {
      // Non-numeric operands, return the first value
      return getValue(0).toString();
    }
  }
}
