/*
 * Query column whose column object, SQL data type and name getters each return null, so every
 * caller must handle null results.
 */
package oracle.hcs.syntax.metadata.mdm;

import oracle.hcs.syntax.SQLDataType;
import oracle.hcs.syntax.metadata.BaseMetadataObject;

public class MdmViewColumn implements MdmQueryColumn {

  @Override
  public BaseMetadataObject getColumnObject() {
    return null;
  }

  @Override
  public SQLDataType getSQLDataType() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

}
