// Stand-in for SQL Developer's older model change listener type.
package oracle.javatools.db;

public interface DBObjectListener {
  void objectUpdated(DBObjectChange change);
}
