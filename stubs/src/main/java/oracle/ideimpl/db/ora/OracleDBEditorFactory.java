// Stand-in for SQL Developer's Oracle object-editor factory: keeps the panel library registered per object type and opens the editor dialog.
package oracle.ideimpl.db.ora;

import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.panels.PanelLibrary;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;

public class OracleDBEditorFactory extends DBEditorFactory {
    private static final OracleDBEditorFactory INSTANCE = new OracleDBEditorFactory();
    private final Map<String, Class<? extends PanelLibrary>> libraries = new HashMap<>();

    public static OracleDBEditorFactory getInstance() { return INSTANCE; }

    public void registerLibrary(String type, Class<? extends PanelLibrary> libraryClass) {
        libraries.put(type, libraryClass);
    }

    /** The library class registered for the type (null if none): the look-up a host program uses. */
    public static Class<? extends PanelLibrary> getLibraryClass(String type) { return INSTANCE.libraries.get(type); }

    /** A fresh library for each dialog (libraries keep per-edit state). */
    @Override
    public PanelLibrary getPanelLibrary(String type) {
        Class<? extends PanelLibrary> c = libraries.get(type);
        if (c == null) {
            return null;
        }
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }

    /** Host entry: "New TYPE" – opens the create dialog on the given new object. */
    public static DBEditorConfig.Result openNew(Window owner, DBObjectProvider provider, SystemObject newObject) {
        return INSTANCE.createObject(owner, provider, newObject);
    }

    /** Host entry: "Edit" – opens the edit dialog on the given (loaded) object. */
    public static DBEditorConfig.Result openEdit(Window owner, DBObjectProvider provider, SystemObject original) {
        return INSTANCE.editObject(owner, provider, original);
    }
}
