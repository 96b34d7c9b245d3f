package oracle.hcs.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;

/**
 * Validates if an object (table, view, etc.) name already exists in the database
 */
public class HCSNameValidator
{
    private static final Logger LOG = Logger.getLogger(HCSNameValidator.class.getName());
    
    /**
     * Checks the database to see if an object name exists already. Uses a connection and an object name 
     * to look for.
     * 
     * @param conn an open connection for executing the query
     * @param objName object name to lookup
     * @param schemaName the schema name to check to see if the object name exists
     * @return true if no object with that name is found
     */
    public static boolean isObjectNameUnique(Connection conn, String objName, String schemaName)
    {
        String result = null;
        
        try
        {
            DBUtil dbUtil = DBUtil.getInstance(conn);
            
            Map<String, String> binds = new HashMap<String, String>();
            binds.put("owner", schemaName);
            binds.put("object_name", objName);
                      
            // Counts objects with this owner and name in the namespace that tables and views
            // share. The subquery relies on that being a single namespace, since a multi-row
            // subquery would fail. The names are bound, so they match exactly as given, case
            // included.
            String selectNumberOfRowsWithObjectNameQuery = "select count(object_name) from all_objects " + 
                                                           "where owner = :owner " +  
                                                           "and object_name = :object_name " + 
                                                           "and namespace = (select distinct namespace from all_objects where object_type in('TABLE','VIEW'))";

            // The connection stays locked for the query and is unlocked in finally on every path.
            Connections.getInstance().lock(conn);
            result = dbUtil.executeReturnOneCol(selectNumberOfRowsWithObjectNameQuery, binds);

            // DBUtil reports query errors through getLastException rather than throwing, so the
            // error is rethrown to reach the catch.
            SQLException sqlE = dbUtil.getLastException();
            if (sqlE != null) throw sqlE;
        }
        catch(SQLException sqlex)
        {
            LOG.log(Level.SEVERE, sqlex.getLocalizedMessage(), sqlex);
            // A failed lookup reports the name as not unique.
            return false;
        }
        finally
        {
            Connections.getInstance().unlock(conn);
        }
        
        // The count comes back as text: "0" means unique.
        return Integer.valueOf(result) == 0;
    }
}
