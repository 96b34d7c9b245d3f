// Stand-in for SQL Developer's database interface: an object provider backed by a JDBC connection.
package oracle.javatools.db;

import java.sql.Connection;

public interface Database extends DBObjectProvider {
  Connection getConnection();
  String getQualifiedName();
  Schema getDefaultSchema() throws DBException;
}
