// Stand-in for SQL Developer's owned (child) object interface: a child knows its parent.
package oracle.javatools.db;

public interface ChildDBObject extends DBObject {
  void setParent(DBObject parent);
}
