// Stand-in for SQL Developer's editor factory: new editor panes for the IDE.
package oracle.ide.ceditor.keymap;

import oracle.ide.keyboard.KeyStrokeContext;
import oracle.javatools.editor.BasicEditorPane;

public final class EditorFactory {
    private EditorFactory() {
    }

    public static BasicEditorPane createIdeEditorPane() {
        return new BasicEditorPane();
    }

    public static BasicEditorPane createIdeEditorPane(KeyStrokeContext[] contexts) {
        return new BasicEditorPane();
    }
}
