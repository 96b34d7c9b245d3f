/*
 * Serializes a node as an XML element named after its runtime class's simple name, with an
 * optional context attribute. Subclasses fill in attributes, CDATA text and child elements through
 * the three empty hooks.
 */
package oracle.hcs.syntaxbuilder.spec;

public abstract class NodeWithContext
{
  protected String context;

  public void setContext(String context)
  {
    this.context = context;
  }

  public String getContext()
  {
    return context;
  }

  public void toXml(StringBuilder sb)
  {
    sb.append('<');
    sb.append(getClass().getSimpleName());

    addAttribute(sb, "context", context);
    addAttributes(sb);
    sb.append('>');
    addCData(sb);
    addChildren(sb);
    sb.append('<');
    sb.append('/');
    sb.append(getClass().getSimpleName());
    sb.append('>');
  }

  protected final void addAttribute(StringBuilder sb, String name, String value)
  {
    // A null value omits the attribute entirely. Other values are written as given inside double
    // quotes.
    if (value != null)
    {
      sb.append(' ');
      sb.append(name);
      sb.append('=');
      sb.append('\"');
      sb.append(value);
      sb.append('\"');
    }
  }

  protected void addAttributes(StringBuilder sb)
  {
  }

  protected void addChildren(StringBuilder sb)
  {
  }

  protected void addCData(StringBuilder sb)
  {
  }
}
