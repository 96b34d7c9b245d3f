// Stand-in for SQL Developer's preferences: the IDE-wide settings storage.
package oracle.ide.config;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Preferences implements PropertyStorage {
    private static final Preferences INSTANCE = new Preferences();
    private final HashStructure properties = HashStructure.newInstance();

    public static Preferences getPreferences() {
        return INSTANCE;
    }

    public HashStructure getProperties() {
        return properties;
    }

    /** Settings live in memory for the run of the host. */
    public void save() {
    }
}
