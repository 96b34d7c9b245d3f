// Stand-in for SQL Developer's image bundle: no images here, so every icon is absent.
package oracle.dbtools.raptor.images;

import javax.swing.Icon;

public class RaptorImagesArb {
    public static Icon getIcon(String key) {
        return null;
    }
}
