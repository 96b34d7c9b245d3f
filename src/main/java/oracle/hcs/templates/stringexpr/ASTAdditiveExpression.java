/*
 * Adds or subtracts two operands as doubles, or passes a single operand through as text; a null
 * operand counts as 0, so "6" minus "9" gives "-3.0".
 */
package oracle.hcs.templates.stringexpr;

public class ASTAdditiveExpression extends ExprNode

{
  /**
   * True selects addition; left false, the default, makes two-operand nodes subtract.
   */
  private boolean add;

  public ASTAdditiveExpression(int id)
  {
    super(id);
  }

  public ASTAdditiveExpression(StringExprParser p, int id)
  {
    super(p, id);
  }

  public void setAdd(boolean a)
  {
    add = a;
  }

  public String getValue()
  {
    Object o1 = getValue(0);

    if ( jjtGetNumChildren() == 1 )

      return o1 == null? "0":o1.toString();

    Object o2 = getValue(1);

    double d1 = Double.parseDouble(o1 == null? "0":o1.toString());

    double d2 = Double.parseDouble(o2 == null? "0":o2.toString());

    if ( add )

      return String.valueOf(d1 + d2);

    else

      return String.valueOf(d1 - d2);
  }
}
