// Stand-in for SQL Developer's editor listener: told when editors open, activate, deactivate and close.
package oracle.ide.editor;

public interface EditorListener {
    void editorOpened(Editor editor);

    void editorActivated(Editor editor);

    void editorDeactivated(Editor editor);

    void editorClosed(Editor editor);
}
