// Stand-in for SQL Developer's default folding model: holds the root block over a document, read under the document's lock.
package oracle.javatools.editor.folding;

import java.util.Iterator;

import oracle.javatools.editor.BasicDocument;

public abstract class DefaultCodeFoldingModel<T> implements CodeFoldingModel<T> {
  protected final BasicDocument document;
  protected T root;

  /* A model starts with one expanded root block over the whole document. */
  @SuppressWarnings("unchecked")
  protected DefaultCodeFoldingModel(BasicDocument document) {
    this.document = document;
    this.root = (T) new DefaultFoldingBlock(0, document.getLength(), null, true);
  }

  public T getRoot() { return root; }
  protected void setRoot(T root) { this.root = root; }
  public abstract Iterator<T> getChildren(T block);

  protected void readLock() { document.readLock(); }
  protected void readUnlock() { document.readUnlock(); }
}
