// Stand-in for SQL Developer's base schema-owned object: a buildable object that keeps its schema.
package oracle.javatools.db;

public abstract class AbstractSchemaObject extends AbstractBuildableObject implements SchemaObject {
  private Schema schema;

  protected AbstractSchemaObject() {
  }

  protected AbstractSchemaObject(String name, Schema schema) {
    super(name);
    this.schema = schema;
  }

  public Schema getSchema() {
    return schema;
  }

  public void setSchema(Schema schema) {
    this.schema = schema;
  }

  @Override
  protected void copyFieldsTo(AbstractDBObject dest) {
    ((AbstractSchemaObject)dest).schema = schema;
  }
}
