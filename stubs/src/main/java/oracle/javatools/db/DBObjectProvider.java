// Stand-in for SQL Developer's object provider interface: name rules, diff engine and object look-up of a database.
package oracle.javatools.db;

import oracle.javatools.db.diff.DiffEngine;

public interface DBObjectProvider {
  String getExternalName(String internalName);
  String getInternalName(String externalName);
  void validateName(String type, String name) throws InvalidNameException;
  DiffEngine getDiffEngine();
  SystemObject getObject(String type, Schema schema, String name) throws DBException;
  Schema getSchema(String name);
  void createSchema(Schema schema, boolean reuse) throws DBException;
  String getDescription();
}
