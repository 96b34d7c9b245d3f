/*
 * Appends the second operand's text to the first's, returning null when either is null.
 */
package oracle.hcs.templates.stringexpr;

public class ASTConcatStringElement extends ExprNode
{
  public ASTConcatStringElement(int id)
  {
    super(id);
  }

  public ASTConcatStringElement(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    Object o1 = getValue(0);
    Object o2 = getValue(1);
    if ( o1 == null || o2 == null ) return null;
    return o1.toString() + o2.toString();
  }
}
