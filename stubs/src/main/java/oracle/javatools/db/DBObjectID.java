// Stand-in for SQL Developer's object identifier: identifies an object across copies.
package oracle.javatools.db;

public interface DBObjectID {
  String getType();
  String getName();
}
