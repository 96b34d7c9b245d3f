/*
 * Sets up the property editor for one or more selected analytic views. For each selection it pairs
 * the schema's view object with a temporary copy that takes the edits, then collects the measures
 * and calculated measures of those copies into lists keyed by view name. The confirmation panel is
 * driven by localized type labels: the label chosen decides the row icon, whether a format-string
 * combo is offered, and which map of description objects fills the table. The two init methods
 * read the updated copies from getOriginalAndUpdatedTopDescObjects, so they find nothing to
 * collect until that map is filled.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.javatools.db.DBUtil;

/**
 * This action updates the properties for one or multiple Analytic Views.
 *
 */
public class ModifyAnalyticViewsPropertiesAction extends AbstractModifyObjectsPropertiesAction
{
  private static final String ANALYTIC_VIEW_TYPE = "ANALYTIC VIEW";
  /**
   * Maps a view name to the measures of its updated copy; rebuilt by initMeasures and handed to
   * the panel for the measures view.
   */
  private Map<String, List<Descriptions>> measuresDescObjectsMap;
  /**
   * Maps a view name to the calculated measures of its updated copy; rebuilt by
   * initCalculatedtMeasures for the calculated-measures view.
   */
  private Map<String, List<Descriptions>> calcMeasuresDescObjectsMap;
  private static final String HELP_ID = "obj_properties";

  public ModifyAnalyticViewsPropertiesAction()
  {
  }

  @Override
  protected Map<String, DescriptionParentObjects> createOriginalAndUpdatedTopDescObjects()
  {
    Map<String, DescriptionParentObjects> originalAndUpdatedTopDescObjects =
      new HashMap<String, DescriptionParentObjects>();

    for (DBObject dbObject : getSelection())
    {
      DescriptionParentObjects originalAndUpdatedObjectsWrapper =
        new DescriptionParentObjects();

      // The selected navigator object only supplies a name; the object that gets edited is looked
      // up in the schema by that name.
      AnalyticView avObject = getSchema().findAV(dbObject.getObjectName());
      
      initForceCreateOption(avObject);
      
      // Edits go onto this copy while the original is kept beside it in the wrapper, so both
      // versions travel together to the helper.
      AnalyticView copyAVObject =
        (AnalyticView)DBUtil.makeTemporaryCopy(avObject);

      originalAndUpdatedObjectsWrapper.setOriginalDescParentObj(avObject);
      originalAndUpdatedObjectsWrapper.setUpdatedDescParentObj(copyAVObject);
      // Entries are keyed by the selected object name, so two selections with the same name would
      // leave only the later pair.
      originalAndUpdatedTopDescObjects.put(dbObject.getObjectName(),
                                           originalAndUpdatedObjectsWrapper);
    }

    return originalAndUpdatedTopDescObjects;
  }

  @Override
  protected void initChildrenDescriptionObjects()
  {
    // Both child maps are rebuilt from scratch on each call, so earlier contents are dropped.
    initMeasures();
    initCalculatedtMeasures();
  }

  private void initMeasures()
  {
    measuresDescObjectsMap = new HashMap<String, List<Descriptions>>();
    List<Descriptions> measuresDescriptObjects =
      new ArrayList<Descriptions>();
    for (String avName : getOriginalAndUpdatedTopDescObjects().keySet())
    {
      AnalyticView av =
        (AnalyticView)getOriginalAndUpdatedTopDescObjects().get(avName).getUpdatedDescParentObj();
      List<AVMeasure> avMeasures = java.util.Arrays.asList(av.getMeasures());
      // A view whose measure array is empty gets no entry in the map at all, rather than an empty
      // list.
      for (AVMeasure meas : avMeasures)
      {
        // The first measure of a view creates its list and later ones append: a view with measures
        // A and B gives [A] on the first pass and [A, B] on the second.
        if (measuresDescObjectsMap.containsKey(avName))
        {
          measuresDescObjectsMap.get(avName).add(meas);
        }
        else
        {
          List<Descriptions> measuresList = new ArrayList<Descriptions>();
          measuresList.add(meas);
          measuresDescObjectsMap.put(av.getName(), measuresList);
        }
      }
    }
  }

  private void initCalculatedtMeasures()
  {
    calcMeasuresDescObjectsMap = new HashMap<String, List<Descriptions>>();
    List<Descriptions> calcMeasuresDescriptObjects =
      new ArrayList<Descriptions>();
      
    for (String avName : getOriginalAndUpdatedTopDescObjects().keySet())
    {
      AnalyticView av =
        (AnalyticView)getOriginalAndUpdatedTopDescObjects().get(avName).getUpdatedDescParentObj();          
      List<AVCalculatedMeasure> calcMeasures = java.util.Arrays.asList(av.getCalculatedMeasures());      
      // Same grouping as initMeasures, applied to calculated measures, so a view without any gets
      // no key here either.
      for (AVCalculatedMeasure calcMeas : calcMeasures)
      {
        if (calcMeasuresDescObjectsMap.containsKey(avName))
        {
          calcMeasuresDescObjectsMap.get(avName).add(calcMeas);
        }
        else
        {
          List<Descriptions> calcMeasuresList = new ArrayList<Descriptions>();
          calcMeasuresList.add(calcMeas);
          calcMeasuresDescObjectsMap.put(av.getName(), calcMeasuresList);
        }
      }
    }
  }

