// Stand-in for SQL Developer's older model change event type: the same event as oracle.javatools.db.event.DBObjectChange.
package oracle.javatools.db;

public class DBObjectChange extends oracle.javatools.db.event.DBObjectChange {
  public DBObjectChange(DBObject source) {
    super(source);
  }
}
