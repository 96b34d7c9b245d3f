// Stand-in for SQL Developer's base owned model object: an AbstractDBObject with a settable parent.
package oracle.javatools.db;

public abstract class AbstractChildDBObject extends AbstractDBObject implements ChildDBObject {
  protected AbstractChildDBObject() {
  }

  protected AbstractChildDBObject(String name) {
    super(name);
  }

  public void setParent(DBObject parent) {
    setParentImpl(parent);
  }
}
