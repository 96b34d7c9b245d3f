/*
 * Listener for editor text edits and syntax-check results, whose syntax-check handler may throw
 * SQL or I/O exceptions.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.io.IOException;
import java.sql.SQLException;
import java.util.EventListener;

public interface CodeEditorTextListener extends EventListener {
    void textChanged(String newText);

    void syntaxChecked(String text, boolean isValid) throws SQLException,
                                                            IOException;
}
