// Stand-in for SQL Developer's compiler storage for an IDE node.
package oracle.jdeveloper.compiler;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Node;
import oracle.ojc.interfaces.Storage;

public class IdeStorage implements Storage {
    private final Node node;
    private final Map<String, Object> properties = new HashMap<>();

    public IdeStorage(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
