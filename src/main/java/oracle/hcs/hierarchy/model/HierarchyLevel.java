package oracle.hcs.hierarchy.model;

import java.util.Objects;

import oracle.hcs.db.DBStringUtils;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

/**
 * Represents a level in a hierarchy. The level name of a hierarchy level is looked up
 * as a level name in the parent hierarchy's dimension.
 *
 */
public class HierarchyLevel extends AbstractChildDBObject implements NamedObject
  {
  public static final String TYPE = "HIERARCHY_LEVEL2";

  public HierarchyLevel()
    {
    super();
    }

  /**
   * The object name is "<hierarchy>.<level>", which getLevelName falls back on. For example,
   * hierarchy H and level YEAR give "H.YEAR". The parent must already have a name.
   */
  public HierarchyLevel(Hierarchy parent, DimensionLevel level)
  {
    super(parent.getName() + "." + level.getName());
    setParent(parent);
    setHierarchyLevelName(level);
  }

  /**
   * Same name format, but takes the level name directly, so no DimensionLevel is needed.
   */
  public HierarchyLevel(Hierarchy parent, String levelName)
  {
    super(parent.getName() + "." + levelName);
    setParent(parent);
    setProperty("hierarchyLevelName", levelName);
  }

  public String getType()
    {
    return TYPE;
    }

  public void setHierarchyLevelName(DimensionLevel level)
    {
    setProperty("hierarchyLevelName", level.getName());
    }

  public String getHierarchyLevelName()
  {
    return (String)getProperty("hierarchyLevelName");
  }

  public Hierarchy getHierarchy()
    {
    return (Hierarchy)this.getParent();
    }

  public String getHierarchyName()
  {
    return ((Hierarchy)this.getParent()).getName();
  }

  /**
   * Returns null when no dimension is attached or the level is not found. The one exception is the
   * quoted "ALL" name, which gets a new DimensionLevel on every call, even when dim is null.
   */
  public DimensionLevel getLevel()
    {
    String hierarchyLevelName = getHierarchyLevelName();
    AttributeDimension dim = getHierarchyDimension();
    DimensionLevel level = null;
    if(dim != null)
      level = dim.findLevel(hierarchyLevelName);
    //The "ALL" level has no counterpart in the dimension, so one is created for it.
    if(level == null && hierarchyLevelName.equals("\"ALL\""))
    {
      level = new DimensionLevel(dim, hierarchyLevelName);
    }
    return level;
    }

  public Integer getHierLevelOrder()
  {
    return (Integer)getProperty("hierLevelOrder");
  }

  public void setHierLevelOrder(int order)
  {
    setProperty("hierLevelOrder", order);
  }

  /**
   * One-based depth counted from the last level. For [ALL, YEAR, MONTH], MONTH is 1 and ALL is 3.
   * Returns 0 when no level has this name. The parent must be a Hierarchy.
   */
  public int getLevelDepth()
  {
    int ret = 0;
    HierarchyLevel[] levels = ((Hierarchy)getParent()).getHierarchyLevelsReverse();
    for(int i = 0;i <levels.length;i++)
    {
      HierarchyLevel l = levels[i];
      if(Objects.equals(l.getName(), this.getName()))
      {
        ret = i + 1;
        break;
      }
    }
    return ret;
  }

  /*
  * <p>Returns the name of the dimension level this object refers to.
  * 
  * <p>If no dimension level is found, it falls back on assuming that the
  * name of this object has the format "hiername.levelname" and returns the
  * part after the first ".".
  * 
  * @return Level name
  * 
  */
  public String getLevelName()
  {
    String ret = null;
    if(getLevel() != null)
    {
      ret = getLevel().getName();
    }
    else
    {
      // With no ".", indexOf gives -1 and substring(0) returns the whole name. So "H.YEAR" gives
      // "YEAR" and "YEAR" stays "YEAR".
      int pos = getName().indexOf(".");
      ret = getName().substring(pos + 1);
    }
    return ret;
  }

  /**
   * For a composite key the parentheses are removed and only the first column is kept. For
   * example, "(A,B)" gives "A".
   */
  public String getLevelKeyColumn()
  {
    String keyCol = null;
    if(getLevel() != null)
    {
      keyCol = getLevel().getLevelKey();
      if(keyCol.contains(","))
      {
        keyCol = keyCol.replaceAll("[()]","");
        String[] cols = keyCol.split(",");
        if(cols != null & cols.length > 0)
        {
          keyCol = cols[0];
        }
      }
    }
    return DBStringUtils.externalizeName(keyCol);
  }

  /**
   * Returns null when the parent is not a Hierarchy or has no dimension set.
   */
  @Internal
  public AttributeDimension getHierarchyDimension()
  {
    AttributeDimension ret = null;
    if(this.getParent() instanceof Hierarchy)
    {
      Hierarchy hier = (Hierarchy)this.getParent();
      ret = hier.getDimension();
    }
    return ret;

  }

  /*
  * <p>Returns the qualified name for the level: the hierarchy's dimension
  * followed by "." and the level name.
  * 
  * @return Qualified level name
  * 
  */
  public String getQualifiedName()
  {
    // Formats the dimension object itself, so the first part comes from its toString. A missing
    // dimension gives "null.<level>".
    return String.format("%s.%s",getHierarchy().getDimension(),getLevelName());
  }
  
  public String getExternalName()
  {
    return DBStringUtils.externalizeName(getName());
  }
}
