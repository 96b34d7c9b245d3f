/*
 * Database model object for one cache measure group whose parent is an AnalyticView. It owns two
 * child lists: the group's measures under cacheMeasureGroupMeasures and its level groups under
 * cacheLevelGroups. An all-selected Boolean is stored as a property. A separate life-cycle flag is
 * held in a plain field rather than as a property, so setting, testing and clearing it do not go
 * through setProperty.
 */
package oracle.hcs.av.model.cache;

import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.javatools.db.property.Internal;

public class AVCacheMeasureGroup extends AbstractChildObjectWithDesc
{
  public static final String TYPE = "CACHEMEASUREGROUP";
  /**
   * Starts false, becomes true on setLifeCycleEditOccurred and stays true until
   * clearLifeCycleEditOccurred.
   */
  private boolean hasLifeCycleChanged;

  public AVCacheMeasureGroup()
  {
    super();
  }

  /**
   * This method is used for marking that a life cycle edit occurred.
   */
  @Internal
  public void setLifeCycleEditOccurred()
  {
    hasLifeCycleChanged = true;
  }

  /**
   * This method is used for checking whether a life cycle edit occurred.
   * @return returns true if a life cycle edit occurred.
   */
  @Internal
  public boolean getLifeCycleEditOccurred()
  {
    return hasLifeCycleChanged;
  }

  /**
   * This method is used for clearing the life cycle edit flag.
   */
  @Internal
  public void clearLifeCycleEditOccurred()
  {
    hasLifeCycleChanged = false;
  }
  
  /**
   * The parent must be the AnalyticView given to setAV; a parent of any other type would make this
   * cast fail.
   */
  @Internal
  public AnalyticView getAV()
  {
    return (AnalyticView)getParent();
  }
  
  public void setAV(AnalyticView av)
  {
    setParent(av);
  }
  
  /**
   * Unboxes the stored Boolean into a primitive, so the property needs a non-null value before it
   * is read.
   */
  @Internal
  public boolean getCacheMeasureGroupAllSelected()
  {
    return (Boolean)getProperty("cacheMeasureGroupAllSelected");
  }
  
  @Internal
  public void setCacheMeasureGroupAllSelected(Boolean cacheMeasureGroupAllSelected)
  {
    setProperty("cacheMeasureGroupAllSelected", cacheMeasureGroupAllSelected);
  }

  /**
   * Returns the measure children as a typed array. setCacheMeasureGroupMeasures replaces the whole
   * list, while add and remove change one entry.
   */
  public AVCacheMeasureGroupMeasure[] getCacheMeasureGroupMeasures()
  {
    return (AVCacheMeasureGroupMeasure[])getChildSupport("cacheMeasureGroupMeasures").getChildArray(AVCacheMeasureGroupMeasure.class);
  }

  public void setCacheMeasureGroupMeasures(AVCacheMeasureGroupMeasure[] cacheMeasureGroupMeasures)
  {
    getChildSupport("cacheMeasureGroupMeasures").setChildArray(cacheMeasureGroupMeasures);
  }

  public void removeCacheMeasureGroupMeasure(AVCacheMeasureGroupMeasure cacheMeasureGroupMeasure)
  {
    getChildSupport("cacheMeasureGroupMeasures").removeChild(cacheMeasureGroupMeasure);
  }
  
  public void addCacheMeasureGroupMeasure(AVCacheMeasureGroupMeasure cacheMeasureGroupMeasure)
  {
    getChildSupport("cacheMeasureGroupMeasures").addChild(cacheMeasureGroupMeasure);
  }

  public AVCacheLevelGroup[] getCacheLevelGroups()
  {
    return (AVCacheLevelGroup[])getChildSupport("cacheLevelGroups").getChildArray(AVCacheLevelGroup.class);
  }

  public void setCacheLevelGroups(AVCacheLevelGroup[] cacheLevelGroups)
  {
    getChildSupport("cacheLevelGroups").setChildArray(cacheLevelGroups);
  }
  
  public void removeCacheLevelGroup(AVCacheLevelGroup cacheLevelGroup)
  {
    getChildSupport("cacheLevelGroups").removeChild(cacheLevelGroup);
  }
  
  public void addCacheLevelGroup(AVCacheLevelGroup cacheLevelGroup)
  {
    getChildSupport("cacheLevelGroups").addChild(cacheLevelGroup);
  }
 
  public String getType()
  {
    return TYPE;
  }

}
