// Stand-in for Oracle JDBC's prepared statement: adds the by-name setters the code calls.
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface OraclePreparedStatement extends PreparedStatement {
  void setNullAtName(String name, int sqlType) throws SQLException;
  void setStringAtName(String name, String value) throws SQLException;
  void setIntAtName(String name, int value) throws SQLException;
}
