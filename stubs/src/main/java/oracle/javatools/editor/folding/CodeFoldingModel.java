// Stand-in for SQL Developer's code folding model: a tree of foldable blocks.
package oracle.javatools.editor.folding;

import java.util.Iterator;

public interface CodeFoldingModel<T> {
  T getRoot();
  Iterator<T> getChildren(T block);
}
