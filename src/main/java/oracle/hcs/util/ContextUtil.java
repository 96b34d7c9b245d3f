package oracle.hcs.util;

import java.net.URL;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.model.Node;

/**
 * Helpers for IDE contexts.
 */
public class ContextUtil {

    private ContextUtil() {
    }

    /**
     * Returns the connection name of the node selected in the context, or null.
     */
    public static String getConnectionName(Context context) {
        if (context == null) {
            return null;
        }
        Node node = context.getNode();
        if (node == null) {
            return null;
        }
        URL url = node.getURL();
        return url == null ? null : DBURLFormatHelper.getConnectionName(url);
    }
}
