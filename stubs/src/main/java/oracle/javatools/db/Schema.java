// Stand-in for SQL Developer's schema object: a named schema; looks up no objects itself.
package oracle.javatools.db;

public class Schema extends AbstractBuildableObject {
  public static final String TYPE = "SCHEMA";

  public Schema() {
  }

  public Schema(String name) {
    super(name);
  }

  public String getType() {
    return TYPE;
  }

  public AbstractDBObject getNamedObject(String name) {
    return null;
  }
}
