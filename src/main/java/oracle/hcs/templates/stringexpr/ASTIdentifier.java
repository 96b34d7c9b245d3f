package oracle.hcs.templates.stringexpr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ASTIdentifier extends ExprNode
{
  private static final Logger LOG =
    Logger.getLogger(ASTIdentifier.class.getName());

  public ASTIdentifier(int id)
  {
    super(id);
  }

  public ASTIdentifier(StringExprParser p, int id)
  {
    super(p, id);
  }

  private String name;

  public String getName()
  {
    return name;
  }

  public void setName(String value)
  {
    name = value;
  }

  /**
   * Resolves the name through the parser-wide ParamValue, which ASTLoop replaces for each loop
   * element. The braces are removed first, so "{measure}" is looked up as "measure".
   */
  public Object getValue()
  {
    // Call out to instance specified value
    // This should return the parameter specified value
    ParamValue paramValue = StringExprParser.getParamValue();

    String paramName = name;

    // Chop off { and } if present
    if ( paramName.startsWith("{") )
      paramName = paramName.substring(1, paramName.length());
    if ( paramName.endsWith("}") )
      paramName = paramName.substring(0, paramName.length() - 1);

    if ( paramName != null )
    {
      try
      {
        return paramValue.getValue(paramName);
      }
      catch (Throwable t)
      {
        // Any Throwable from the lookup, checked or unchecked, is logged at SEVERE instead of
        // propagating.
        LOG.log(Level.SEVERE,t.getMessage(),t);
        // Fall back to the bare parameter name
        return paramName;
      }
    }
    return paramName;
  }

  public String toString()
  {
    return "identifier: " + name;
  }
}
