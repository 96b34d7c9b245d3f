// Stand-in for SQL Developer's namespace: a map of named values, looked up also by class.
package oracle.ide.util;

import java.util.HashMap;

public class Namespace extends HashMap<String, Object> {
    public Namespace() {
    }

    public Object get(String key) {
        return super.get(key);
    }

    /** The first value that is an instance of the class. */
    public Object find(Class<?> type) {
        for (Object v : values()) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        return null;
    }
}
