// Stand-in for SQL Developer's editor plugin: extra behaviour installed on and removed from an editor pane.
package oracle.javatools.editor.plugins;

import oracle.javatools.editor.BasicEditorPane;

public interface EditorPlugin {
  void install(BasicEditorPane editor);
  void deinstall(BasicEditorPane editor);
}
