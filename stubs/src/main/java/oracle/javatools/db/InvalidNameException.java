// Stand-in for SQL Developer's invalid-name exception: thrown by validateName for an illegal object name.
package oracle.javatools.db;

public class InvalidNameException extends DBException {
  public InvalidNameException(String message) { super(message); }
}
