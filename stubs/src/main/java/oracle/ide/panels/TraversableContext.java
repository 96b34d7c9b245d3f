// Stand-in for SQL Developer's traversable context: the settings storage a preference or dialog page works on.
package oracle.ide.panels;

import oracle.javatools.data.PropertyStorage;

public class TraversableContext {
    private final PropertyStorage storage;

    public TraversableContext(PropertyStorage storage) {
        this.storage = storage;
    }

    public PropertyStorage getPropertyStorage() {
        return storage;
    }
}
