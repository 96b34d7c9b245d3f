/*
 * Category that carries insertable syntax text plus type, button and default flags. The text is
 * written as a CDATA section inside the element.
 */
package oracle.hcs.syntaxbuilder.spec;

public class Insertable extends Category
{
  protected String text;
  protected String type;
  protected boolean isButton;
  protected boolean isDefault;

  public Insertable()
  {
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getType()
  {
    return type;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  /**
   * Returns the text given to setText.
   */
  public String getSyntax()
  {
    return text;
  }

  public void setButton(boolean isButton)
  {
    this.isButton = isButton;
  }

  public void setButton(String isButton)
  {
    // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other string
    // gives false.
    this.isButton = Boolean.parseBoolean(isButton);
  }

  public boolean isButton()
  {
    return isButton;
  }

  public void setDefault(String isDefault)
  {
    this.isDefault = Boolean.parseBoolean(isDefault);
  }

  public void setDefault(boolean isDefault)
  {
    this.isDefault = isDefault;
  }

  public boolean isDefault()
  {
    return isDefault;
  }


  @Override
  protected void addCData(StringBuilder sb)
  {
    if (text != null)
    {
      sb.append("<![CDATA[");
      sb.append(text);
      sb.append("]]>");
    }
  }

  @Override
  protected void addAttributes(StringBuilder sb)
  {
    super.addAttributes(sb);
    // The superclass attributes are written first. False flags are left out rather than written as
    // "false".
    if (isButton)
      addAttribute(sb, "button", String.valueOf(isButton));

    if (isDefault)
      addAttribute(sb, "default", String.valueOf(isDefault));
  }
}
