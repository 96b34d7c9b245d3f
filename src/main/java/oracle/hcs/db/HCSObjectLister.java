package oracle.hcs.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.hcs.util.HCSObjectsTimestamps;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.execute.QueryWrapper;

/**
 * Base class for the HCS Object listers
 */
public abstract class HCSObjectLister extends DBObjectLister
{
    private String dbCompatibleLevel;
    protected String hcsObjectType;
    /**
     * Set on every listObjects call and read by getExternalTimestamp, so timestamps use the schema
     * of the most recent listing. It is empty until the first listing.
     */
    protected String schemaName = "";

    /**
     * Instantiates a new instance of an object lister
     * 
     * @param provider the provider (connection) to use
     */
    public HCSObjectLister(DBObjectProvider provider)
    {
        super(provider);
    }
    
    /**
     * Presents a list of objects in an HCS schema to caller who queries for them using the
     * criteria parameter
     * 
     * @param criteria filter to apply against the current schema.  
     * @return collection of ObjectInfo objects for the HCS objects of this type
     */
    public Collection<ObjectInfo> listObjects(DBObjectCriteria criteria)
            throws DBException
    {
        final Schema schema = ((oracle.javatools.db.Database)getProvider()).getSchema(criteria.getSchemaName());
        schemaName = schema.getName();

        final QueryWrapper wrapVersionCheck = getQueryWrapperForVersionCheck();
        final List<DBObjectLister.ObjectInfo> tlst = new ArrayList<DBObjectLister.ObjectInfo>();
        final QueryWrapper wrap = getQueryWrapperForObjectList(criteria);

        // Keeps the last value returned. When no row matches, dbCompatibleLevel stays null and no
        // objects are listed. The field is not reset between calls, so once set it stays set for
        // this lister.
        wrapVersionCheck.executeQuery(new QueryWrapper.QueryRunnable() {
            @Override
            public void processResultSet(ResultSet result)
                throws DBException, SQLException {
                try {
                    while (result.next())
                    {
                        dbCompatibleLevel = result.getString(1);
                    }
                } catch (SQLException e) {
                    wrapVersionCheck.throwDBException(e);
                }
            }
        });
  
        if (dbCompatibleLevel != null)
        {
            wrap.executeQuery(new QueryWrapper.QueryRunnable() {
                public void processResultSet(ResultSet result)
                    throws DBException {
                    try {
                        while (result.next()) {
                            // Subclass queries must return the object type in column 1 and the
                            // name in column 2.
                            String type = result.getString(1);
                            String name = result.getString(2);
    
                            ObjectInfo info = new ObjectInfo(name, schema, type, null);
                            tlst.add(info);
                        }
                    } catch (SQLException e) {
                        wrap.throwDBException(e);
                    }
                }
            });
        }

        return tlst;
    }

    /**
     * Builds a query wrapper for checking the compatibility to 12.2.0 or above.
     *
     * @return the query wrapper instance for version compatibility check.
     */
    private QueryWrapper getQueryWrapperForVersionCheck() {
        oracle.javatools.db.Database db = (oracle.javatools.db.Database)getProvider();
        String query = "select value " +
                "from database_compatible_level v " +
                "where v.value like '12.2%' or v.value like '18%' or v.value like '19%' or v.value like '2%'";
        return new QueryWrapper(db, query);
    }
    
    
    /**
     * For HCS object listers timestamps should always be enabled.
     */
    @Override
    public boolean supportsTimestamps(String unused)
    {
        return true;
    }

    /**
     * Returns HCS object timestamp for an object
     */
    @Override
    public Long getExternalTimestamp(SystemObject obj) throws DBException
    {  
        oracle.javatools.db.Database db = (oracle.javatools.db.Database)getProvider();
        Connection conn = db.getConnection();
        String name = obj.getName();
        // Uses the schemaName stored by the last listObjects call, not the object's own schema.
        return HCSObjectsTimestamps.getTimestampForHCSObject(conn, getObjectType(), schemaName, name);
    }    
    
    /**
     * Returns a query wrapper object with the correct SQL and/or bind parameters
     * 
     * @return the query wrapper instance for this object
     * @param criteria the filter for the objects to match
     * @throws DBException if the query wrapper can't be constructed
     */
    protected abstract QueryWrapper getQueryWrapperForObjectList(DBObjectCriteria criteria)
            throws DBException;

    /**
     * Returns the HCS object type that we are listing (ATTRIBUTE_DIMENSION, ANALYTIC_VIEW, etc.)
     * 
     * @return the object type
     */
    protected abstract String getObjectType();

}
