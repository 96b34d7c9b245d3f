/*
 * Supplies the query that lists a schema's hierarchies by name pattern, labelling each row with
 * the HIERARCHY object type.
 */
package oracle.hcs.hierarchy;

import oracle.hcs.db.HCSObjectLister;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;

public class HierarchyLister extends HCSObjectLister
{
    /**
     * This value is both concatenated into the SQL as a literal and returned by getObjectType, so
     * the two stay in step.
     */
    protected String hcsObjectType = "HIERARCHY";

    public HierarchyLister(DBObjectProvider provider)
    {
        super(provider);
    }

    @Override
    protected QueryWrapper getQueryWrapperForObjectList(DBObjectCriteria criteria) throws DBException
    {
        Database db = (Database) getProvider();
        Schema schema = (Schema) db.getSchema(criteria.getSchemaName());
        // The name pattern is bound into LIKE, so the criteria string can carry % and _ wildcards;
        // the owner is bound to the Schema object looked up from the criteria.
        QueryWrapper wrapDiffs = new QueryWrapper(db, "select hier_name object_name, '" + hcsObjectType + "' object_type " + " from all_hierarchies " + " where hier_name like ? and owner = ?",
                 new Object[] { criteria.getNameLike(), schema });
        return wrapDiffs;
    }

    protected String getObjectType()
    {
        return hcsObjectType;
    }
}
