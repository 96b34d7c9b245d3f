// Stand-in for SQL Developer's copyable contract: copies this object's state into the given target (or a new object when null).
package oracle.javatools.util;

public interface Copyable {
  Object copyTo(Object target);
}
