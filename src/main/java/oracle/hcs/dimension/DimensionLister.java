/*
 * Builds the query that lists one schema's attribute dimensions from all_attribute_dimensions,
 * matching either an exact name or a LIKE pattern taken from the criteria, and reports the object
 * type "ATTRIBUTE DIMENSION" used in that query.
 */
package oracle.hcs.dimension;

import oracle.hcs.db.HCSObjectLister;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * DimensionLister lists attribute dimensions in a database.
 * 
 */
public class DimensionLister extends HCSObjectLister {

  /**
   * Used both as a literal column in the SQL and as the getObjectType result, so listed rows and
   * the reported type carry the same label.
   */
  protected String hcsObjectType = "ATTRIBUTE DIMENSION";

  public DimensionLister(DBObjectProvider provider) {
    super(provider);
  }

  @Override
  protected QueryWrapper getQueryWrapperForObjectList(DBObjectCriteria criteria) throws DBException {
    Database db = (Database) getProvider();
    Schema schema = db.getSchema(criteria.getSchemaName());
    String baseQuery = "select dimension_name object_name, '"
        + hcsObjectType
        + "' object_type "
        + " from all_attribute_dimensions "
        + " where dimension_name = ? and owner = ?";

    String likeQuery = "select dimension_name object_name, '" + hcsObjectType
        + "' object_type "
        + " from all_attribute_dimensions "
        + " where dimension_name like ? and owner = ?";

    QueryWrapper buildList = null;
    QueryWrapper buildByListQuery = null;
    QueryWrapper buildComponentForList = null;

    // An exact name in the criteria takes priority; only when it is null is the name-like pattern
    // used with the LIKE query.
    final String sqlQuery = (criteria.getName() != null) ? baseQuery : likeQuery;
    final String searchCriteria = (criteria.getName() != null) ? criteria.getName() : criteria
        .getNameLike();

    // Binds the chosen name or pattern and the Schema object looked up from the criteria as the
    // owner.
    buildList = new QueryWrapper(db, sqlQuery, new Object[] { searchCriteria, schema });

    return buildList;
  }

  @Override
  protected String getObjectType() {
    return hcsObjectType;
  }
}
