// Stand-in for SQL Developer's navigator object node: a database element for one object (its data is the object name).
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

public class ObjectNode extends DatabaseElement {
    public ObjectNode() {
    }

    public ObjectNode(URL url) {
        super(url);
    }
}
