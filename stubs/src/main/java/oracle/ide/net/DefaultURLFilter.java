// Stand-in for SQL Developer's URL filter by description and file extension.
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter implements URLFilter {
    private final String description;
    private final String extension;

    public DefaultURLFilter(String description, String extension) {
        this.description = description;
        this.extension = extension;
    }

    public boolean accept(URL url) {
        return url != null && url.getPath().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    public String getDescription() {
        return description;
    }

    public String getExtension() {
        return extension;
    }
}
