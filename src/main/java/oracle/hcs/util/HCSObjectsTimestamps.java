/*
 * Reads the last-change times of attribute dimensions, hierarchies and analytic views from the
 * all_objects dictionary view and turns them into epoch milliseconds. One query builds a whole
 * schema snapshot of model objects that carry only a name and a time, and another fetches the time
 * of a single object. Both lock the connection around their query and unlock it in a finally
 * block. Each time text goes through getTimestamp, which parses it with the one shared formatter
 * and yields 0 when parsing fails.
 */
package oracle.hcs.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;

public class HCSObjectsTimestamps {

    /**
     * The all_objects timestamp text is expected to follow this pattern, with a colon rather than
     * a space between the date and the time; getTimestamp depends on it.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd:HH:mm:ss";

    private static final DateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT);

    /**
     * These three constants must match the object_type strings in the query's IN clause, because
     * rows are dispatched by comparing their type against them, ignoring case.
     */
    private static final String ATTRIBUTE_DIMENSION = "ATTRIBUTE DIMENSION";

    private static final String HIERARCHY = "HIERARCHY";

    private static final String ANALYTIC_VIEW = "ANALYTIC VIEW";

    /**
     * Get Timestamps of AVs, Dimensions and Hierarchies in the 
     * current active connection.
     * 
     * @param  connection - current active connection
     * @param  owner - current owner
     * @return Timestamps of AVs, Dimensions and         
     *          Hierarchies in the current active connection
     */

    public static HCSSchema getLatestHCSObjectsTimestamps(Connection connection, String owner) {
        // This stays null unless the query returns a result set, so callers can get null instead
        // of an empty schema.
        HCSSchema hcsSchema = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("owner", owner);

        String strSql =
            "select object_name, object_type, timestamp from all_objects where owner = :owner and object_type in ('ATTRIBUTE DIMENSION','HIERARCHY','ANALYTIC VIEW')";

        DBUtil dbUtil = DBUtil.getInstance(connection);
        ResultSet rs = null;
        try {
            // The connection is locked before the query and released in the finally block, so the
            // lock is freed even if reading fails.
            Connections.getInstance().lock(connection);
            rs = dbUtil.executeQuery(strSql, params);
            // executeQuery reports errors through getLastException instead of throwing them, so
            // the error is rethrown here to skip the row loop.
            SQLException sqle = dbUtil.getLastException();
            if (sqle != null) {
                throw sqle;
            }

            if (rs != null) {
                hcsSchema = new HCSSchema(owner);

                // Columns are read by their position in the select list: 1 is the name, 2 the type
                // and 3 the timestamp. A row whose type matches none of the constants is ignored.
                while (rs.next()) {
                    String objectType = rs.getString(2);
                    String objectName = rs.getString(1);
                    String timeStamp = rs.getString(3);

                    if (objectType.equalsIgnoreCase(ATTRIBUTE_DIMENSION)) {
                        AttributeDimension dim = new AttributeDimension();
                        setObjectNameAndTimestamp(dim, objectName, timeStamp);
                        hcsSchema.addDimension(dim);
                    } else if (objectType.equalsIgnoreCase(HIERARCHY)) {
                        Hierarchy hier = new Hierarchy();
                        setObjectNameAndTimestamp(hier, objectName, timeStamp);
                        hcsSchema.addHierarchy(hier);
                    } else if (objectType.equalsIgnoreCase(ANALYTIC_VIEW)) {
                        AnalyticView av = new AnalyticView();
                        setObjectNameAndTimestamp(av, objectName, timeStamp);
                        hcsSchema.addAV(av);
                    }
                }
            }
        } catch (Exception e) {} finally {
            // The catch above keeps any exception from propagating, so the method returns
            // hcsSchema as it stood: null, or holding the rows added before the failure. The
            // result set is closed and the connection unlocked in both cases.
            if (rs != null) {
                DBUtil.closeResultSet(rs);
            }
            Connections.getInstance().unlock(connection);
        }

        return hcsSchema;
    }

    /**
     * All three object kinds share this through their common base type, so every row gets its name
     * and its millisecond timestamp set the same way.
     */
    private static void setObjectNameAndTimestamp(AbstractMappableSchemaObjectWithDesc obj, String objectName,
        String timeStamp) {
        obj.setName(objectName);
        obj.setTimestamp(getTimestamp(timeStamp));
    }

    /**
     * Get Timestamp from all_objects for HCS object in the current active connection.
     * 
     * @param  connection - current active connection
     * @param  objectType - analytic view, attribute dimension or hierarchy
     * @param  ownerName - current owner
     * @param  objectName - analytic view name, dimension name or hierarchy name
     * @return timestamp for hcs object in the current active connection
     */

    public static long getTimestampForHCSObject(Connection connection, String objectType, String ownerName,
        String objectName) {

        String timestamp = null;
        // This stays 0 when no row matches or the query fails, so a caller sees the same 0 for a
        // missing object, an unparseable time and a failed query.
        long modiTime = 0;

        Map<String, String> params = new HashMap<String, String>();
        params.put("owner", ownerName);
        params.put("object_name", objectName);
        // Owner, name and type are all bound, so the type must be spelled as all_objects stores
        // it, in the same form as the constants above.
        params.put("object_type", objectType);

        String strSql =
            "select timestamp from all_objects where owner = :owner and object_name = :object_name and object_type = :object_type";

        DBUtil dbUtil = DBUtil.getInstance(connection);
        ResultSet rs = null;
        try {
            Connections.getInstance().lock(connection);
            rs = dbUtil.executeQuery(strSql, params);
            SQLException sqle = dbUtil.getLastException();
            if (sqle != null) {
                throw sqle;
            }

            if (rs != null) {
                // If several rows come back, each one overwrites modiTime and the last row read
                // wins.
                while (rs.next()) {
                    timestamp = rs.getString(1);
                    modiTime = getTimestamp(timestamp);
                }
            }
        } catch (Exception e) {
            // Failures are logged at severe level, and the method still returns the current
            // modiTime.
            Logger.getLogger(HCSObjectsTimestamps.class.getName()).severe(e.getMessage());
        } finally {
            if (rs != null) {
                DBUtil.closeResultSet(rs);
            }
            Connections.getInstance().unlock(connection);
        }

        return modiTime;
    }

    /**
     * Convert the timestamp which comes from the ResultSet format 
     * into milliseconds.
     * 
     * @param timestamp - Timestamp in yyyy-MM-dd:HH:mm:ss format.
     * @return converted Timestamp in milliseconds.
     */
    public static long getTimestamp(String timestamp) {
        long modiTime = 0;

        try {
            // Parsing uses the formatter's default time zone. A text with a space instead of a
            // colon before the hour does not match the literal in the pattern, so the failure is
            // logged and 0 is returned.
            modiTime = dateFormatter.parse(timestamp).getTime();
        } catch (Exception e) {
            Logger.getLogger(HCSObjectsTimestamps.class.getName()).severe(e.getMessage());
        }

        return modiTime;
    }

}
