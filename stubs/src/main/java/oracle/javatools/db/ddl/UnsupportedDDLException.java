// Stand-in for SQL Developer's unchecked "no DDL for this" exception.
package oracle.javatools.db.ddl;

public class UnsupportedDDLException extends RuntimeException {
  public UnsupportedDDLException(String message) {
    super(message);
  }
}
