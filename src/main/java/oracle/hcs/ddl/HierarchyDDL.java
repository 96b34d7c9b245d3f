/*
 * Supplies the Hierarchy settings for the inherited DDL generation: the header label with the
 * object's name, the XML query file, and "ddl_key" mapped to "hierarchy_ddl", with other names
 * unchanged.
 */
package oracle.hcs.ddl;

import oracle.dbtools.common.ddl.oracle.OracleObjectDDL;
import oracle.dbtools.common.utils.BasicDBObject;

public class HierarchyDDL extends OracleObjectDDL {

  @Override
  protected String getDDLHeader(BasicDBObject object) {
    return getHeader("Hierarchy", object.getObjectName());
  }

  @Override
  protected String getQueryFile() {
    return "/oracle/hcs/ddl/hierarchySql.xml";
  }

  @Override
  protected String getQueryKey(String name) {
    if ("ddl_key".equals(name))
      return "hierarchy_ddl";

    return name;
  }

}
