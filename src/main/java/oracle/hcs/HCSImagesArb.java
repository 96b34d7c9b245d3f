/*
 * Gives static access to one bundle's strings, images and icons under a fixed bundle name, with
 * each getter forwarding to the single private instance.
 */
package oracle.hcs;

import java.awt.Image;
import java.util.ResourceBundle;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class HCSImagesArb extends MessagesBase {
    private static final String BUNDLE_NAME = "oracle.hcs.HCSImagesArb";
    private static final HCSImagesArb INSTANCE = new HCSImagesArb();

    private HCSImagesArb() {
        // The bundle is loaded through this class's own class loader, so it is looked up beside
        // this class rather than through the caller's loader.
        super(BUNDLE_NAME, HCSImagesArb.class.getClassLoader());
    }

    public static ResourceBundle getBundle() {
        return INSTANCE.getResourceBundle();
    }

    public static String getString(String key) {
        return INSTANCE.getStringImpl(key);
    }

    public static Image getImage(String key) {
        return INSTANCE.getImageImpl(key);
    }

    public static Icon getIcon(String key) {
        return INSTANCE.getIconImpl(key);
    }
}
