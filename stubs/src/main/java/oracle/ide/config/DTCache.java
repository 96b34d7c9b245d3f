// Stand-in for SQL Developer's design-time cache: data kept by key for the IDE's run.
package oracle.ide.config;

import java.util.concurrent.ConcurrentHashMap;

public class DTCache {
    private final ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();

    public Object getData(String key) {
        return data.get(key);
    }

    public void putData(String key, Object value) {
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }
}
