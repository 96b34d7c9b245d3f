// Stand-in for Oracle JDBC's connection interface: a plain JDBC connection with the user name accessor.
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection {
  String getUserName() throws SQLException;
}
