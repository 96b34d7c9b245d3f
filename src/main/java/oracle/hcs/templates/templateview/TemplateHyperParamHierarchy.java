/*
 * Offers a combo box of hierarchies for one dimension and turns the chosen hierarchy into a
 * dimension.hierarchy expression. The list is filled from one of two sources: an
 * AttributeDimension, whose hierarchies come from its schema, or an AVDimensionality, whose
 * hierarchies come from the template context's analytic view. propertyChange and setNamedObject
 * pass a new source to setDimension, which clears the list and hands the hierarchies to
 * addHierarchies. addHierarchies sets the validity flag and fires VALID_PROPERTY. setValue
 * branches on which source field is set, while getExpression branches on whether the template
 * context is an analytic view.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;

/** 
 * Create a HyperParam hierarchy command
 */
public class TemplateHyperParamHierarchy extends TemplateHyperParamCombo
implements PropertyChangeListener
{
  private static Logger LOG = Logger.getLogger(TemplateHyperParamHierarchy.class.getName());
  /**
   * Source for analytic-view mode; setDimension nulls it whenever hDimension is set, so at most
   * one of the two source fields is non-null.
   */
  private AVDimensionality hAVDimensionality;
  /**
   * Source for schema mode; setDimension nulls it when an AVDimensionality arrives, and setValue
   * tests it first to pick schema lookups.
   */
  private AttributeDimension hDimension;
  private static final String DEFAULT_VALUE = "dimension.hierarchy";
  /**
   * True when addHierarchies placed at least one entry in the list; compared with its previous
   * value to decide whether to fire VALID_PROPERTY.
   */
  private boolean isValid;
    
	/**
	 * Shared by all instances because getPattern hands out the same node each time.
	 */
	private static final ParseNode pattern = 
    new ParseNode("hierarchy", HCSSyntaxType.HIERARCHY.toString(), 
                  ParseNode.PatternType.NONE);
  
  public TemplateHyperParamHierarchy()
  {
    // The combo's current renderer is captured before being replaced, so the wrapper keeps its
    // look and only swaps the model object for the text from uiValue.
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
            return hyperRenderer.getListCellRendererComponent(p1, uiValue(p2), p3, isSelected,
                                                              cellHasFocus);
          }
        });
  }

  /**
   * Display text for a list entry: a Hierarchy shows its name, an AVHierarchy its alias; null or
   * any other type yields null.
   */
  private String uiValue(Object value)
  {
    if (value != null)
    {
      if (value instanceof Hierarchy)
      {
        Hierarchy hierarchy = (Hierarchy)value;
        return hierarchy.getName();
      }
      if (value instanceof AVHierarchy)
      {
        AVHierarchy hierarchy = (AVHierarchy)value;
        return hierarchy.getHierarchyAlias();
      }
    }
    return null;
  }

  @Override
  public int getPixelSize(int defaultValue)
  {
    // Width in pixels of the selected entry's display text in the combo's font; defaultValue is
    // ignored and 100 is used when nothing is selected.
    if (getSelectedElement() != null)
      return hyperCombo.getFontMetrics(hyperCombo.getFont()).stringWidth(uiValue((getSelectedElement())));
    else
      return 100;
  }

  /**Return the error message to be displayed with this HyperParam is invalid
   * @return a String that is the error message to be displayed
   */
  @Override
  public String getErrorMessage()
  {
    return HCSArb.getString("EXPRESSION_EDITOR_ERROR_NO_HIERARCHY");
  }

  /**Return the Parse Node that describes the expected input format
   * @return a ParseNode
   */
	@Override
  public ParseNode getPattern()
  {
		return pattern;
	}

  /**Receive events to set the available hierarchies
   * @param pce a PopertyChangeEvent
   */
  @Override
  public void propertyChange(PropertyChangeEvent pce)
  {
    Object obj = pce.getNewValue();
    // VALID_PROPERTY events are skipped so validity notices do not repopulate the list. An equal
    // dimension is also skipped, which keeps the current list and selection.
    if (!"VALID_PROPERTY".equals(pce.getPropertyName()))
    {
      if (obj instanceof AttributeDimension)
      {
        if (!obj.equals(hDimension))
          setDimension(obj);
      } 
      else if (obj instanceof AVDimensionality)
      {
        if (!obj.equals(hAVDimensionality))
          setDimension(obj);        
      } 
    }
  }

  @Override
  public void init()
  {
    // Default value set in metadata
    if (getParam() != null)
    {
      // The metadata default is uppercased and given to setValue as a plain String. It is only
      // looked up if a source dimension is already set; otherwise setValue returns false.
      String hierarchyExpr = getParam().getInitialDefault();
      if (hierarchyExpr != null)
      {
        setValue(hierarchyExpr.toUpperCase());
      }
    }
  }

  private void setDimension(Object obj)
  {
    if (obj instanceof AttributeDimension)
    {
      // Clearing the other source switches the mode that setValue relies on.
      hAVDimensionality = null;
      AttributeDimension dimension = (AttributeDimension)obj;
      if (!dimension.equals(hDimension))
      {
        // The old validity and old source are captured before the list is cleared, so
        // addHierarchies can compare against them.
        boolean oldStatus = isValid;
        AttributeDimension oldDimension = hDimension;
        removeAllElements();
        hDimension = dimension;
        HCSSchema schema = (HCSSchema) dimension.getSchema();
        List hierarchyList = schema.getHierarchies(dimension);
        addHierarchies(null,
                       new ArrayList(hierarchyList), oldDimension, oldStatus);
      }
    } 
    else if (obj instanceof AVDimensionality)
    {
      hDimension = null;
      AVDimensionality dimensionality = (AVDimensionality)obj;
      if (!dimensionality.equals(hAVDimensionality))
      {
        boolean oldStatus = isValid;
        AVDimensionality oldDimensionality = hAVDimensionality;
        removeAllElements();
        hAVDimensionality = dimensionality;
        // The dimensionality is looked up again in the context's analytic view by alias, and that
        // instance supplies the hierarchies.
        AnalyticView av = getTemplateContext().getAV();
        AVHierarchy avHier = getTemplateContext().getAVHierarchy();
        AVDimensionality dim = av.
          findDimensionalityForAlias(dimensionality.getDimensionAlias());      
        
        AVHierarchy hierArray[] = dim.getHierarchies();
        // When the context names a specific AV hierarchy, the list is narrowed to that single
        // hierarchy.
        if (avHier != null) {
          hierArray = new AVHierarchy[]{avHier};
        }
        List hierarchyList = new ArrayList(Arrays.asList(hierArray));
        
        AVHierarchy defaultHier = null;
        AVDimensionality baseDim = 
          getTemplateContext().
          getTemplateMetadata().
          getBaseDimensionality();
        // A default is only sought when no context hierarchy is set. The loop keeps the last
        // hierarchy of the base dimensionality that is flagged as default.
        if (baseDim != null && avHier == null) {
          for (AVHierarchy hier : baseDim.getHierarchies()) {
            if (hier.isHierarchyDefault()) {
              defaultHier = hier;
            }
          }
        }
        addHierarchies(defaultHier, hierarchyList, oldDimensionality,
                       oldStatus);
      }
    }
  }

  private void addHierarchies(NamedObject defaultHier,
                              List<NamedObject> hierarchyList,
                              Object oldDimension,
                              boolean oldStatus)
  {
    // The default, if it has a non-empty name, goes first, and list entries equal to it are
    // skipped so it is not shown twice. Otherwise validity depends only on the list being
    // non-empty.
    isValid = false;
    if (defaultHier != null && defaultHier.getName().length() > 0)
    {
      addElement(defaultHier);
      isValid = true;
      for (NamedObject hier : hierarchyList)
      {
        if (!hier.equals(defaultHier))
          addElement(hier);
      }
    } else
    {
      for (NamedObject hier : hierarchyList)
      {
        addElement(hier);
        isValid = true;
      }
    }
    // The event fires when the result is invalid, even if it was already invalid, or when validity
    // changed and a previous source existed. Example: the first fill with hierarchies has no old
    // source and a valid result, so no event. A later switch to a dimension with no hierarchies
    // fires true to false.
    if ((oldDimension != null && oldStatus != isValid) || !isValid)
      firePropertyChangeEvent(new PropertyChangeEvent(this, "VALID_PROPERTY",
                                                      oldStatus,
                                                      isValid));
  }

  private Object getHierarchy()
  {
    return getSelectedElement();
  }

  @Override
  public Object getValue()
  {
    return getHierarchy();
  }

  @Override
	public String getExpression()
  {
    String hierarchyExpression = "";
    // Expects a selected element whose type matches the context mode. The AV branch pairs the
    // hierarchy alias with its parent dimensionality's alias; the other branch uses the hierarchy
    // name and its dimension name.
    if (getTemplateContext().isAV())
    {
      AVHierarchy hier = (AVHierarchy)getHierarchy();
      String hierarchyName = hier.getHierarchyAlias();
      hierarchyExpression = getExprFromDimensionality(((AVDimensionality)hier.getParent()).getDimensionAlias(), hierarchyName);
    } else
    {
      Hierarchy hier = (Hierarchy)getHierarchy();
      String hierarchyName = hier.getName();
      hierarchyExpression = getExprFromDimensionality(hier.getDimensionName(), hierarchyName);      
    }
    return hierarchyExpression;
  }
  
  private String getExprFromDimensionality(String dimensionName, String hierarchyName)
  {
    // Joins the two external names with a dot, for example the external names of TIME and CALENDAR
    // become TIME.CALENDAR in that form.
    return String.format("%s.%s", getObjectExternalName(dimensionName),
                         getObjectExternalName(hierarchyName));
  }

   @Override
   public String getDefault()
   {
       return DEFAULT_VALUE;
   }

  /**Set the HyperParam to the appropriate value
   * @param paramValue an Object that is a ParseNode or a hierarchy name
   * @return true if the selection was able to be sucessfully made
   */
  @Override
	public boolean setValue(Object paramValue)
  {
    // Resolution order: a ParseNode in schema mode, a ParseNode in AV mode, then the stringified
    // value in schema mode and in AV mode. With no source set, the result is false.
    if (paramValue instanceof ParseNode && hDimension != null)
    {
      ParseNode parseNode = (ParseNode)paramValue;
      HCSSchema schema = (HCSSchema) hDimension.getSchema();
      // Both identifiers are null unless the node's value has exactly two parts.
      String dimensionName = getIdentifier(parseNode, 0);
      String hierarchyName = getIdentifier(parseNode, 1);
      NamedObject dimensionObject = schema .findDimension(dimensionName);
      NamedObject hierarchyObject = schema.findHierarchy(hierarchyName);
      return setNamedObject(dimensionObject, hierarchyObject);
    }
    else if (paramValue instanceof ParseNode && hAVDimensionality != null)
    {
      ParseNode parseNode = (ParseNode)paramValue;
      AnalyticView av = getTemplateContext().getAV();
      String dimensionAlias = getIdentifier(parseNode, 0);
      String hierarchyAlias = getIdentifier(parseNode, 1);
      AVDimensionality dimensionalityObject = 
          av.findDimensionalityForAlias(dimensionAlias);
      // The hierarchy lookup is skipped when the dimensionality alias is not found, and
      // setNamedObject then returns false.
      AVHierarchy hierarchyObject = dimensionalityObject == null ? null :
          dimensionalityObject.findHierarchyByAlias(hierarchyAlias);
      return setNamedObject(dimensionalityObject, hierarchyObject);
    }
    else if (hDimension != null)
    {
      HCSSchema schema = (HCSSchema) hDimension.getSchema();
      String hierarchyAlias = String.valueOf(paramValue);
      return super.setValue(schema.findHierarchy(hierarchyAlias));
    }
    else if (hAVDimensionality != null)
    {
      AnalyticView av = getTemplateContext().getAV();      
      AVDimensionality dim = av.findDimensionalityForAlias(hAVDimensionality.getDimensionAlias()); 
      String hierarchyAlias = String.valueOf(paramValue);
      return super.setValue(dim.findHierarchyByAlias(hierarchyAlias));
    }
    return false;
  }

  private boolean setNamedObject(NamedObject dimensionObject,
                                 NamedObject hierarchyObject)
  {
    if (dimensionObject != null)
    {
      // Switching to the parsed dimension first repopulates the list if it differs, so the
      // hierarchy selected next is one of its entries.
      setDimension(dimensionObject);
      return super.setValue(hierarchyObject);
    } else
    {
      // TODO Add warning
      return false;
    }    
  }

  private String getIdentifier(ParseNode parseNode, int identifierPosition)
  {
    // For a two-part identifier, position 0 is the dimension and position 1 the hierarchy; any
    // other part count gives null for both positions.
    IdentifierElement identifier = new IdentifierElement(parseNode.getValue());
    String attributeName = null;
    if (identifier.getCount() == 2)
    {
      attributeName = identifier.get(identifierPosition);
    }
    return attributeName;
  }
}
