// Stand-in for SQL Developer's editor pane container: a component holding editor panes, one of them focused.
package oracle.javatools.editor;

public interface BasicEditorPaneContainer {
  BasicEditorPane getFocusedEditorPane();
}
