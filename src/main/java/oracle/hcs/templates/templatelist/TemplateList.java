package oracle.hcs.templates.templatelist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.hcs.util.FeatureMap;

/**
 * Root holder for templates, groups, global parameters, measures and expressions. Some template
 * names are shown only when the connection supports them.
 */
public class TemplateList
{
  // comments
  private String        comment ;
  private String        fileName;
  private String        type;
  private String        connectionName;
  private List<BaseTemplate> templates       = new ArrayList<BaseTemplate>();
  private List<Param>   templateParams = new ArrayList<Param>();
  private List<Measure>          measures   = new ArrayList<Measure>();
  private List<TemplateExpression>  expressions = new ArrayList<TemplateExpression>();
  // templates that are only shown if the feature is supported for the connection.
  private Set<String> templatesToCheck = new HashSet<String>();

  private static final String RANK = "RANK";

  /**
   * Constructor
   */
  public TemplateList()
  {
    // RANK is the only name gated by connection support.
    templatesToCheck.add(RANK);
  }

// METHODS

  /**
   * Sets type of template list.
   */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Gets type of template list.
   */
  public String getType()
  {
    return type;
  }

  /**
   * Sets file name for template on system.
   */
  public void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  /**
   * Gets file name for template on system.
   */
  public String getFileName()
  {
    return fileName;
  }


  /**
   * <p>Adds a measure to the list</p>
   */
  public void addMeasure(String  name, boolean selected)
  {
    measures.add(new Measure(name, selected));
  }

  /**
   * <p>Adds a measure to the list</p>
   */
  public void addMeasure(Measure  measure)
  {
    measures.add(measure);
  }

  /**
   * Gets measures for template list.
   */
  public List<Measure> getMeasures()
  {
    return measures;
  }

  /**
   * Removes all measures from list for template
   */
  public void removeAllMeasures()
  {
    measures.clear();
  }

  /**
   * <p>Returns true, if a measure with the name is marked to be selected  </p>
   */
  public boolean isMeasureSelected(String  name)
  {
    for (Measure measure : measures)
    {
      // The name match is exact and case-sensitive. The first selected match returns true.
      if (measure.getName().equals(name) && measure.isSelected())
      {
        return true;
      }
    } // for each measure
    return false;
  }

  /**
   * Adds a new template.
   */
  public void addTemplate(Template template)
  {
    templates.add(template);
    // Sets the back reference so the template can reach this list.
    template.setTemplateList(this);
  }

  /**
   * Gets templates for template list.
   */
  public List<BaseTemplate> getTemplates()
  {
    // Unfiltered. Gated templates are included whatever the connection supports.
    return templates;
  }

  /**
   * Adds a new template for non leaf node presentation in template chooser.
   */
  public void addTemplateGroup(TemplateGroup templateGroup)
  {
    templates.add(templateGroup);
    templateGroup.setTemplateList(this);
  }

  /**
   * Gets template groups for template list.
   */
  public List<TemplateGroup> getTemplateGroups()
  {
    List<TemplateGroup> temps = new ArrayList<TemplateGroup>();
    for (BaseTemplate tmp : templates)
    {
      if (tmp instanceof TemplateGroup)
      {
        // Every group needs a name. Upper-casing makes "rank" and "Rank" gated as well.
        String name = tmp.getName().toUpperCase();
          if(checkTemplate(name))
          {
              // A gated group is kept only when the connection supports its name. All other groups
              // are always kept.
              if(isSupported(name))
              {
                  temps.add((TemplateGroup) tmp);
              }
          }
          else
          {
              temps.add((TemplateGroup) tmp);
          }
      }
    }
    return temps;
  }

    private boolean checkTemplate(final String name)
    {
        return templatesToCheck.contains(name);
    }

    private boolean isSupported(final String name)
    {
        if (this.connectionName != null){
            return FeatureMap.getInstance().isSupported(connectionName,name);
        }
        
        // Without a connection, every gated template is hidden.
        return false;
    }

