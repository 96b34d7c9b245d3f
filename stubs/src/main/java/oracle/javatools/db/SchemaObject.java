// Stand-in for SQL Developer's schema-owned object interface: the schema of a top-level object.
package oracle.javatools.db;

public interface SchemaObject extends SystemObject {
  Schema getSchema();
  void setSchema(Schema schema);
}
