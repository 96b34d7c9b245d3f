/*
 * Swing tree node that holds which measures of an analytic view a measure group selects, starting
 * with all of them. Selection counts as complete when the list is as long as the view's measure
 * array. getMeasures then hides the real list behind a single synthetic measure named ALL.
 */
package oracle.hcs.av.model.cache;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;

/**
 * This class is used to store the model data for a measure group.
 */
public class AVCacheMeasureGroupNode extends AbstractAVNavigatorCacheModelNode
{

  public final static String ALL_MEASURES_SELECTED = "ALL";

  private AnalyticView analyticView;
  /**
   * Live selection list, returned directly by getMeasures and getMeasuresForSelectionPanel, so
   * changes made by callers alter the selection.
   */
  private List<AVBaseMeasure> measures;
  private List<AVBaseMeasure> allMeasureAsList;
  
  
  public AVCacheMeasureGroupNode(AnalyticView analyticView, Object userObject)
  {
    super(MEASURE_GROUP_NODE_TYPE, userObject);
    this.analyticView = analyticView;
    List<AVBaseMeasure> measures = new ArrayList();
    for (AVMeasure measure : analyticView.getMeasures())
    {
      measures.add(measure);
    }
    setMeasures(measures);
    setALLMeasure();
  }

  public String getAVName()
  {
    return analyticView.getName();
  }

  public void setMeasures(List<AVBaseMeasure> measures)
  {
    this.measures = measures;
  }
  
  /**
   * Builds the one-element list that is returned in place of the real selection; its AVMeasure is
   * flagged with setALLMeasure(true).
   */
  public void setALLMeasure()
  {
    allMeasureAsList = new ArrayList();
    allMeasureAsList.clear();
    AVMeasure item = new AVMeasure(ALL_MEASURES_SELECTED);
    item.setALLMeasure(true);
    allMeasureAsList.add(item);
  }
  
  public List<AVBaseMeasure> getMeasures()
  {
    // Example: for a view with three measures and all three selected, this returns the ALL list;
    // after one is removed, the two real measures are returned.
    if (areAllMeasuresSelected())
    {
      return allMeasureAsList;
    }
    else
    {
      return measures;
    }
  }

  public List<AVBaseMeasure> getMeasuresForSelectionPanel()
  {
    return measures;
  }
  
  public void addMeasure(AVBaseMeasure measure)
  {
    if (measure != null)
    {
      measures.add(measure);
    }
  }
  
  /**
   * Matches the view's measures by name ignoring case and adds only the first match that is not
   * yet selected.
   */
  public void addMeasureByName(String name)
  {
    for (AVBaseMeasure measure : analyticView.getMeasures())
    {
      if (measure.getName().equalsIgnoreCase(name) && !measures.contains(measure))
      {
        measures.add(measure);
        break;
      }      
    }
  }
  
  public void addAllMeasures()
  {
    for (AVBaseMeasure measure : analyticView.getMeasures())
    {
      if (!measures.contains(measure))
      {
        measures.add(measure);
      }
    }
    
  }

  public void removeMeasure(AVBaseMeasure measure)
  {
    if (measure != null)
    {
      measures.remove(measure);
    }
  }

  public void removeMeasureByName(String name)
  { 
    for (AVBaseMeasure measure : analyticView.getMeasures())
    {
      if (measure.getName().equalsIgnoreCase(name) && measures.contains(measure))
      {
        measures.remove(measure);
        break;
      }      
    }
  }

  public void removeAllMeasures()
  {
    measures.clear();
  }

  /**
   * Only the counts are compared, not which measures are in the list.
   */
  public boolean areAllMeasuresSelected()
  {
    boolean result = false;
    if (analyticView.getMeasures().length == measures.size())
    {
      result = true;
    }
    return result;
  }

}
