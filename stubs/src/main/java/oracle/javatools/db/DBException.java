// Stand-in for SQL Developer's checked database-model exception: wraps a failure concerning a model object.
package oracle.javatools.db;

public class DBException extends Exception {
  private final transient DBObject object;

  public DBException(String message) { this(null, message, null); }
  public DBException(Throwable cause) { this(null, cause == null ? null : cause.getMessage(), cause); }
  public DBException(DBObject object, Throwable cause) { this(object, cause == null ? null : cause.getMessage(), cause); }
  public DBException(DBObject object, String message) { this(object, message, null); }
  public DBException(DBObject object, String message, Throwable cause) {
    super(message, cause);
    this.object = object;
  }

  public DBObject getDBObject() { return object; }
}
