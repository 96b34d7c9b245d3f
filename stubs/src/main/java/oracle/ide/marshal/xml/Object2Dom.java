// Stand-in for SQL Developer's XML object marshaller: reading objects from XML is not offered here.
package oracle.ide.marshal.xml;

import java.io.IOException;
import java.net.URL;

public class Object2Dom {
    public static Object2Dom newInstance() {
        return new Object2Dom();
    }

    /** The host's XML object bindings are absent; callers fall back to their defaults. */
    public Object toObject(URL url) throws IOException {
        throw new IOException("no object binding for " + url);
    }
}
