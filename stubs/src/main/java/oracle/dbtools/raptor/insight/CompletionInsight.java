// Stand-in for SQL Developer's completion insight: an editor plug-in that offers no completions.
package oracle.dbtools.raptor.insight;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CompletionInsight implements EditorPlugin {
    public CompletionInsight(String connectionName, Object parser) {
    }

    public void install(BasicEditorPane pane) {
    }

    public void deinstall(BasicEditorPane pane) {
    }
}
