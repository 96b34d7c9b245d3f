// Stand-in for SQL Developer's model helpers: null-safe string and equality tests.
package oracle.javatools.util;

import java.util.Objects;

public final class ModelUtil {
  private ModelUtil() { }

  public static boolean hasLength(String s) { return s != null && !s.isEmpty(); }
  public static boolean areDifferent(Object a, Object b) { return !Objects.equals(a, b); }
}
