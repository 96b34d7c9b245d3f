// Stand-in for SQL Developer's registry of editor factories per database class: holds the Oracle factory.
package oracle.ide.db.dialogs;

import java.util.LinkedHashMap;
import java.util.Map;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;

public class DBEditorFactoryRegistry {
    private static final Map<Class<?>, DBEditorFactory> FACTORIES = new LinkedHashMap<>();

    static {
        FACTORIES.put(oracle.javatools.db.ora.OracleDatabaseImpl.class, OracleDBEditorFactory.getInstance());
    }

    public static void registerFactory(Class<?> dbClass, DBEditorFactory factory) { FACTORIES.put(dbClass, factory); }

    /** The factory registered for the database class or one of its superclasses. */
    public static DBEditorFactory findFactory(Class<?> dbClass) {
        for (Class<?> c = dbClass; c != null; c = c.getSuperclass()) {
            DBEditorFactory f = FACTORIES.get(c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
