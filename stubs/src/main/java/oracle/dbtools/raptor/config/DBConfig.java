// Stand-in for SQL Developer's database preferences: a boolean setting is read from the system property of the same name.
package oracle.dbtools.raptor.config;

public class DBConfig {
    private static final DBConfig INSTANCE = new DBConfig();

    public static DBConfig getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return Boolean.getBoolean(key);
    }
}
