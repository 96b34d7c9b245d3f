/*
 * Uppercases only the first character and leaves the rest as is, so "abc" gives "Abc" and "aBC"
 * gives "ABC".
 */
package oracle.hcs.templates.stringexpr;

public class ASTInitcap extends ExprNode
{
  public ASTInitcap(int id)
  {
    super(id);
  }

  public ASTInitcap(StringExprParser p, int id)
  {
    super(p, id);
  }

  /**
   * An empty string is returned directly because substring(0, 1) would throw on it.
   */
  public String getValue()
  {
    String str = getValue(0).toString();
    return str.length() == 0 ? str : str.substring(0, 1).toUpperCase() + str.substring(1);
  }
}
