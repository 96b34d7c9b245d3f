/*
 * Supplies hierarchy dependencies to the DDL panel, fetching them once and reusing the list.
 */
package oracle.hcs.db.panels;

import java.util.List;

import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class HierarchyDDLPanel extends HCSDDLPanel {
  List<AbstractSchemaObjectWithDesc> hierarchyDependencies;

  @Override
  protected List<AbstractSchemaObjectWithDesc> getDependencies(String objName, OracleDatabaseImpl odbc, String resolvedSchemaName) {
    // A null or empty list is fetched again on every call; a non-empty list is kept even if later
    // calls pass other arguments.
    if(hierarchyDependencies == null || hierarchyDependencies.size() == 0){
      hierarchyDependencies = 
        HCSObjectDependenciesGenerator.getHierarchyDependencies(objName, odbc, resolvedSchemaName);
    }    
    return hierarchyDependencies;
  }
   
}
