// Stand-in for SQL Developer's schema object validator.
package oracle.javatools.db.validators;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

public abstract class SchemaObjectValidator<T extends SchemaObject> extends DBObjectValidator<T> {
  protected SchemaObjectValidator(DBObjectProvider provider) {
    super(provider);
  }
}
