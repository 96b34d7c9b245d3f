/*
 * Offers a combo box of the levels of one hierarchy, with a synthetic ALL level placed ahead of
 * the hierarchy's own levels. A Hierarchy or AVHierarchy arriving through propertyChange rebuilds
 * the list in setHierarchy, which selects the first real level and fires VALID_PROPERTY when
 * validity changes. The public setValue resolves ParseNodes, level IDs and the word ALL against
 * the hierarchy of the current selection. The private String overload builds the ALL level from
 * the hierarchy held by the sibling hierarchy HyperParam. getValue and the getExpression variants
 * turn the selection into a DimensionLevel or level text.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;

/** 
 * Create a HyperParam Level command
 */
public class TemplateHyperParamHierarchyLevel extends TemplateHyperParamCombo
                                     implements PropertyChangeListener
{
  /**
   * Reports the flag kept by setHierarchy instead of anything the base class tracks.
   */
  @Override
  public boolean isValid()
  {
    return valid;
  }
  
  private static Logger LOG =
    Logger.getLogger(TemplateHyperParamHierarchyLevel.class.getName());
  /**
   * True only when the current hierarchy has at least one real level; the synthetic ALL entry
   * alone does not count.
   */
  private boolean valid;
  private static final String ALL = "ALL";
  /**
   * LEVEL_PROPERTY and DIMENSION_PROPERTY are compared with getExpressionProperty to choose what
   * getExpression emits.
   */
  public static final String LEVEL_PROPERTY = "level";
  public static final String DIMENSION_PROPERTY = "dimension";

  private static final ParseNode pattern = 
  	new ParseNode("hierarchy_level", HCSSyntaxType.LEVEL.toString(), ParseNode.PatternType.NONE);

  public TemplateHyperParamHierarchyLevel()
  {
    ListCellRenderer hyperRenderer = hyperCombo.getRenderer();
    hyperCombo.setRenderer(new ListCellRenderer()
        {
          @Override
          public Component getListCellRendererComponent(JList  p1,
                                                        Object p2,
                                                        int    p3,
                                                        boolean isSelected,
                                                        boolean cellHasFocus)
          {
            return hyperRenderer.getListCellRendererComponent(p1, uiValue(p2), p3,
                                                              isSelected,
                                                              cellHasFocus);
          }
        });    
  }

  /**
   * A HierarchyLevel shows the external form of its level name, a String is shown as it is, and
   * anything else or null gives null.
   */
  protected String uiValue(Object value)
  {
    if (value != null)
    {
      if (value instanceof HierarchyLevel)
      {
        HierarchyLevel hierarchyLevel = (HierarchyLevel)value;
        return getObjectExternalName(hierarchyLevel.getLevelName());
      }else if (value instanceof String)
      {
        return  String.valueOf(value);
      }      
    }
    return null;
  }

  /**Calculate the pixel size of the HyperParams current value
   * @param defaultValue an integer, not used
   * @return the pixel size of a HyperParams current value
   */
  @Override
  public int getPixelSize(int defaultValue)
  {
    // Uses the same display text as the renderer, so the width matches what the combo shows;
    // defaultValue is unused.
    if (getSelectedElement() != null)
      return hyperCombo.getFontMetrics(hyperCombo.getFont()).stringWidth(uiValue((getSelectedElement())));
    return 100;
  }

	@Override
	public ParseNode getPattern() {
		return pattern;
	}

  /**Receive events fired by other HyperParams to change value
   * @param pce a PropertyChangeEvent carrying a Hierarchy or an AVHierarchy
   */
  @Override
  public void propertyChange(PropertyChangeEvent pce)
  {
    // Each branch finishes by handing the new hierarchy to setHierarchy, which rebuilds the list.
    if (pce.getNewValue() instanceof Hierarchy)
    {
      Hierarchy obj = (Hierarchy)pce.getNewValue();
      String dimensionName = null;
      String hierarchyName = null;
      if (getSelectedElement() instanceof HierarchyLevel)
      {
        Hierarchy oldObj = ((HierarchyLevel)getSelectedElement()).getHierarchy();
        if (!obj.equals(oldObj))
        {
          dimensionName = null;
          hierarchyName = null;
          if (oldObj != null)
          {
            dimensionName = null;
            hierarchyName = oldObj.getName();
          }
        }
      }
      setHierarchy(obj);
    } else if (pce.getNewValue() instanceof AVHierarchy)
    {
      AVHierarchy obj = (AVHierarchy)pce.getNewValue(); 
      String dimensionName = null;
      AVHierarchy oldObj = null;
      if (getSelectedElement() instanceof HierarchyLevel)
      {
        // The current selection's hierarchy is looked up in the analytic view by dimension name
        // and hierarchy name before the new hierarchy is applied.
        AnalyticView av = getTemplateContext().getAV();
        Hierarchy oldHier = ((HierarchyLevel)getSelectedElement()).getHierarchy();
        dimensionName = oldHier.getDimensionName();
        String hierarchyName = oldHier.getName();
        oldObj = av.findDimensionality(dimensionName).findHierarchy(hierarchyName);
        if (!obj.equals(oldObj))
        {
          dimensionName = null;
          if (oldObj != null)
          {
            dimensionName = null;
            oldObj.getName();
          }
          
        }
      }
      setHierarchy(obj);
    }
  }

  @Override
  public void init()
  {
    // Default value set in metadata
    if (getParam() != null)
    {
      // Uppercasing lets a metadata default such as all match the ALL constant in setValue's
      // String branch.
      String levelValue = getParam().getInitialDefault();
      if (levelValue != null)
      {
        setValue(levelValue.toUpperCase());
      }
    }
  }

  // Change hierarchy
  protected void setHierarchy(Object obj)
  {        
    // The list is emptied before the old status is read; the status is only the flag, and
    // resetting it means a null or level-less hierarchy ends up invalid.
    removeAllElements();
    boolean oldStatus = isValid();
    valid = false;
    Hierarchy hierarchy = null;
    if (obj != null)
    {
      if (obj instanceof Hierarchy)
      {
         hierarchy = (Hierarchy)obj;
      }
      else if (obj instanceof AVHierarchy)
      {
         AVHierarchy avHier = (AVHierarchy)obj;      
         // An AVHierarchy is unwrapped to its underlying Hierarchy so both kinds share the
         // level-building code below.
         hierarchy = avHier.getHierarchy();
      }    

      // ALL is implicit
      DimensionLevel dLevel = new DimensionLevel(hierarchy.getDimension(), "\"ALL\"");
      addElement(new HierarchyLevel(hierarchy, dLevel));
      HierarchyLevel[] levels = hierarchy.getHierarchyLevels();
      for (HierarchyLevel level : levels)
      {
        addElement(level);
      }
      // Example: levels YEAR and QUARTER give the list ALL, YEAR, QUARTER with YEAR selected and
      // valid set to true. With no levels, the list holds only ALL and nothing is selected here.
      if (levels.length > 0)
      {
        valid = true;
        setValue(levels[0]);
        setVisible(true);
      }        
    }
    // The event fires only when validity actually changes.
    if (oldStatus != isValid())
      firePropertyChangeEvent(new PropertyChangeEvent(this, "VALID_PROPERTY", oldStatus, isValid()));

  }

  private Object getHierarchyLevel()
  {
    return getSelectedElement();
  }
  
  @Override
  public Object getValue(String fmt)
  {
    // When fmt equals this param's name or type name, ignoring case, the DimensionLevel object is
    // returned; any other fmt gets its toString. A String selection is returned as text, and no
    // selection gives an empty string.
    Object obj = getHierarchyLevel();
    if (obj instanceof HierarchyLevel)
    {      
      HierarchyLevel hierarchyLevel = (HierarchyLevel)obj;
      if (hierarchyLevel != null)
      {
        DimensionLevel dimLevel = hierarchyLevel.getLevel();
        
        if (fmt.equalsIgnoreCase(this.getName()))
        {
          return dimLevel;
        }
        else if (fmt.equalsIgnoreCase(this.getType().toString()))
        {
          return dimLevel;
        }
        else
        {
          return dimLevel.toString();
        }
      }
    } else if (obj instanceof String)
    {
      return String.valueOf(obj);
    }
    return "";
  }

  @Override
  public Object getValue()
  {
    return getHierarchyLevel();
  }

  @Override
	public String getExpression()
  {
    String hierarchyLevelExpression = null;
    // The expression property chooses the text: none gives the hierarchy level's name, level gives
    // the level name, and dimension gives the hierarchy dimension's name. Any other value passes
    // null on to getObjectExternalName.
    if (getHierarchyLevel() == null)
      return hierarchyLevelExpression;
    Object obj = getHierarchyLevel();
    if (obj instanceof HierarchyLevel)
    {
      HierarchyLevel hierarchyLevelObject = (HierarchyLevel)obj;
      if (this.getExpressionProperty() == null)
        hierarchyLevelExpression = hierarchyLevelObject.getName();
      else if (this.getExpressionProperty().equals(LEVEL_PROPERTY))
        hierarchyLevelExpression = hierarchyLevelObject.getLevelName();
      else if (this.getExpressionProperty().equals(DIMENSION_PROPERTY))
        hierarchyLevelExpression = hierarchyLevelObject.getHierarchyDimension().getName();
  
    } else if (obj instanceof String)
    {
      hierarchyLevelExpression = String.valueOf(obj);
    }
    return getObjectExternalName(hierarchyLevelExpression);
  }	
	
	@Override
	public String getExpression(String format) {
		// With the quoted format, ignoring case, a hierarchy level name N becomes 'N'. Other
		// formats defer to getExpression(). A String selection gives its external name for every
		// format, and no selection gives null.
		String expression = null;
		Object obj = getHierarchyLevel();
		if (obj != null) {			
				if (obj instanceof HierarchyLevel) 
				{
					HierarchyLevel hierarchyLevelObject = (HierarchyLevel)obj;
					if (format != null && format.equalsIgnoreCase("quoted")) 	{
						expression = "\'" + hierarchyLevelObject.getHierarchyLevelName() + "\'";					
					}
					else {
						return getExpression();
					}
				} else if (obj instanceof String) {
						 expression = getObjectExternalName((String.valueOf(obj)));		
					}					
			}	
		return expression;
	}	
	
   @Override
   public String getDefault()
   {
       return "dimension.level";
   }

  /**Set the HyperParams visibility
   */
  @Override
  public void setVisible(boolean p0)
  {
    super.setVisible(p0);
  }

  /**Set the HyperParam value to the appropriate String or ParseNode value
   * @param paramValue an Object that can be a String or a ParseNode
   * @return true if the value was obtained properly
   */
  @Override
	public boolean setValue(Object paramValue)
  {
    // The hierarchy comes from the current selection, so ParseNode and level-ID lookups only work
    // once setHierarchy has selected a level.
    Hierarchy hierarchy = null;
    Object selObj = getSelectedElement();
    if (selObj != null && selObj instanceof HierarchyLevel)
    {
      hierarchy = ((HierarchyLevel)getSelectedElement()).getHierarchy();
    } 
    if (paramValue instanceof ParseNode && hierarchy != null) 
    {
      ParseNode parseNode = (ParseNode)paramValue;
      // Level position: the first part is skipped when it equals the schema name, and a single
      // part is itself the level. Example with schema SALES: SALES.TIME.YEAR gives position 2,
      // TIME.YEAR gives 1 and YEAR gives 0, each resolving YEAR.
      String localName = hierarchy.getSchema().getName();
      IdentifierElement identifier = new IdentifierElement(parseNode.getValue());
      int levelPos = 1;
      if (identifier.get(0).equals(localName))
      {
        levelPos += 1;
      }
      if (identifier.getCount() == 1)
      {
        levelPos = 0;        
      }
      String levelName = identifier.get(levelPos);
      HierarchyLevel object = hierarchy.findHierarchyLevelForLevel(levelName);
      if (object != null)
        return super.setValue(object);
      else
      {
        if (levelName.equalsIgnoreCase(ALL))
        {
          // ALL is a String, so this call binds to the private setValue(String) overload rather
          // than back into this method.
          return setValue(ALL);
        }
      }
      return false;
    } else if (paramValue instanceof String) {
      // Only an exact, case-sensitive ALL takes the private overload. Other strings are matched
      // against each level's ID, and an unmatched value is passed to the base class as it is.
      if (paramValue.equals(ALL))
      {
        return setValue(ALL);
      }
      String levelName = (String)paramValue;
      if (hierarchy != null)
      {
        HierarchyLevel levels[] = hierarchy.getHierarchyLevels();
        for (HierarchyLevel level : levels)
        {
          if (level.getID().equals(levelName))
            return super.setValue(level);
        }
      }
    }
    return super.setValue(paramValue);
  }
  
  /**
   * Reads the hierarchy from the sibling HyperParam of type hierarchy rather than from this
   * combo's selection. Building ALL therefore needs that HyperParam to hold a Hierarchy or
   * AVHierarchy.
   */
  private boolean setValue(String levelName)
  {
    Hierarchy hierarchy = null;
    Object hyperParamHierarchy = 
      getBaseTemplateHyperView().getHyperParamForType("hierarchy");
    if (hyperParamHierarchy instanceof 
      TemplateHyperParamHierarchy)
    {
      Object obj = 
        ((TemplateHyperParamHierarchy)hyperParamHierarchy).getValue();
      if (obj instanceof Hierarchy) {
        hierarchy = (Hierarchy)obj;
      }
      if (obj instanceof AVHierarchy) {  
        AVHierarchy avHier = (AVHierarchy)obj;
        hierarchy = avHier.getHierarchy();
      }
    }
    // ALL is matched ignoring case here and rebuilt as the same quoted synthetic level
    // setHierarchy adds; any other name is stored as a plain String selection.
    if (levelName.equalsIgnoreCase(ALL))
    {
      // ALL is implicit
      DimensionLevel level = new DimensionLevel(hierarchy.getDimension(),
                                                "\"ALL\"");
      HierarchyLevel hierarchyLevel =
        new HierarchyLevel(hierarchy, level);
      return super.setValue(hierarchyLevel);
    }
    return super.setValue(levelName);
  }
}
