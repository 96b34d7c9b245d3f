// Stand-in for SQL Developer's model change listener: told about changes of an object and of the objects it owns.
package oracle.javatools.db.event;

public interface DBObjectListener {
  void objectUpdated(DBObjectChange change);
}
