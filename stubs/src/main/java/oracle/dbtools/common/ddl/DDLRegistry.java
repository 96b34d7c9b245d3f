// Stand-in for SQL Developer's DDL export registry: keeps the export handler class registered per database and object type.
package oracle.dbtools.common.ddl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.dbtools.common.ddl.oracle.OracleObjectDDL;

public class DDLRegistry {
    private static final Map<String, Class<? extends OracleObjectDDL>> HANDLERS = new ConcurrentHashMap<>();

    public static void registerHandler(String dbType, String objectType, Class<? extends OracleObjectDDL> handler) {
        HANDLERS.put(key(dbType, objectType), handler);
    }

    /** The handler registered for the type; spaces and underscores in the type name are alike. */
    public static Class<? extends OracleObjectDDL> getHandler(String dbType, String objectType) {
        return HANDLERS.get(key(dbType, objectType));
    }

    private static String key(String dbType, String objectType) {
        return dbType + "|" + objectType.replace(' ', '_');
    }
}
