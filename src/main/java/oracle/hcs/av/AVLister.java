/*
 * Lists analytic views by building a query against all_analytic_views, filtered by a name pattern
 * and the owning schema, and labels each row with the same object type string that getObjectType
 * returns.
 */
package oracle.hcs.av;

import oracle.hcs.db.HCSObjectLister;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;

public class AVLister extends HCSObjectLister {
    //TODO consider using enum
    protected String hcsObjectType = "ANALYTIC VIEW";
    
    public AVLister(final DBObjectProvider provider)
    {
     super(provider);
    }

    @Override
    protected QueryWrapper getQueryWrapperForObjectList(
        final DBObjectCriteria criteria)
      throws DBException
      {
	  final Database provider   = (Database) getProvider();
	  final Schema   schema     = provider.getSchema(criteria.getSchemaName());
	  
	  // The object type is concatenated into the SQL as a literal column, while the name pattern
	  // and schema are bound to the two placeholders in that order.
	  return new QueryWrapper(
				  provider,
				  "select analytic_view_name object_name, '" + this.hcsObjectType + "' object_type "+
				  " from all_analytic_views "+
				  " where analytic_view_name like ? and owner = ?",
				  new Object[] {
				      criteria.getNameLike(),
				      schema
				      }
				  );
      }
  @Override
  protected String getObjectType() {
      return this.hcsObjectType;
  }
}
