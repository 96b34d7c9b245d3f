/*
 * Holds the name, description and caption format strings and an optional comment. These can be set
 * through the setters or through setRule, which picks the field by a case-insensitive type. toXML
 * writes them as a single TemplateNameFormat element, which Template.toXML(false) embeds.
 */
package oracle.hcs.templates.templatelist;

/**
 * TemplateNameFormat class is used to define
 * the rules for creating template names and descriptions
 * from a base template name.
 */
public class  TemplateNameFormat
{
  private String          name;
  private String          description;
  private String          caption;
  private String          comment;


  /**
   * Constructor
   */
  public TemplateNameFormat()
  {
  }


// METHODS

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setCaption(String caption)
  {
    this.caption = caption;
  }

  public String getCaption()
  {
    return this.caption;
  }

  public void setComment(String comment)
  {
    this.comment = comment;
  }

  public String getComment()
  {
    return this.comment;
  }
  
  /**
   * The three checks are independent. A type matching none of name, description or caption changes
   * nothing, and a null type throws NullPointerException.
   */
  public void setRule(String type, String format)
  {
    if (type.equalsIgnoreCase("name"))
    {
      this.name = format;
    }
    if (type.equalsIgnoreCase("description"))
    {
      this.description = format;
    }
    if (type.equalsIgnoreCase("caption"))
    {
      this.caption = format;
    }
  }


  public String toXML()
  {
    StringBuffer buf = new StringBuffer();

    if (comment != null)
    {
      // The comment is written as an XML comment before the element and is not escaped.
      buf.append ("<!-- " + comment + "-->\n");
    }
    buf.append("    <TemplateNameFormat");
    // A null field is written as the text "null", because escapeXml returns null and string
    // concatenation prints it.
    buf.append ("       name=\""+ Template.escapeXml(name) + "\"\n");
    buf.append("          description=\""+ Template.escapeXml(description) + "\"\n");
    buf.append("          caption=\""+ Template.escapeXml(caption) + "\"\n");
    buf.append("/>");
    return buf.toString();
  }
}
