package oracle.hcs.templates.templatelist;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state for Template and TemplateGroup. Subclasses decide how they are written out through
 * toXML.
 */
public abstract class BaseTemplate extends TemplateExpression
{
  // the id of the ui model object
  // this points to the ui element that provides the template 
  // e.g. filter panel.
  private String ui;

  private String  menu;
  private String  condition;
  private String  includeCondition;
  private String  startCondition;
  private String  context;
  private String  layout;
  private List<TemplateExpression>  expressions = new ArrayList<TemplateExpression>();
  private TemplateList  templateList;

  /**
   * Constructor
   */
  public BaseTemplate()
  {
  }

// METHODS

  /**
   * Sets UI for template.
   */
  public void setUi(String ui)
  {
    this.ui = ui;
  }

  /**
   * Returns UI for template.
   */
  public String getUi()
  {
    return ui;
  }

  /**
   * Sets menu item for template. 
   */
  public void setMenu(String menu)
  {
    this.menu = menu;
  }

  /**
   * Gets menu item for template; falls back to the template name. 
   */
  public String getMenu()
  {
    // An empty menu counts as unset, so both null and "" fall back to the template name.
    if ((menu != null) && (menu.length()> 0))
    {
      return menu;
    }
    else
    {
      return getName();
    }
  }

  /**
   * Sets condition required for template use. 
   */
  @Override
  public void setCondition(String condition)
  {
    this.condition = condition;
  }

  /**
   * Gets condition required for template use. 
   */
  @Override
  public String getCondition()
  {
    return condition;
  }

  /**
   * Sets condition required for adding to template list. 
   */
  public void setIncludeCondition(String includeCondition)
  {
    this.includeCondition = includeCondition;
  }

  /**
   * Gets condition required for adding to template list. 
   */
  public String getIncludeCondition()
  {
    return includeCondition;
  }

  public void setStartCondition(String condition)
  {
    this.startCondition = condition;
  }

  public String getStartCondition()
  {
    return this.startCondition;
  }
  
  /**
   * Sets context for template use - editable or list. 
   */
  public void setContext(String context)
  {
    this.context = context;
  }

  /**
   * Gets context for template use. 
   */
  public String getContext()
  {
    return context;
  }


  /**
   * Indicates whether the template's context of use is "list".
   */
  public boolean isList()
  {
    // The match ignores case, so "List" and "LIST" also count. A null context is never a list.
    if ((context != null) && (context.equalsIgnoreCase("list")))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets layout for template use. 
   */
  public void setLayout(String layout)
  {
    this.layout = layout;
  }

  /**
   * Gets layout for template use. 
   */
  public String getLayout()
  {
    return layout;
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
    // Returns the live list, so callers that add to it change this template directly.
    return expressions;
  }

  /**
   * Sets set of expressions for final supplemental data 
   */
  public void setTemplateExpressions(List<TemplateExpression> expressions)
  {
    // Keeps the given list itself, so later calls to addTemplateExpression append to the caller's
    // list.
    this.expressions = expressions;
  }

  /**
   * Sets template list that contains this BaseTemplate
   */
  public void setTemplateList(TemplateList templateList)
  {
    this.templateList = templateList;
  }

  /**
   * Gets template list that contains this BaseTemplate
   */
  public TemplateList getTemplateList()
  {
    return this.templateList;
  }
  
  public abstract String toXML();  

  /**
   * Performs clone of this object.  Does not clone all attributes.
   */
  @Override
  protected Object clone() throws CloneNotSupportedException
  {
    // Only ui and context are assigned explicitly. Every other field keeps whatever super.clone
    // gives it.
    BaseTemplate clonedBaseTemplate = (BaseTemplate) super.clone();
    clonedBaseTemplate.ui = this.ui;
    clonedBaseTemplate.context = this.context;
    return clonedBaseTemplate;
  }
}
