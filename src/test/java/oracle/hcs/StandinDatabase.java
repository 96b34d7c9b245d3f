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
    public static final OracleDatabaseImpl DB = Connections.getInstance().getDatabase(CONNECTION);

    static {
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
        return DBUtil.getInstance(connection()).executeReturnOneCol(
            "select statement from sys.hcs_ddl_log where object_name = '" + name + "' order by id desc fetch first 1 rows only");
    }
}
