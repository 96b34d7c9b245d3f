// Stand-in for SQL Developer's navigator child folder: a database element grouping the children of an object.
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

public class ChildFolder extends DatabaseElement {
    public ChildFolder() {
    }

    public ChildFolder(URL url) {
        super(url);
    }
}
