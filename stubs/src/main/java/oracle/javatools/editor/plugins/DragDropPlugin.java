// Stand-in for SQL Developer's drag and drop plugin: Swing's own text drag and drop is kept; subclasses may keep the dragged text.
package oracle.javatools.editor.plugins;

import oracle.javatools.editor.BasicEditorPane;

public class DragDropPlugin implements EditorPlugin {
  public void install(BasicEditorPane editor) { editor.setDragEnabled(true); }
  public void deinstall(BasicEditorPane editor) { editor.setDragEnabled(false); }

  /** Called after a move-drop to take the dragged text away from its origin. */
  protected void removeSelectedText() { }
}
