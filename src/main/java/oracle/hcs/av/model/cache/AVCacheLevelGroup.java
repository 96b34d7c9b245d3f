/*
 * Database model object for one cache level group, held as a child of a cache measure group. It
 * keeps its dimension-hierarchy-level entries as children under the key cacheLevelGroupHierLevels
 * and its processing mode as a string property.
 */
package oracle.hcs.av.model.cache;

import oracle.javatools.db.AbstractChildDBObject;

public class AVCacheLevelGroup extends AbstractChildDBObject
{
  public static final String TYPE = "CACHELEVELGROUP";

  
  public AVCacheLevelGroup()
  {
    super();
  }

  
  public AVCacheLevelGroupDimHierLevel[] getCacheLevelGroupHierLevels()
  {
    // All four child accessors must use the same key string, or they would read and write
    // different child lists. This one returns the children as a typed array.
    return (AVCacheLevelGroupDimHierLevel[])getChildSupport("cacheLevelGroupHierLevels").getChildArray(AVCacheLevelGroupDimHierLevel.class);
  }

  public void setCacheLevelGroupHierLevels(AVCacheLevelGroupDimHierLevel[] cacheLevelGroupHierLevel)
  {
    getChildSupport("cacheLevelGroupHierLevels").setChildArray(cacheLevelGroupHierLevel);
  }

  public void addCacheLevelGroupHierLevel(AVCacheLevelGroupDimHierLevel cacheLevelGroupHierLevel)
  {
    getChildSupport("cacheLevelGroupHierLevels").addChild(cacheLevelGroupHierLevel);
  }

  public void removeCacheLevelGroupHierLevel(AVCacheLevelGroupDimHierLevel cacheLevelGroupHierLevel)
  {
    getChildSupport("cacheLevelGroupHierLevels").removeChild(cacheLevelGroupHierLevel);
  }
  
  /**
   * Stores the mode as a plain string property; getCacheLevelGroupProcessMode reads the same
   * property name back.
   */
  public void setCacheLevelGroupProcessMode(String processMode)
  {
    setProperty("cacheLevelGroupProcessMode", processMode);
  }
  
  public String getCacheLevelGroupProcessMode()
  {
    return (String)getProperty("cacheLevelGroupProcessMode");
  }
  
  public String getType()
  {
    return TYPE;
  }

}
