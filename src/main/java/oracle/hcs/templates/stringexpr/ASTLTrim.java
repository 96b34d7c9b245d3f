/*
 * Removes leading whitespace with the ^\s+ pattern; trailing whitespace is kept.
 */
package oracle.hcs.templates.stringexpr;

public class ASTLTrim extends ExprNode
{
  public ASTLTrim(int id)
  {
    super(id);
  }

  public ASTLTrim(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    return getValue(0).toString().replaceAll("^\\s+", "");
  }
}
