// Stand-in for Oracle JDBC's callable statement: adds the CLOB accessors the code calls.
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.CLOB;

public interface OracleCallableStatement extends CallableStatement, OraclePreparedStatement {
  CLOB getCLOB(int index) throws SQLException;
  void setCLOB(int index, CLOB value) throws SQLException;
}
