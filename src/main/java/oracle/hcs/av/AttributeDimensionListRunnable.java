/*
 * Runs in the background to load the attribute dimensions of a schema, limited to one dimension
 * when a name is given, and, if asked, the schema's hierarchies. Any exception is stored through
 * setException instead of being thrown. The progress bar is marked done whether or not loading
 * succeeds. Callers read both lists through the getters after run finishes.
 */
package oracle.hcs.av;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.actions.BaseRunnable;
import oracle.hcs.db.AttributeDimensionList;
import oracle.hcs.db.HierarchyList;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class AttributeDimensionListRunnable extends BaseRunnable
{
  private OracleDatabaseImpl db;
  private HCSSchema schema;
  private List<AttributeDimension> dimensions;
  private List<Hierarchy> hierarchies;
  private boolean isGetAVHierarchies;
  private String dimensionName;
  
  public AttributeDimensionListRunnable(OracleDatabaseImpl db, HCSSchema schema)
  {
    // By default this loads hierarchies and does not filter by dimension name.
    this(db, schema, true);
  }
  
  public AttributeDimensionListRunnable(OracleDatabaseImpl db, HCSSchema schema, boolean isGetAVHierarchies)
  {
    this(db, schema, isGetAVHierarchies, null);
  }
  
  public AttributeDimensionListRunnable(OracleDatabaseImpl db, HCSSchema schema, boolean isGetAVHierarchies, String dimensionName)
  {
    this.db = db;
    this.schema = schema;
    this.dimensions = new ArrayList();
    this.isGetAVHierarchies = isGetAVHierarchies;
    this.dimensionName = dimensionName;
  }
  
  public void run()
  {
    try
    {
      // If this load fails, dimensions keeps the empty list set by the constructor.
      this.dimensions = new AttributeDimensionList(this.db, this.schema, this.dimensionName).getHierarchyDimensions();
      HierarchyList hierarchyList = new HierarchyList(this.db, this.schema);
      // When hierarchies are not requested, or loading fails before this point, getAVHierarchies
      // returns null.
      if (this.isGetAVHierarchies) {
        this.hierarchies = hierarchyList.getHierarchies();
      }
    } catch (Exception e) {
      setException(e);
    } finally {
      getProgressBar().setDoneStatus();
    }
  }
  
  public List<AttributeDimension> getAttributeDimensions()
  {
    return this.dimensions;
  }
  
  public List<Hierarchy> getAVHierarchies()
  {
    return this.hierarchies;
  }
}
