/*
 * Compares two operands numerically with the operator set through setOperator and returns "true"
 * or "false".
 */
package oracle.hcs.templates.stringexpr;

public class ASTComparison extends ExprNode
{
  /**
   * One of =, <, >, >=, <= or <>; any other text makes getValue return "false", and null throws.
   */
  String operator;

  public ASTComparison(int id)
  {
    super(id);
  }

  public ASTComparison(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {  
    Object o1 = getValue(0);
    Object o2 = getValue(1);

    // Both sides are parsed as doubles, so "2" = "2.0" is true and non-numeric text throws
    // NumberFormatException.
    double d1 = Double.parseDouble(o1.toString());
    double d2 = Double.parseDouble(o2.toString());

    boolean result = false;

    if ( operator.equals("=") )        result = (d1 == d2);
    else if ( operator.equals("<") )   result = (d1 < d2);
    else if ( operator.equals(">") )   result = (d1 > d2);
    else if ( operator.equals(">=") )  result = (d1 >= d2);
    else if ( operator.equals("<=") )  result = (d1 <= d2);
    else if ( operator.equals("<>") )  result = (d1 != d2);

    return String.valueOf(result);
  }

  public void setOperator(String operator)
  {
    this.operator = operator;
  }
}
