/*
 * Loads a schema's hierarchies in the background. Any exception is stored through setException,
 * and the progress bar is marked done in every case. getAVHierarchies returns an empty list until
 * run loads the hierarchies, and it stays empty if loading fails.
 */
package oracle.hcs.av;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.actions.BaseRunnable;
import oracle.hcs.db.HierarchyList;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class HierarchyListRunnable extends BaseRunnable
{
  private OracleDatabaseImpl db;
  private HCSSchema schema;
  private List<Hierarchy> hierarchies;
  
  public HierarchyListRunnable(OracleDatabaseImpl db, HCSSchema schema)
  {
    this.db = db;
    this.schema = schema;
    this.hierarchies = new ArrayList();
  }
  
  public void run()
  {
    try
    {
      this.hierarchies = new HierarchyList(this.db, this.schema).getHierarchies();
    } catch (Exception e) {
      setException(e);
    } finally {
      getProgressBar().setDoneStatus();
    }
  }
  
  public List<Hierarchy> getAVHierarchies()
  {
    return this.hierarchies;
  }
}
