/*
 * Named child of a cache level group that also records an integer state property, expected to be
 * one of the three state constants.
 */
package oracle.hcs.av.model.cache;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

public class AVCacheLevelGroupDimHierLevel extends AbstractChildDBObject
{
  public final static String TYPE = "cacheLevelGroupHierLevel";
  
  public final static int COMPLETE_STATE = 1;

  public final static int HIERARCHY_ALIAS_LEVEL_STATE = 2;
  
  public final static int LEVEL_STATE = 3;

  
  public AVCacheLevelGroupDimHierLevel()
  {
    super();
  }

  /**
   * Only this constructor sets the state. An object built with the no-argument constructor has
   * none until the setter is called, and the getter unboxes the stored Integer, so call the setter
   * before the getter.
   */
  public AVCacheLevelGroupDimHierLevel(String name, int state)
  {
    super(name);
    setCacheLevelGroupDimHierLevelState(state);
  }

  @Internal
  public void setCacheLevelGroupDimHierLevelState(int state)
  {
    setProperty("cacheLevelGroupDimHierLevelState", state);
  }

  @Internal
  public int getCacheLevelGroupDimHierLevelState()
  {
    return (Integer)getProperty("cacheLevelGroupDimHierLevelState");
  }
  
  public String getType()
  {
    return TYPE;
  }
}
