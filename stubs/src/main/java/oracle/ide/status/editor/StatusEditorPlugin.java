// Stand-in for SQL Developer's status-bar editor plug-in marker.
package oracle.ide.status.editor;

public interface StatusEditorPlugin {
}
