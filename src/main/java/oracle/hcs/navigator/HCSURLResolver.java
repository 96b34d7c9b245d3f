/*
 * Implements the navigator's URL resolver hook for schema objects without producing a URL:
 * resolveSchemaObject yields null for every object. A private helper reads the navigator window's
 * current context element and returns it only when it is an object folder.
 */
package oracle.hcs.navigator;

import java.net.URL;

import oracle.dbtools.raptor.navigator.core.NavigatorWindow;
import oracle.dbtools.raptor.navigator.db.DBNavigatorManager;
import oracle.dbtools.raptor.navigator.db.DBURLResolver;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.ide.model.Element;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public class HCSURLResolver implements DBURLResolver {
    /**
     * Returns null when there is no navigator window or when the context element is not an
     * ObjectFolder.
     */
    private ObjectFolder getChildFolder() {
        NavigatorWindow nwin =
            DBNavigatorManager.getInstance().getNavigatorWindow();
            if (nwin != null) {
                Element elem = nwin.getContext().getElement();
                if (elem instanceof ObjectFolder) {
                    return ((ObjectFolder)elem);
                }
            }
        return null;
    }

    public HCSURLResolver() {
        super();
    }

    /**
     * Does not resolve a URL for any schema object; always returns null.
     */
    public URL resolveSchemaObject(Database db, SchemaObject obj) {
        String database = db.getQualifiedName();
        Schema schema = obj.getSchema();
        String schemaName = null;
        if (schema != null)
           schemaName = schema.getName();
        URL result = null;

        return result;
    }
}
