// Stand-in for SQL Developer's code folding plugin base: builds the provider's model for the pane and forwards edits to it (folds are not drawn).
package oracle.javatools.editor.folding;

import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractCodeFoldingPlugin<T> implements EditorPlugin {
  private CodeFoldingProvider<T> provider;
  private CodeFoldingModel<T> model;
  private BasicEditorPane pane;
  private final DocumentListener listener = new DocumentListener() {
    public void insertUpdate(DocumentEvent e) { if (model != null) provider.insertUpdate(model, e.getOffset(), e.getLength()); }
    public void removeUpdate(DocumentEvent e) { if (model != null) provider.removeUpdate(model, e.getOffset(), e.getLength()); }
    public void changedUpdate(DocumentEvent e) { }
  };

  protected abstract CodeFoldingProvider<T> createProvider();
  public abstract JPopupMenu getPopupMenu();

  public CodeFoldingModel<T> getModel() { return model; }

  public void install(BasicEditorPane pane) {
    this.pane = pane;
    provider = createProvider();
    model = provider.createModel(pane);
    pane.getDocument().addDocumentListener(listener);
  }

  public void deinstall(BasicEditorPane pane) {
    pane.getDocument().removeDocumentListener(listener);
    model = null;
    this.pane = null;
  }
}
