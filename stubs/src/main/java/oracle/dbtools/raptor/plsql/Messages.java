// Stand-in for SQL Developer's PL/SQL editor messages: the texts of the toolbar keys the code uses; any other key is its own text.
package oracle.dbtools.raptor.plsql;

import java.util.Map;

public class Messages {
    private static final Map<String, String> TEXTS = Map.of(
        "PLSQLEditorToolbar.switchReadOnly", "Switch to Read-Only Mode",
        "PLSQLEditorToolbar.switchWrite", "Switch to Write Mode");

    public static String getString(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
