package oracle.hcs;

import java.sql.Connection;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/** The stand-in database of the start (its sample schema AV), with the object types registered as HCSAddin does. */
public final class StandinDatabase {
    public static final String CONNECTION = "hcs";
    /**
     * Looked up once by connection name at class load. Static initializers run in text order, so
     * this runs before the registration below.
     */
    public static final OracleDatabaseImpl DB = Connections.getInstance().getDatabase(CONNECTION);

    static {
        // Runs once, on first use of the class, before any schema or load call.
        HCSAddin.registerDBObjects();
    }

    private StandinDatabase() {
    }

    public static Connection connection() {
        return DB.getConnection();
    }

    public static Schema schema() throws DBException {
        return DB.getDefaultSchema();
    }

    public static SystemObject load(String type, String name) throws DBException {
        return DB.getObject(type, schema(), name);
    }

    /** The last statement the database was handed for the object (the log of the statements H2 can't run). */
    public static String lastStatement(String name) {
        // The newest row by id wins. The name must match object_name exactly.
        return DBUtil.getInstance(connection()).executeReturnOneCol(
            "select statement from sys.hcs_ddl_log where object_name = '" + name + "' order by id desc fetch first 1 rows only");
    }

    /** The highest id of the log so far: taken before a job runs, the job's own rows are the ones after it. */
    public static long lastLogId() {
        // coalesce turns an empty log into 0, so parseLong never sees null.
        return Long.parseLong(DBUtil.getInstance(connection()).executeReturnOneCol("select coalesce(max(id), 0) from sys.hcs_ddl_log"));
    }

    /** The statements logged for the object after the log id, oldest first, joined by "; " (null if none). */
    public static String statementsAfter(long id, String name) {
        // Rows "A" and "B" give "A; B". listagg over no rows gives null.
        return DBUtil.getInstance(connection()).executeReturnOneCol("select listagg(statement, '; ') within group (order by id) "
            + "from sys.hcs_ddl_log where id > " + id + " and object_name = '" + name + "'");
    }
}
