/*
 * Holds an ordered mix of Template and nested TemplateGroup children together with the group's own
 * Params, plus time, container and ordering flags parsed from YES/TRUE strings. Children added
 * through addTemplate or addTemplateGroup take the group's template list as it stands at that
 * moment, so the group's list should be set before children are added. Layout changes cascade down
 * the tree of children. Cloning copies the params deeply but leaves the clone sharing the same
 * child list.
 */
package oracle.hcs.templates.templatelist;

import java.util.ArrayList;
import java.util.List;

/**
 * Template group represents a group of template settings that can be combined
 * into a single template selection.
 */
public class TemplateGroup extends BaseTemplate implements Cloneable
{
  private List<BaseTemplate> templates;
  private List<Param> params;
  private boolean isTimeTemplates;
  private boolean ordered;
  static final String YES = "YES";
  static final String TRUE = "TRUE";  
  public final static String TEMPLATE_GROUP_TYPE_DEFAULT = "default";


  /**
   * Starts as true and stays true until setIsContainer receives a value other than YES or TRUE.
   */
  private boolean isContainer = true;
  /**
   * Constructor
   */
  public TemplateGroup()
  {
    super();
    templates = new ArrayList<BaseTemplate>();
    params = new ArrayList<Param>();
  }
  

// METHODS

  /**
   * Returns parameters for template group.
   */
  public List<Param> getParams()
  {
    return this.params;
  }

  /**
   * Adds parameter to list of parameters for group.
   */
  public void addParam(Param param)
  {
    params.add(param);
  }

  /**
   * Sets whether template group is for time templates.
   */
  public void setTimeTemplates(String isTimeTemplates)
  {
    // This can only turn the flag on: a later value such as "no" leaves an earlier true in place.
    // A null argument throws NullPointerException.
    if ((isTimeTemplates.equalsIgnoreCase(YES) || isTimeTemplates.equalsIgnoreCase(TRUE)))
    {
      this.isTimeTemplates = true;
    }
  }

  /**
   * Sets whether template group is for time templates.
   */
  public void setTimeTemplates(boolean isTimeTemplates)
  {
    this.isTimeTemplates = isTimeTemplates;
  }

  /**
   * Determines whether current template group is for time templates.
   */
  public boolean isTimeTemplate()
  {
    return this.isTimeTemplates;
  }
  
  public List<BaseTemplate> getTemplates()
  {
    return templates;
  }


  public void addTemplate(Template template)
  {
    templates.add(template);
    // Only the current value is copied. A later setTemplateList on this group is not passed on to
    // children that are already added.
    template.setTemplateList(getTemplateList());
  }

  public void addTemplateGroup(TemplateGroup templateGroup)
  {
    templates.add(templateGroup);
    templateGroup.setTemplateList(getTemplateList());
  }


  /**
   * Filters the mixed child list by runtime type and keeps the original order. The result is a new
   * list, so changing it leaves the group's children unchanged.
   */
  public List<TemplateGroup> getTemplateGroups()
  {
    List<TemplateGroup> temps = new ArrayList<TemplateGroup>();
    for (BaseTemplate tmp : templates)
    {
      if (tmp instanceof TemplateGroup)
      {
        temps.add((TemplateGroup) tmp);
      }
    }
    return temps;
  }

  /**
   * TemplateDependent children also pass this check, because TemplateDependent extends Template.
   */
  public List<Template> getTemplatesOnly()
  {
    List<Template> temps = new ArrayList<Template>();
    for (BaseTemplate tmp : templates)
    {
      if (tmp instanceof Template)
      {
        temps.add((Template) tmp);
      }
    }
    return temps;
  }

  @Override
  public void setLayout(String layout)
  {
    super.setLayout(layout);
    // A nested TemplateGroup runs this same override, so the layout reaches every level below this
    // group.
    for (BaseTemplate template: templates)
    {
      template.setLayout(layout);
    }
  }
  /**
   * Performs clone of this instance.
   * Returns null if unable to clone instance.
   */
  public TemplateGroup getClone()
  {
    TemplateGroup clonedTemplateGroup;
    try
    {
      // Returning null instead of throwing lets callers avoid handling the checked exception.
      clonedTemplateGroup = (TemplateGroup) clone();
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  
      return clonedTemplateGroup;
  }
  
  /*
   * Clones this instance; parameters are cloned, the template list is shared.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    TemplateGroup clonedTemplateGroup = (TemplateGroup) super.clone();

    // clone parameters
    clonedTemplateGroup.params = new ArrayList<Param>();
    for (Param param : this.params)
    {
      // Param.clone also clones its Items, so changing defaults on the copy leaves the original
      // group's params untouched.
      clonedTemplateGroup.params.add((Param) param.clone());
    }  
    
    // Shared reference: adding a child to or removing one from either group changes both groups.
    clonedTemplateGroup.templates = this.templates;
    clonedTemplateGroup.isTimeTemplates = this.isTimeTemplates;

    return clonedTemplateGroup;
  }

  @Override
  public String toXML()
  {
    return toXML(this.templates);
  }

  /**
   * Callers can pass a different child list to write under this group's name, ui and params. Name
   * and ui are not escaped, and a null value is written as the text "null".
   */
  public String toXML (List<BaseTemplate> templates)
  {
    StringBuffer buf = new StringBuffer();

    buf.append("  <TemplateGroup name=\"" + getName() + "\"\n");
    buf.append("        ui=\"" + getUi() + "\">\n");

    // All params are written before any child, and children follow in list order.
    for (Param param : params)
      {
        buf.append(param.toXML());
      }
    for (BaseTemplate tm : templates)
    {
        buf.append(tm.toXML());
    }
    buf.append("  </TemplateGroup>\n");
    return buf.toString();

  }

  public boolean isContainer()
  {
    return this.isContainer;
  }

  public void setIsContainer(String isContainer)
  {
    if (isContainer.equalsIgnoreCase(YES) || isContainer.equalsIgnoreCase(TRUE))
    {
      this.isContainer = true; 
    }
    else
    {
      this.isContainer = false; 
    }
  }

  public void setOrdered(String ordered)
  {
    // Unlike setTimeTemplates, any value other than YES or TRUE resets the flag to false.
    this.ordered = (ordered.equalsIgnoreCase(YES) || ordered.equalsIgnoreCase(TRUE)) ? true : false; 
  }

  public void setOrdered(boolean ordered)
  {
    this.ordered = ordered;
  }

  public boolean isOrdered()
  {
    return ordered;
  }

}
