// Stand-in for SQL Developer's worksheet editor plug-in type: an editor plug-in that is told the editor's line gutter.
package oracle.dbtools.raptor.editors;

import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;

public interface RaptorEditorPlugin extends EditorPlugin {
    void setLineGutter(LineGutterPlugin gutter);
}
