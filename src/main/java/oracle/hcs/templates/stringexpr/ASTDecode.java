/*
 * Matches the first operand's text against search/result pairs, returning the first matching
 * result, else a trailing default, else null.
 */
package oracle.hcs.templates.stringexpr;

public class ASTDecode extends ExprNode
{
  public ASTDecode(int id)
  {
    super(id);
  }

  public ASTDecode(StringExprParser p, int id)
  {
    super(p, id);
  }

  public Object getValue()
  {
    int numOfChildren = jjtGetNumChildren();
    Object o1 = getValue(0);
    if ( o1 == null ) return null;
    
    String val = o1.toString();

    // Each result operand is evaluated before the comparison, even for pairs that do not match.
    for ( int i = 1; i < numOfChildren; i += 2 )
    {
      String searchStr = getValue(i).toString();
      if ( i + 1 < numOfChildren )
      {
        Object result = getValue(i + 1);
        if ( val.equals(searchStr) )
        {
          return result;
        }
      }
    }

    // An even child count means a default is left over: decode('Z', 'Y', 'Year', 'Q', 'Quarter',
    // 'default') has six children and returns 'default'.
    if ( numOfChildren % 2 == 0 )
    {
      return getValue(numOfChildren - 1);
    }

    return null;
  }
}
