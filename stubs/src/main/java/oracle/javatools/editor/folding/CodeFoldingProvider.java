// Stand-in for SQL Developer's code folding provider: creates the folding model of a pane and keeps it in step with edits.
package oracle.javatools.editor.folding;

import oracle.javatools.editor.BasicEditorPane;

public interface CodeFoldingProvider<T> {
  CodeFoldingModel<T> createModel(BasicEditorPane pane);
  void insertUpdate(CodeFoldingModel<T> model, int offset, int length);
  void removeUpdate(CodeFoldingModel<T> model, int offset, int length);
}
