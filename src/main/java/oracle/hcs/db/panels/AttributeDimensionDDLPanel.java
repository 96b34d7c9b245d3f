/*
 * Supplies the dependency list for an attribute dimension DDL panel. It computes the list once
 * through HCSObjectDependenciesGenerator.getDimensionDependencies and keeps it in a field for
 * later calls.
 */
package oracle.hcs.db.panels;

import java.util.List;

import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * This class is the DDL panel for Attribute Dimension Objects
 * 
 */
public class AttributeDimensionDDLPanel extends HCSDDLPanel {
  // Order dependencies
  List<AbstractSchemaObjectWithDesc> dimensionDependencies;

  /**
   * A null or empty cached list triggers a fresh computation, so an empty result is recomputed on
   * every call. Otherwise the arguments are ignored and the cached list is returned.
   */
  @Override
  protected List<AbstractSchemaObjectWithDesc> getDependencies(String
                                                               objectDDL,
                                                               OracleDatabaseImpl db,
                                                               String sysMetaObjType) {
    // Re-use value if available.

    if (dimensionDependencies == null || dimensionDependencies.size() == 0) {

      // No, get dependencies

      dimensionDependencies =
          HCSObjectDependenciesGenerator.getDimensionDependencies(objectDDL, db,
                                                                  sysMetaObjType);
    }

    return dimensionDependencies;
  }
}
