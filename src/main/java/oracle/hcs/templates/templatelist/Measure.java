package oracle.hcs.templates.templatelist;

/**
 * A measure of a template list and whether it is selected.
 */
public class Measure
{
  private String  name;
  private boolean selected;

  public Measure()
  {
  }

  public Measure(String name, boolean selected)
  {
    this.name = name;
    this.selected = selected;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /**
   * Sets the selected flag from the XML attribute.
   */
  public void setSelected(String selected)
  {
    // "yes" or "true" in any case gives true; anything else, null included, gives false.
    this.selected = "yes".equalsIgnoreCase(selected) || Boolean.parseBoolean(selected);
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public String toXML()
  {
    // Writes true or false, not yes or no; the string setter reads either form back.
    return "  <Measure name=\"" + name + "\" selected=\"" + selected + "\"/>\n";
  }
}
