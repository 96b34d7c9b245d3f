// Stand-in for SQL Developer's current-line plugin: repaints the pane as the caret moves (the line tint itself is not drawn).
package oracle.javatools.editor.plugins;

import javax.swing.event.CaretListener;

import oracle.javatools.editor.BasicEditorPane;

public class LineHighlightPlugin implements EditorPlugin {
  private CaretListener listener;

  public void install(BasicEditorPane editor) { listener = e -> editor.repaint(); editor.addCaretListener(listener); }
  public void deinstall(BasicEditorPane editor) { editor.removeCaretListener(listener); }
}
