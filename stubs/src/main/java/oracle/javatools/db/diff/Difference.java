// Stand-in for SQL Developer's difference tree: one node per compared object, property or list element.
package oracle.javatools.db.diff;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A node of a difference tree. Object nodes have one child per bean property (plus "properties" for
 * map-only properties); list nodes have one child per matched, added or removed element. Leaves compare values.
 */
public class Difference {
  private final String propertyName;
  private final Object original;
  private final Object updated;
  private final boolean leaf;
  private final List<Difference> children = new ArrayList<>();
  private int indexOfOriginal = -1;
  private int indexOfUpdated = -1;
  private boolean orderMatters;

  public Difference(String propertyName, Object original, Object updated, boolean leaf) {
    this.propertyName = propertyName;
    this.original = original;
    this.updated = updated;
    this.leaf = leaf;
  }

  void addChild(Difference child) { children.add(child); }
  void setIndexes(int original, int updated) { indexOfOriginal = original; indexOfUpdated = updated; }
  void setOrderMatters(boolean b) { orderMatters = b; }

  public String getPropertyName() { return propertyName; }
  public Object getOriginalObject() { return original; }
  public Object getUpdatedObject() { return updated; }
  public boolean isLeaf() { return leaf; }
  public List<Difference> getChildren() { return Collections.unmodifiableList(children); }
  public int getIndexOfOriginalObject() { return indexOfOriginal; }
  public int getIndexOfUpdatedObject() { return indexOfUpdated; }

  public boolean isAddition() { return original == null && updated != null; }
  public boolean isRemoval() { return original != null && updated == null; }

  public boolean isSame() {
    if (leaf) return valuesEqual(original, updated);
    if ((original == null) != (updated == null)) return false;
    for (Difference d : children) {
      if (!d.isSame()) return false;
      if (orderMatters && d.indexOfOriginal != d.indexOfUpdated) return false;
    }
    return true;
  }

  static boolean valuesEqual(Object a, Object b) {
    if (a instanceof oracle.javatools.db.Schema && b instanceof oracle.javatools.db.Schema)
      return Objects.equals(((oracle.javatools.db.Schema)a).getName(), ((oracle.javatools.db.Schema)b).getName());
    return Objects.deepEquals(a, b);
  }

  /** The child for the property; when absent, null if nullIfMissing, else an empty node. */
  public Difference getChildDifference(String property, boolean nullIfMissing) {
    for (Difference d : children) if (Objects.equals(d.propertyName, property)) return d;
    return nullIfMissing ? null : new Difference(property, null, null, false);
  }

  public Difference getChildDifference(String property) {
    return getChildDifference(property, true);
  }

  /** A copy of this tree keeping only the nodes every filter accepts. */
  public Difference getFilteredDifference(DifferenceFilter[] filters) {
    Difference copy = new Difference(propertyName, original, updated, leaf);
    copy.indexOfOriginal = indexOfOriginal;
    copy.indexOfUpdated = indexOfUpdated;
    copy.orderMatters = orderMatters;
    for (Difference d : children) {
      boolean ok = true;
      if (filters != null) for (DifferenceFilter f : filters) ok &= f == null || f.accept(d);
      if (ok) copy.children.add(d.getFilteredDifference(filters));
    }
    return copy;
  }

  public void print(PrintStream out) {
    print(out, "");
  }

  private void print(PrintStream out, String indent) {
    StringBuilder sb = new StringBuilder(indent);
    sb.append(isSame() ? "SAME " : "DIFF ").append(propertyName == null ? "<root>" : propertyName);
    if (leaf) sb.append(" (").append(render(original)).append(" : ").append(render(updated)).append(")");
    if (indexOfOriginal >= 0 || indexOfUpdated >= 0) sb.append(" [").append(indexOfOriginal).append(" ").append(indexOfUpdated).append("]");
    out.println(sb);
    for (Difference d : children) d.print(out, indent + "  ");
  }

  private static String render(Object o) {
    if (o != null && o.getClass().isArray() && !o.getClass().getComponentType().isPrimitive())
      return java.util.Arrays.deepToString((Object[])o);
    return String.valueOf(o);
  }

  @Override
  public String toString() {
    return (isSame() ? "SAME " : "DIFF ") + propertyName;
  }
}
