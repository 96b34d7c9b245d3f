// Stand-in for SQL Developer's key-stroke context registry: key-stroke contexts by name.
package oracle.ide.keyboard;

import java.util.HashMap;
import java.util.Map;

public class KeyStrokeContextRegistry {
    private final Map<String, KeyStrokeContext> contexts = new HashMap<>();

    public synchronized KeyStrokeContext getContext(String name) {
        return contexts.computeIfAbsent(name, KeyStrokeContext::new);
    }
}
