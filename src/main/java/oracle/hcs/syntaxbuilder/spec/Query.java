/*
 * Spec node whose query text is written as character data, not as an attribute.
 */
package oracle.hcs.syntaxbuilder.spec;

public class Query extends NodeWithContext
{
  protected String text;

  public Query()
  {
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  @Override
  protected void addCData(StringBuilder sb)
  {
    // Null text writes nothing, not even an empty CDATA section.
    if (text != null)
    {
      sb.append("<![CDATA[");
      sb.append(text);
      sb.append("]]>");
    }
  }
}
