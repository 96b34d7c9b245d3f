// Stand-in for SQL Developer's pair: two values.
package oracle.javatools.util;

import java.util.Objects;

public class Pair<F, S> {
  private F first;
  private S second;

  public Pair(F first, S second) { this.first = first; this.second = second; }

  public F getFirst() { return first; }
  public S getSecond() { return second; }
  public void setFirst(F f) { first = f; }
  public void setSecond(S s) { second = s; }

  @Override public boolean equals(Object o) {
    return o instanceof Pair<?, ?> p && Objects.equals(first, p.first) && Objects.equals(second, p.second);
  }
  @Override public int hashCode() { return Objects.hash(first, second); }
  @Override public String toString() { return "(" + first + ", " + second + ")"; }
}