  @Override
  protected AlterHCSObjectHelper createModifyObjectsPropertiesHelper()
  {
    // An anonymous subclass changes only the title; the schema, the original/updated pairs, the
    // database, the diff property and the syntax type are passed through unchanged.
    return new ModifyObjectsPropertiesHelper(getSchema(),
                                                   getOriginalAndUpdatedTopDescObjects(),
                                                   getDatabase(),
                                                   getDiffProperty(),
                                                   HCSSyntaxType.ANALYTIC_VIEW) {
      @Override
      public String getTitle()
      {
        return HCSArb.get("MODIFY_ANALYTIC_VIEWS_PROPERTIES_TITLE");
      }
    };
  }

  @Override
  protected String getParentDescObjectName()
  {
    return ""; //analytic view is not nested in anything
  }

  @Override
  protected Icon getTopObjectIcon()
  {
    return HCSNavigatorResource.getIcon("AV_ICON");
  }

  @Override
  protected String getTableTitle()
  {
    String tableLabel = "";
    // One selected view gets the singular label and any other count gets the plural one, e.g.
    // three selections give the plural title.
    if (getSelection().size() == 1)
    {
      tableLabel =      
        HCSArb.get("MODIFY_ANALYTIC_VIEW_PROPS_TABLE_TITLE_LABEL");
    }
    else
    {
      tableLabel =      
        HCSArb.get("MODIFY_ANALYTIC_VIEWS_PROPS_TABLE_TITLE_LABEL");
    
    }
    return tableLabel;
  }

  @Override
  protected String getDiffProperty()
  {
    return ""; // ModifyAVProperties do not use any property to compute diffs.
  }

  @Override
  protected String getParentObjectType()
  {
    return ANALYTIC_VIEW_TYPE;
  }

  @Override
  protected ActionConfirmPanel getConfirmationPanel()
  {
    ConfirmModifyObjectsPropertiesPanel panel = 
      new ConfirmModifyObjectsPropertiesPanel(getParentDescObjects(),
                                                    getProvider(), tableTitle, getObjectTypesForView()) {
      @Override
      protected Icon getRendererIcon(String objType)
      {
        // Row types are matched against the same localized labels that getObjectTypesForView puts
        // in the list; any label that is not a measure type falls back to the analytic view icon.
        if (objType.equals(HCSArb.get("MODIFY_MEASURES_PROPS_MEAS_VIEW")))
        {
          return HCSNavigatorResource.getIcon("MEASURE_ICON");
        }
        else if (objType.equals(HCSArb.get("MODIFY_CALC_MEASURES_PROPS_CALCS_VIEW")))
        {
          return HCSNavigatorResource.getIcon("HCSCALCMEASURE_ICON");
        }
        return ModifyAnalyticViewsPropertiesAction.this.getTopObjectIcon();
      }
      
      @Override
      protected boolean showFormatStringPropertyCombo(String objType)
      {
        // Only measure and calculated-measure rows offer the format-string combo; rows for the
        // views themselves do not.
        if (objType.equals(HCSArb.get("MODIFY_MEASURES_PROPS_MEAS_VIEW")) || objType.equals(HCSArb.get("MODIFY_CALC_MEASURES_PROPS_CALCS_VIEW")))
        {
          return true;
        }
        return false;
      }
      
      @Override
      protected Map<String, List<Descriptions>> getDescObjectsToPopulateModel(String objType)
      {
        if (objType.equals(HCSArb.get("MODIFY_MEASURES_PROPS_MEAS_VIEW")))
        {
          return measuresDescObjectsMap;
        }
        else  if (objType.equals(HCSArb.get("MODIFY_CALC_MEASURES_PROPS_CALCS_VIEW")))
        {
          return calcMeasuresDescObjectsMap;
        }              
        
        // Any label other than the two measure labels, which covers both the singular and plural
        // view labels, shows the top-level description objects.
        return ModifyAnalyticViewsPropertiesAction.this.getParentDescObjects();
      }        
    };
    
    return panel;
  }

  @Override
  protected String getProgressMessage()
  {
    return HCSArb.get("MODIFY_OBJS_PROPS_AVS_PROGRESS_MSSG");
  }
  
  @Override
  protected List<String> getObjectTypesForView()
  {
    // The list order sets the views offered: with two selections it is [plural view label,
    // measures label, calculated measures label].
    List<String> objTypes = new ArrayList<String>();
    if (getSelection().size() == 1)
    {
      objTypes.add(HCSArb.get("MODIFY_ANALYTIC_VIEW_PROPS_AV_VIEW"));
    }
    else
    {
      objTypes.add(HCSArb.get("MODIFY_ANALYTIC_VIEWS_PROPS_AVS_VIEW"));
    }
    objTypes.add(HCSArb.get("MODIFY_MEASURES_PROPS_MEAS_VIEW"));
    objTypes.add(HCSArb.get("MODIFY_CALC_MEASURES_PROPS_CALCS_VIEW"));
    return objTypes;
  }

  @Override
  protected String getHelpID()
  {
    return HELP_ID;
  }  
}
