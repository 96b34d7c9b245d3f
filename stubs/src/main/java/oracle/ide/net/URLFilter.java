// Stand-in for SQL Developer's URL filter: accepts URLs in a file chooser.
package oracle.ide.net;

import java.net.URL;

public interface URLFilter {
    boolean accept(URL url);

    String getDescription();
}
