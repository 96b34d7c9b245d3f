// Stand-in for SQL Developer's folding block: an offset range with data, an expanded flag, a parent and child blocks.
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultFoldingBlock<B extends DefaultFoldingBlock, D> {
  private int startOffset, endOffset;
  private D data;
  private boolean expanded;
  private B parent;
  private final List<B> children = new ArrayList<>();

  public DefaultFoldingBlock(int startOffset, int endOffset, D data, boolean expanded) {
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.data = data;
    this.expanded = expanded;
  }

  public int getStartOffset() { return startOffset; }
  public void setStartOffset(int o) { startOffset = o; }
  public int getEndOffset() { return endOffset; }
  public void setEndOffset(int o) { endOffset = o; }
  public D getData() { return data; }
  public boolean isExpanded() { return expanded; }
  public void setExpanded(boolean e) { expanded = e; }
  public B getParent() { return parent; }
  public Iterator<B> getChildren() { return new ArrayList<>(children).iterator(); }

  @SuppressWarnings("unchecked")
  public void add(B child) {
    children.add(child);
    ((DefaultFoldingBlock<B, ?>) child).parent = (B) this;
  }
  public void remove(B child) { if (children.remove(child)) ((DefaultFoldingBlock<B, ?>) child).parent = null; }
}
