// Stand-in for SQL Developer's validation failure: an object property fails a validator check.
package oracle.javatools.db.validators;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;

public class ValidationException extends DBException {
  public ValidationException(DBObject object, String message) {
    super(object, message);
  }
}