    /**
     * Gets templates for template list.
     */
  public List<Template> getTemplatesOnly()
  {
    List<Template> temps = new ArrayList<Template>();
    for (BaseTemplate tmp : templates)
    {
      if (tmp instanceof Template)
      {
        // Same gating as getTemplateGroups. Every template needs a name.
        String name = tmp.getName().toUpperCase();
          if(checkTemplate(name))
          {
              if(isSupported(name))
              {
                  temps.add((Template) tmp);
              }
          }
          else{
              temps.add((Template) tmp);
          }
      }
    }
    return temps;
  }


  /**
   * Removes all templates from list.
   */
  public void removeAllTemplates()
  {
    templates.clear();
  }


  /**
   * Adds global parameters for template expressions in measure.
   */
  public void addParam(Param param)
  {
    templateParams.add(param);
  }

  /**
   * Returns global parameters for template.  This includes names/type/value for parameter
   * and custom expression (if it exists)
   */
  public List<Param> getParams()
  {
    if (templateParams == null)
    {
      return Collections.<Param>emptyList();
    }
    return this.templateParams;
  }

  /**
   * Sets comment for xml version of template list.
   */
  public void setComment(String comment)
  {
    this.comment = comment;
  }

  /**
   * Gets comment for xml version of template list.
   */
  public String getComment()
  {
    return comment;
  }
  
  /**	
   * Adds template expression for set of expressions	
   * that are evaluated to form final supplemental data 	
   */
  public void addTemplateExpression(TemplateExpression expression)
  {
    expressions.add(expression); 
  }

  /**
   * Gets set of expressions for final supplemental data 
   */
  public List<TemplateExpression>getTemplateExpressions()
  {
    return expressions;
  }

  /**
   * Sets set of expressions for final supplemental data 
   */
  public void setTemplateExpressions(List<TemplateExpression> expressions)
  {
    this.expressions = expressions;
  }

  public String toXML()
  {
    return toXML(true, true);
  }

  /**
   * Returns XML representation of template list.
   */
  public String toXML(boolean includeTemplates, boolean includeTemplateGroups)
  {
    StringBuffer buf = new StringBuffer();
    buf.append ("<TemplateList>\n");
    if (comment != null)
    {
      // The comment text is written as it is, without escaping.
      buf.append("  <!--");
      buf.append(comment);
      buf.append("  -->\n");
    }

    // include templates
    if (includeTemplates)
    {
      // Uses the filtered lists, so unsupported gated templates are left out of the XML. Templates
      // come before groups.
      for (BaseTemplate tmp : getTemplatesOnly())
      {
        buf.append(tmp.toXML());
      }
    }
    if (includeTemplateGroups)
    {
      for (TemplateGroup tmpGroup : getTemplateGroups())
      {
        buf.append(tmpGroup.toXML());
      }
      // output parameters
      for (Param param : templateParams)
      {
        buf.append(param.toXML());
      }
    }

    buf.append("</TemplateList>\n");
    return buf.toString();
  }

  /**
   * Populates measure(s) section.
   */
  public String getMeasureXML()
  {
    StringBuffer buf = new StringBuffer();
 
    for (Measure measure : measures)
    {
      buf.append(measure.toXML());
    }
    return buf.toString();
  }


  /**
   * Finds expression for given template.
   */
  public TemplateExpression findTemplateExpression(String name)
  {
    for (TemplateExpression expression : expressions)
    {
      // The match ignores case and returns the first hit, or null when nothing matches. Every
      // expression needs a name.
      if (expression.getName().equalsIgnoreCase(name))
        return expression;
    }
    return null;
  }

  /*
   * When templates are used attached to a connection.
   * @param name
   */
  public void setConnectionName(String name)
  {
    // Setting this decides which gated templates the getters return.
    this.connectionName = name;
  }

  /*
   * @return connection name
   */
  public String getConnectionName()
  {
    return this.connectionName;
  }
}
