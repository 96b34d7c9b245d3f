/*
 * Column of a query, exposing its backing metadata object, its SQL data type and its name.
 */
package oracle.hcs.syntax.metadata.mdm;

import oracle.hcs.syntax.SQLDataType;
import oracle.hcs.syntax.metadata.BaseMetadataObject;

public interface MdmQueryColumn {
  BaseMetadataObject getColumnObject();

  SQLDataType getSQLDataType();

  String getName();
}
