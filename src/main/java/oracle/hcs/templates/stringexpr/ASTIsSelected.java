package oracle.hcs.templates.stringexpr;

import java.util.Iterator;
import java.util.List;

/**
 * Returns the second argument if the first argument is an identifier found
 * in the list of visible identifiers set by calling setVisibleIdentifiers,
 * otherwise the third argument.
 */
public class ASTIsSelected extends ExprNode
{
  private List<String> visibleIdentifiers;

  public ASTIsSelected(int id)
  {
    super(id);
  }

  public ASTIsSelected(StringExprParser p, int id)
  {
    super(p, id);
  }

  public void setVisibleIdentifiers(List<String> vi)
  {
    visibleIdentifiers = vi;
  }

  public Object getValue()
  {
    // The first argument is matched by its written name, braces included, and is not evaluated.
    // Any other node kind leaves an empty name that never matches.
    Node firstChild = jjtGetChild(0);

    String mustBEnc = "";

    if ( firstChild instanceof ASTIdentifier )
    {
      mustBEnc = ((ASTIdentifier)firstChild).getName();
    }

    // Both branches are evaluated before the match is known.
    Object o1 = getValue(1);
    Object o2 = getValue(2);

    // With no visible list set, the third argument is always returned.
    if ( visibleIdentifiers != null )
    {
      Iterator iter = visibleIdentifiers.iterator();
      while ( iter.hasNext() )
      {
        String ident = (String)iter.next();
        
        // The identifier match ignores case
        if ( mustBEnc.equalsIgnoreCase("{" + ident + "}") )
        {
          return o1;
        }
      }
    }

    return o2;
  }
}
