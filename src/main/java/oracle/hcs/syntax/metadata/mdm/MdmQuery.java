package oracle.hcs.syntax.metadata.mdm;

import java.util.List;

import oracle.hcs.syntax.Query;

/**
 * Implemented by MdmHierarchy and MdmPrimaryDimension. The column lookup may be used in place of
 * scanning getQueryColumns.
 */
public interface MdmQuery {

  /**
   * @return Query name.
   */
  String getQueryName();

  /**
   * @return The Query object.
   */
  Query getQuery();

  /**
   * @return The columns of this Query.
   */
  List<MdmQueryColumn> getQueryColumns();

  /**
   * @return The MdmQueryColumn which holds the given column name.
   * 
   * @param columnName
   */
  MdmQueryColumn getQueryColumn(String columnName);

}
