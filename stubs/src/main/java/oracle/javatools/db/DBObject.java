// Stand-in for SQL Developer's database object interface: name, type, parent, ID and property access of a model object.
package oracle.javatools.db;

public interface DBObject {
  String getName();
  void setName(String name);
  String getType();
  DBObject getParent();
  DBObjectID getID();
  void setID(DBObjectID id);
  Object getProperty(String name);
  void setProperty(String name, Object value);
  void addObjectListener(oracle.javatools.db.event.DBObjectListener listener);
  void removeObjectListener(oracle.javatools.db.event.DBObjectListener listener);
  Object copyTo(Object target);
}
