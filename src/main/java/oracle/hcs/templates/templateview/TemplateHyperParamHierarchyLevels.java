/*
 * Lets the user pick several levels of one hierarchy in a shuttle dialog and writes them out as a
 * quoted, comma-separated list. A Hierarchy or AVHierarchy arriving through propertyChange goes to
 * setHierarchy, which skips a hierarchy it already holds. For a new hierarchy, setHierarchy builds
 * a fresh shuttle of ALL plus the level names and preselects ALL and the first level. A listener
 * on the dialog's option pane keeps the dialog open until OK is pressed with at least one item
 * chosen, or until it is cancelled.
 */
package oracle.hcs.templates.templateview;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

/**Select a list of specified objects for the expression
 */
public class TemplateHyperParamHierarchyLevels extends TemplateHyperParamMultiSelect
                                        implements PropertyChangeListener
{
  private static Logger LOG =
    Logger.getLogger(TemplateHyperParamHierarchyLevels.class.getName());
  /**
   * Last hierarchy received of each kind; setHierarchy compares against both by reference, and
   * setting one does not clear the other.
   */
  private AVHierarchy avHier;
  private Hierarchy hierarchy;

	/**
	 * A LOOP node whose single child is a LEVEL node, shared by every instance through getPattern.
	 */
	private static final ParseNode pattern = 
  	new ParseNode("hierarchy_levels", null, ParseNode.PatternType.LOOP);

	static
	{
		pattern.add(new ParseNode("hierarchy_levels", HCSSyntaxType.LEVEL.toString(), ParseNode.PatternType.NONE));
	}
	  
  public TemplateHyperParamHierarchyLevels()
  {
    // Registering itself means property changes fired by this HyperParam also reach
    // propertyChange, which acts only on Hierarchy or AVHierarchy values.
    addPropertyChangeListener(this);
    selectionJOptionPanePropertyChangeListener = new PropertyChangeListener()
        {

          /** This method gets called when a bound property is changed.
              * @param evt A PropertyChangeEvent object describing the event source and the property that has changed.
              */
          @Override
          public void propertyChange(PropertyChangeEvent evt)
          {
            // Called when ok/cancel button is clicked
            String prop = evt.getPropertyName();

            // Reacts only to value changes of this param's own pane while the selection dialog is
            // showing.
            if ((selectionDialog.isVisible())
                && (evt.getSource() == pane)
                && (prop.equals(JOptionPane.VALUE_PROPERTY)))
            {
              Object value = pane.getValue();

              // UNINITIALIZED_VALUE is what the OK-with-nothing branch below writes back, so that
              // reset is ignored instead of being treated as a button press.
              if (value == JOptionPane.UNINITIALIZED_VALUE)
              {
                  //ignore reset
                  return;
              }

              if (((Integer)value).intValue() == JOptionPane.OK_OPTION)
              {
                if (multiSelectEditor.getSelectedItems().size() > 0)
                {
                  selectionDialog.setVisible(false);
                } else
                {
                  String msgText = HCSArb.get("AV_DIMENSION_LEVEL_SELECTION_NONE_SELECTED_ERROR_MSG");
                  String titleText = HCSArb.get("AV_DIMENSION_LEVEL_SELECTION_ERROR_TITLE");
                  MessageDialog.error(Ide.getMainWindow(), msgText, titleText, null);                  
                  // Resetting the pane value keeps the dialog open and lets the next OK click fire
                  // a fresh value change.
                  pane.setValue(JOptionPane.UNINITIALIZED_VALUE);
                }
              } else
              { //user closed dialog or clicked cancel
                selectionDialog.setVisible(false);
              }
            }
          }
        };
  }

	@Override
	public ParseNode getPattern()
	{
		return pattern;
	}
	
  private void setHierarchy(Object obj)
  {
    // Reference comparison, so the same hierarchy object arriving again leaves the list and
    // selections untouched.
    if (obj != hierarchy && obj != avHier)
    {
      List selections = new ArrayList();
      if (obj != null)        
      {
        if (obj instanceof Hierarchy)
        {
          hierarchy = (Hierarchy)obj;
          selections = getHierarchyLevels(hierarchy);
        } else if (obj instanceof AVHierarchy)
        {
          avHier = (AVHierarchy)obj;  
          selections = getHierarchyLevels(avHier.getHierarchy());
        }
      }
      setValue(selections);
    }
  }
  
  /**Given a hierarchy find which levels are available
   * @param hierarchy a Hierarchy
   */
  private List<String> getHierarchyLevels(Hierarchy hierarchy)
  {    
    // Each call replaces the shuttle editor and resets the help ID and title. Example: levels
    // YEAR, QUARTER, MONTH give available ALL, YEAR, QUARTER, MONTH and selections ALL, YEAR. No
    // levels hide the param and return an empty list.
    helpID = null;
    editorTitle = HCSArb.getString("AV_DIMENSION_LEVELS");
    HierarchyLevel[] hierarchyLevels = null;
    List selections = Collections.emptyList();
    if (hierarchy != null)
    {
      hierarchyLevels = hierarchy.getHierarchyLevels();
    }
    
    if (hierarchyLevels != null && hierarchyLevels.length > 0)
    {
      selections = new ArrayList();
      setVisible(true);
      List availableLevels = new ArrayList();
      availableLevels.add("ALL");
      String availableLabel = HCSArb.getString("AV_DIMENSION_HIERARCHY_AVAIL_LEVELS");
      String selectedLabel = HCSArb.getString("AV_DIMENSION_HIERARCHY_SELECTED_LEVELS");
      for (HierarchyLevel hLevel : hierarchyLevels)
      {
        availableLevels.add(hLevel.getLevelName());
      }
      multiSelectEditor = new MultiSelectShuttlePanel(availableLevels, availableLabel, selectedLabel, true);
      selections.add("ALL");
      selections.add(hierarchyLevels[0].getLevelName());        
    } 
    else
    {
      setVisible(false);
    }
    return selections;
  }

  /**Get the default selected hierarchy level for a given hierarchy
   * @param obj a Hierarchy or an AVHierarchy
   * @return a List of the default selected Objects
   */
  private List<String> getDefaultLevelSelection(Object obj)
  {
    // Only the first level's name is selected; a hierarchy without levels, or an object of another
    // type, gives an empty list.
    HierarchyLevel[] hierarchyLevels = null;
    if (obj instanceof Hierarchy)
    {
      Hierarchy hierarchy = (Hierarchy)obj;
      hierarchyLevels = hierarchy.getHierarchyLevels();
    } else if (obj instanceof AVHierarchy)
    {
      AVHierarchy hierarchy = (AVHierarchy)obj;
      hierarchyLevels = hierarchy.getHierarchy().getHierarchyLevels();
    }
    List selections = new ArrayList();
    if (hierarchyLevels != null && hierarchyLevels.length > 0)
    {
      selections.add(hierarchyLevels[0].getLevelName());            
    }
    return selections;
  }
  
  /**Recieve property Changes
   * @param pce a PropertyChangeEvent
   */
  @Override
  public void propertyChange(PropertyChangeEvent pce)
  {
    if (pce.getNewValue() instanceof Hierarchy)
    {
      setHierarchy(pce.getNewValue());
    } else if (pce.getNewValue() instanceof AVHierarchy)
    {
      setHierarchy(pce.getNewValue());
    }
  }

  @Override
  public void setDefault(String defaultValue)
  {
    // Only a null default reaches the base class; any non-null default is ignored.
    if (defaultValue == null)
    {
      super.setDefault(defaultValue);
    }
  }

  /**Get the hierarchy level in the requested format
   * @param fmt a String of the form 'quoted' or another string for the non quoted form
   * @return the hierarchy level in the requested format
   */
  @Override
  public String getExpression(String fmt)
  {
    String defaultrtn = null;

    // With the quoted format, ignoring case, each selection is wrapped in single quotes and joined
    // by commas without spaces, so ALL and YEAR become 'ALL','YEAR' and no selections give an
    // empty string. Other formats use the base expression.
    if (fmt.equalsIgnoreCase("quoted"))
    {
      StringBuilder selectedHierarchy = new StringBuilder();
      Iterator iterator = selections.iterator();
      if (iterator.hasNext())
      {
        selectedHierarchy.append("'" + (String)iterator.next() + "'");
        while (iterator.hasNext())
        {
          selectedHierarchy.append(',');
          selectedHierarchy.append("'" + (String)iterator.next() + "'");
        }
      }
      defaultrtn = selectedHierarchy.toString();
    } else
    {
        defaultrtn = super.getExpression();
    }

    return defaultrtn;
  }

  @Override
  public void init()
  {
    // Default value set in metadata
    if (getParam() != null)
    {
      // The uppercased metadata default is passed to the inherited setValue as one String.
      String levels = getParam().getInitialDefault();
      if (levels != null)
      {      
        setValue(levels.toUpperCase());
      }
    }
  }  

}
