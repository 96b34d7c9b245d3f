// Stand-in for SQL Developer's navigator object folder: a database element grouping objects of one type.
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

public class ObjectFolder extends DatabaseElement {
    public ObjectFolder() {
    }

    public ObjectFolder(URL url) {
        super(url);
    }
}
