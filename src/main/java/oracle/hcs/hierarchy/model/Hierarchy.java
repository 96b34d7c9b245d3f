/*
 * Models a hierarchy as a schema object that holds its dimension in two ways: a dimension name
 * property and a separate AttributeDimension object. It also keeps two child collections under the
 * keys "hierarchyLevels" and "hierarchyAttributes". Each lookup scans the current child array in
 * stored order and returns the first match or null. Level lookups depend on HierarchyLevel, which
 * resolves its level through the AttributeDimension held here.
 */
package oracle.hcs.hierarchy.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.javatools.db.Schema;
import oracle.javatools.db.property.Internal;

/**
 * Specialised dimension hierarchy model object.
 * <p>
 * This extends <code>AbstractMappableSchemaObjectWithDesc</code> with properties and child objects
 * specific to hierarchies.
 * 
 */
public class Hierarchy extends AbstractMappableSchemaObjectWithDesc
{
  public static final String TYPE = "HIERARCHY";

  public Hierarchy()
  {
    super();
  }

  /**
   * The AttributeDimension object is not stored here; it stays unset until setDimension is called.
   */
  public Hierarchy(Schema schema, String newHierarchyName, String dimensionName)
  {
    super();
    this.setName(newHierarchyName);
    this.setDimensionName(dimensionName);
    this.setSchema(schema);
  }

  public String getType()
  {
    return TYPE;
  }

  public void setDimensionName(String dimName)
  {
    setProperty("dimensionName", dimName);
  }

  public String getDimensionName()
  {
    return (String)getProperty("dimensionName");
  }

  /**
   * HierarchyLevel.getHierarchyDimension reads this object to resolve level names, so most levels
   * only find their DimensionLevel after it is set.
   */
  @Internal
  public void setDimension(AttributeDimension dim)
  {
    setProperty("dimension", dim);
  }

  @Internal
  public AttributeDimension getDimension()
  {
    return (AttributeDimension)getProperty("dimension");
  }

  public void addHierarchyLevel(HierarchyLevel level)
  {
    getChildSupport("hierarchyLevels").addChild(level);
  }

  public HierarchyLevel[] getHierarchyLevels()
  {
    return (HierarchyLevel[])getChildSupport("hierarchyLevels").getChildArray(HierarchyLevel.class);
  }

  public void setHierarchyLevels(HierarchyLevel[] newHierarchyLevel)
  {
    getChildSupport("hierarchyLevels").setChildArray(newHierarchyLevel);
  }

  /**
   * Matches on each child's own name, which the HierarchyLevel constructors that take a parent
   * build as hierarchy name, ".", level name, for example "H1.YEAR".
   */
  public HierarchyLevel findHierarchyLevel(String name)
  {
    for(HierarchyLevel h : (HierarchyLevel[])getChildSupport("hierarchyLevels").getChildArray(HierarchyLevel.class))
    {
      if(h.getName().equals(name))
      {
        return h;
      }
    }
    return null;
  }

  /**
   * getLevelName falls back to the text after the first "." of the child's name when no dimension
   * level resolves, so "H1.YEAR" matches "YEAR" even before a dimension is attached.
   */
  public HierarchyLevel findHierarchyLevelForLevel(String levelName)
  {
    for(HierarchyLevel h : (HierarchyLevel[])getChildSupport("hierarchyLevels").getChildArray(HierarchyLevel.class))
    {
      if(h.getLevelName().equals(levelName))
      {
        return h;
      }
    }
    return null;
  }
  
  public DimensionLevel findLevel(String name)
  {
    for(HierarchyLevel h : (HierarchyLevel[])getChildSupport("hierarchyLevels")
                            .getChildArray(HierarchyLevel.class))
    {
      if(h.getLevelName().equals(name))
      {
        return h.getLevel();
      }
    }
    return null;
  }
  
  public HierarchyLevel[] getHierarchyLevelsReverse()
  {
    List<HierarchyLevel> levels = 
      Arrays.asList((HierarchyLevel[])getChildSupport("hierarchyLevels")
                                 .getChildArray(HierarchyLevel.class));
    // The asList view writes through to the array it wraps, so it is copied before reversing. For
    // [ALL, YEAR, MONTH] the result is [MONTH, YEAR, ALL], and HierarchyLevel.getLevelDepth turns
    // that into depth 1 for MONTH and depth 3 for ALL.
    List<HierarchyLevel> reversedLevels = new ArrayList<HierarchyLevel>();
    reversedLevels.addAll(levels);
    Collections.reverse(reversedLevels);
    return (HierarchyLevel[])reversedLevels.toArray(new HierarchyLevel[reversedLevels.size()]);
  }
  
  public void removeAllHierarchyLevels()
  {
    getChildSupport("hierarchyLevels").clearChildren();
  }

  public void removeHierarchyLevel(HierarchyLevel level)
  {
    getChildSupport("hierarchyLevels").removeChild(level);
  }

  @Internal
  public boolean isLevelBased()
  {
    return true;
  }

  public int getNotMappableCause()
  {
    return 0;
  }

  public HierarchyAttribute[] getHierarchyAttributes()
  {
    return (HierarchyAttribute[])getChildSupport("hierarchyAttributes").getChildArray(HierarchyAttribute.class);
  }

  public void setHierarchyAttributes(HierarchyAttribute[] hierarchyAttributes)
  {
    getChildSupport("hierarchyAttributes").setChildArray(hierarchyAttributes);
  }

  public void addHierAttribute(HierarchyAttribute hierAttr)
  {
    getChildSupport("hierarchyAttributes").addChild(hierAttr);
  }

  public HierarchyAttribute findHierAttribute(String name)
  {
    for(HierarchyAttribute hierAttr : 
        (HierarchyAttribute[])getChildSupport("hierarchyAttributes").
           getChildArray(HierarchyAttribute.class))
    {
      if(hierAttr.getName().equals(name))
      {
        return hierAttr;
      }
    }
    return null;
  }


}
