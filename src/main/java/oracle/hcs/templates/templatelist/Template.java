package oracle.hcs.templates.templatelist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A single selectable template. Its XML takes a short or a full form depending on whether a name
 * format is set.
 */
public class  Template extends BaseTemplate
{
  final static public String  TEMPLATE_TYPE_DEFAULT = "default";
  final static public String  TEMPLATE_TYPE_NOTFOUND = "notfound";

  private String          type;
  private String          doc;
  private boolean         selected;
  private boolean         hasEditor;
  private TemplateNameFormat     templateNameFormat;
  private List<TemplateDependent>  templateDependencies = new ArrayList<TemplateDependent>();
  private boolean         defaultTemplate;
  private boolean         button;
  private List<Param>     params;
  private List<TemplateGroup>         childTemplateGroups       = new ArrayList<TemplateGroup>();

  private static final String TIME = "TIME";
  private String          icon;

  /**
   * Constructor
   */
  public Template()
  {
  }


// METHODS

  /**
   * Indicates if template represents a time filter.
   */
  public boolean isTime()
  {
    // A prefix test after upper-casing, so "time" and "TimeRange" both count as time filters.
    if (type != null && type.toUpperCase().startsWith(TIME))
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  /**
   * Adds template name format - used to generate the names for
   * templates when parameters are combined with base name.
   */
  public void addTemplateNameFormat(TemplateNameFormat templateNameFormat)
  {
    // Same as setTemplateNameFormat. Only one format is held, so a later call replaces an earlier
    // one.
    this.templateNameFormat = templateNameFormat;
  }

  /**
   * Sets template name format - used to generate the names for
   * templates when parameters are combined with base name.
   */
  public void setTemplateNameFormat(TemplateNameFormat templateNameFormat)
  {
    this.templateNameFormat = templateNameFormat;
  }

  /**
   * Gets template name format - used to generate the names for
   * templates when parameters are combined with base name.
   */
  public TemplateNameFormat getTemplateNameFormat()
  {
    return this.templateNameFormat;
  }
  
  /**
   * Sets type for template. 
   */
  @Override
  public void setType(String type)
  {
    this.type = type;
  }
  
  /**
   * Gets type for template. 
   */
  @Override
  public String getType()
  {
    return type;
  }
  
  /*
   * Helper method to set up in editor whether template has an editor associated
   * with it or not.
   */
  public void setHasEditor(String hasEditor)
  {
    // Can only switch the flag on. "no", "false" or null leave it unchanged.
    if ((hasEditor != null) && (hasEditor.equalsIgnoreCase("YES") || hasEditor.equalsIgnoreCase("TRUE")))
    {
      this.hasEditor = true;
    }
  }
  
  public boolean getHasEditor()
  {
    return this.hasEditor;
  }

  /**
   * Sets whether template is selected or not.
   */
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  /**
   * Sets whether template is selected or not.
   */
   public void setSelected(String selected)
  {
    // Can only switch the flag on. Use setSelected(boolean) to clear it.
    if ((selected != null) && (selected.equalsIgnoreCase("YES") || selected.equalsIgnoreCase("TRUE")))
    {
      this.selected = true;
    }
  }

  /**
   * Gets whether template is selected or not.
   */
  public boolean isSelected()
  {
    return selected;
  }


  /**
   * Gets list of templates that this template depends on.   
   */
  public List<TemplateDependent> getTemplateDependencies()
  {
    return templateDependencies;
  }

  /**
   * Sets templates this template depends on.
   */
  public void setTemplateDependencies(List<TemplateDependent> dependencies)
  {
    this.templateDependencies = dependencies;
  }

  /**
   * Adds a new dependency for this template.
   */
  public void addTemplateDependent(TemplateDependent dependency)
  {
    templateDependencies.add(dependency);
  }

  
  /**
   * Adds template group.  Template group can be included in this template.
   */
  public void addTemplateGroup(TemplateGroup templateGroup)
  {
    childTemplateGroups.add(templateGroup);
  }

  /**
   * Gets list of child template groups of this template.
   */
  public List<TemplateGroup> getTemplateGroups()
  {
    return childTemplateGroups;
  }
  
  /**
   * Gets template description to display.
   */
  public String getDoc()
  {
    return doc;
  }

  /**
   * Sets template description to display.
   */
  public void setDoc(String doc)
  {
    this.doc = doc;
  }

  /**
   * Sets default state of template.
   */
  public void setDefault(String defaultBooleanString)
  {
    // Boolean.valueOf is true only for "true" (ignoring case). "yes" gives false here, unlike
    // setSelected and setHasEditor. Null gives false.
    defaultTemplate = Boolean.valueOf(defaultBooleanString);
  }

  /**
   * Gets default setting of template.
   */
  public boolean isDefault()
  {
    return defaultTemplate;
  }

  /**
   * Sets button setting of template.
   */
  public void setButton(String buttonBooleanString)
  {
    // Same parsing as setDefault: only "true" (ignoring case) turns the button on.
    button = Boolean.valueOf(buttonBooleanString);
  }

  /**
   * Gets button setting of template.
   */
  public boolean isButton()
  {
    return button;
  }

  /**
   * Adds parameters for description of template expressions.
   */
  public void addParam(Param param)
  {
    // The list is created on the first add.
    if (params == null)
    {
      params = new ArrayList<Param>();
    }
    params.add(param);
  }

  /**
   * Returns parameters for template.  This includes names/type/value for parameter
   * and custom expression (if it exists)
   */
  public List<Param> getParams()
  {
    if (params == null)
    {
      // When no parameter has been added, the result is an immutable empty list, so callers must
      // add through addParam.
      return Collections.<Param>emptyList();
    }
    return this.params;
  }

  /**
   * Sets parameters for template.
   */
  public void setParams(List<Param> params)
  {
    this.params = params;
  }

  /**
   * Sets icon.
   */
  public void setIcon(String icon)
  {
    this.icon = icon;
  }

  /**
   * Gets icon.
   */
  public String getIcon()
  {
    return icon;
  }

  @Override
  public String toXML()
  {
    // A template with a name format writes the short form. One without writes the full form.
    return toXML(templateNameFormat == null);
  }
  /*
   * Converts template to an XML element.
   * @param includeDetails - true to write type, ui and expression;
   * false to write the name and the template name format.
   */
  public String toXML(boolean includeDetails)
  {
    StringBuffer buf = new StringBuffer();

    if (!includeDetails)
    {
      // The short form writes only the name and the name format.
      buf.append(String.format("  <Template name=\"%s\">\n", escapeXml(getName())));
      if (templateNameFormat != null)
      {
        buf.append(String.format("    %s\n", templateNameFormat.toXML()));
      }
      buf.append("  </Template>\n");
    }
    else
    {
      buf.append(String.format("    <Template name=\"%s\" type=\"%s\"",escapeXml(getName()), escapeXml(type)));
      if (selected)
        buf.append(" selected=\"true\"");
      buf.append("\n");
      // ui is written only when it is non-empty. The expression attribute is always written.
      if (getUi() != null && getUi().length() > 0)
        buf.append("          ui=\""+ escapeXml(getUi()) +"\"\n");
      buf.append("          expression=\""+ escapeXml(getExpression())+"\"");

      buf.append("    />\n");
    }
    return buf.toString();
  }

  /**
   * Null passes through unchanged. "&" is replaced first so the entities added by the later
   * replacements are not escaped again. For example, a<"b" becomes a&lt;&quot;b&quot;.
   */
  static String escapeXml(String s)
  {
    if (s == null)
      return null;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&apos;");
  }

}
