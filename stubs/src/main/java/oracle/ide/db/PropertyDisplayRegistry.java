// Stand-in for SQL Developer's property display-name registry: keeps the display names the editor pages register.
package oracle.ide.db;

import java.util.HashMap;
import java.util.Map;

public class PropertyDisplayRegistry {
    private static final PropertyDisplayRegistry INSTANCE = new PropertyDisplayRegistry();
    private final Map<String, String> names = new HashMap<>();

    public static PropertyDisplayRegistry getInstance() { return INSTANCE; }

    public void registerDisplayName(String property, String displayName) { names.put(property, displayName); }
}
