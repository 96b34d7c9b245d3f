// Stand-in for SQL Developer's base of top-level objects filled in by a builder.
package oracle.javatools.db;

public abstract class AbstractBuildableObject extends AbstractDBObject implements SystemObject {
  protected AbstractBuildableObject() {
  }

  protected AbstractBuildableObject(String name) {
    super(name);
  }
}
