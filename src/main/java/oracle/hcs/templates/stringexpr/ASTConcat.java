/*
 * Joins every element of the first operand with the second operand as separator, returning null if
 * either operand is null.
 */
package oracle.hcs.templates.stringexpr;

import java.util.Iterator;

public class ASTConcat extends ExprNode
{
  public ASTConcat(int id)
  {
    super(id);
  }

  public ASTConcat(StringExprParser p, int id)
  {
    super(p, id);
  }

  public String getValue()
  {
    String result = "";
    Object o2 = getValue(1);
    if ( o2 == null ) return null;
    // The separator is evaluated first and has its quotes removed by stripQuotes.
    String concatStr = stripQuotes(o2.toString());

    Object oList = getValue(0);    
    if ( oList == null ) return null;

    if ( oList != null )
    {
      Iterator iter = iterator(oList);
      while ( iter.hasNext() )
      {
        Object oToConcat = iter.next();
        // $fl-quirk$, shouldn't happen, but in case it does, allow it
        String strToConcat = "(null)";
        if ( oToConcat != null )
          strToConcat = oToConcat.toString();
        result += strToConcat + concatStr;
      }
      // Every element adds a trailing separator, so one separator's length is cut off: state and
      // city with "," become "state,city," and then "state,city". An empty list yields "".
      if ( result.length() > 0 )
        result = result.substring(
          0, result.length() - concatStr.length());
    }
    return result;
  }
}
