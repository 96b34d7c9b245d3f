// Stand-in for SQL Developer's object-permission registry: keeps the permission handler class registered per database and object type.
package oracle.dbtools.util.objectpriv;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionRegistry {
    private static final Map<String, Class<?>> HANDLERS = new ConcurrentHashMap<>();

    public static void registerHandler(String dbType, String objectType, Class<?> handler) {
        HANDLERS.put(dbType + "|" + objectType, handler);
    }

    public static Class<?> getHandler(String dbType, String objectType) {
        return HANDLERS.get(dbType + "|" + objectType);
    }
}
