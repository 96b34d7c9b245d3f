// Stand-in for SQL Developer's query runner: runs its SQL with positional binds on the provider's connection and hands the rows to a callback.
package oracle.javatools.db.execute;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Database;

public class QueryWrapper {
  /** Receives the result set of the query. */
  public interface QueryRunnable {
    void processResultSet(ResultSet rs) throws DBException, SQLException;
  }

  private final Database db;
  private final String sql;
  private final Object[] binds;

  public QueryWrapper(Database db, String sql) {
    this(db, sql, null);
  }

  public QueryWrapper(Database db, String sql, Object[] binds) {
    this.db = db;
    this.sql = sql;
    this.binds = binds == null ? new Object[0] : binds;
  }

  public void executeQuery(QueryRunnable runnable) throws DBException {
    try (PreparedStatement ps = db.getConnection().prepareStatement(standin.Dialect.translate(sql))) {
      for (int i = 0; i < binds.length; i++) {
        Object b = binds[i];
        if (b instanceof DBObject) b = ((DBObject)b).getName();
        if (b == null) ps.setNull(i + 1, Types.VARCHAR); else ps.setObject(i + 1, b);
      }
      try (ResultSet rs = ps.executeQuery()) {
        runnable.processResultSet(rs);
      }
    } catch (SQLException | RuntimeException e) {
      throw new DBException(null, e.getMessage() + " [" + sql + "]", e);
    }
  }

  public void throwDBException(SQLException e) throws DBException {
    throwDBException(null, e);
  }

  public void throwDBException(DBObject obj, SQLException e) throws DBException {
    throw new DBException(obj, e);
  }

  public String getSQL() {
    return sql;
  }
}
