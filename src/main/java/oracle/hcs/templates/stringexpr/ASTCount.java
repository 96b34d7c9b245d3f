/*
 * Returns the element count of a List operand, "1" for a single String, and "0" for anything else,
 * including null.
 */
package oracle.hcs.templates.stringexpr;

import java.util.List;

public class ASTCount extends ExprNode
{

  public ASTCount(int id)
  {
    super(id);
  }

  public ASTCount(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    String result = "0";
    Object o1 = getValue(0);

    // For example, {levels} holding state and city counts as "2".
    if ( o1 instanceof List )
    {
      List l = (List)o1;
      result = String.valueOf(l.size());
    }
    
    // A single string counts as one element
    if ( o1 instanceof String )
    {
      result = "1";
    }
    
    return result;
  }
}
