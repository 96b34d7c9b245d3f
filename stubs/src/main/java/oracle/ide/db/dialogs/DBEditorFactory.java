// Stand-in for SQL Developer's object-editor factory: opens the create/edit dialog built from the panel library registered for a type.
package oracle.ide.db.dialogs;

import java.awt.Window;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ideimpl.db.dialogs.DBEditorDialog;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;

public abstract class DBEditorFactory {
    public enum EditorType { CREATE, EDIT, EDIT_FLAT }

    /** The panel library for the type, or null when none is registered. */
    public abstract PanelLibrary getPanelLibrary(String type);

    /**
     * Opens the "Create" dialog for a new object (modal); answers the result, null if the dialog was closed.
     * A new object without a name starts with the type and the first number no object of that type has (ATTRIBUTE_DIMENSION1).
     */
    public DBEditorConfig.Result createObject(Window owner, DBObjectProvider provider, SystemObject newObject) {
        if (newObject.getName() == null) {
            Schema schema = newObject instanceof SchemaObject ? ((SchemaObject) newObject).getSchema() : null;
            String root = newObject.getType().replace(' ', '_');
            int i = 1;
            try {
                while (provider.getObject(newObject.getType(), schema, root + i) != null) {
                    i++;
                }
            } catch (DBException e) {
                throw new IllegalStateException(e.getMessage(), e);
            }
            newObject.setName(root + i);
        }
        return show(owner, DBEditorConfig.newCreateConfig(provider, newObject));
    }

    /** Opens the "Edit" dialog on a copy of the original object (modal). */
    public DBEditorConfig.Result editObject(Window owner, DBObjectProvider provider, SystemObject original) {
        return show(owner, DBEditorConfig.newEditConfig(provider, original));
    }

    protected DBEditorConfig.Result show(Window owner, DBEditorConfig config) {
        PanelLibrary lib = getPanelLibrary(config.getObjectType());
        if (lib == null) {
            throw new IllegalArgumentException("no editor registered for " + config.getObjectType());
        }
        new DBEditorDialog(owner, lib, config).setVisible(true);
        return config.getResult();
    }
}
