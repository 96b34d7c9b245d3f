// Stand-in for SQL Developer's statement helper: runs SQL on one connection with :NAME or positional binds; failures are kept in getLastException.
package oracle.dbtools.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import standin.Dialect;

public class DBUtil {
  private static final Map<Connection, DBUtil> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

  private final Connection conn;
  private SQLException lastException;
  private boolean raiseError;

  private DBUtil(Connection conn) { this.conn = conn; }

  public static DBUtil getInstance(Connection conn) { return INSTANCES.computeIfAbsent(conn, DBUtil::new); }

  public ResultSet executeQuery(String sql, Map binds) { return query(sql, binds); }

  public ResultSet executeQuery(String sql, List binds) { return query(sql, binds); }

  public ResultSet executeOracleQuery(String sql, Map binds) { return query(sql, binds); }

  public String executeReturnOneCol(String sql) { return oneCol(sql, null); }

  public String executeReturnOneCol(String sql, Map binds) { return oneCol(sql, binds); }

  public String executeOracleReturnOneCol(String sql, Map binds) { return oneCol(sql, binds); }

  /** Rows as maps keyed by upper-case column label, in column order. */
  public List executeReturnList(String sql, Map binds) {
    List<Map<String, Object>> rows = new ArrayList<>();
    ResultSet rs = query(sql, binds);
    if (rs == null) return rows;
    try {
      ResultSetMetaData md = rs.getMetaData();
      while (rs.next()) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          row.put(md.getColumnLabel(i).toUpperCase(Locale.ROOT), value(rs, i));
        }
        rows.add(row);
      }
    } catch (SQLException e) {
      fail(e);
    } finally {
      closeResultSet(rs);
    }
    return rows;
  }

  public boolean execute(String sql) {
    lastException = null;
    try {
      if (Dialect.intercept(conn, sql)) return true;
    } catch (IllegalStateException e) {
      if (e.getCause() instanceof SQLException) return fail((SQLException) e.getCause()) != null;
      throw e;
    }
    String s = Dialect.translate(sql).strip();
    if (s.endsWith(";")) s = s.substring(0, s.length() - 1);
    try (Statement st = conn.createStatement()) {
      st.execute(s);
      return true;
    } catch (SQLException e) {
      fail(e);
      return false;
    }
  }

  public SQLException getLastException() { return lastException; }

  public void setRaiseError(boolean raiseError) { this.raiseError = raiseError; }

  public static void closeResultSet(ResultSet rs) {
    if (rs == null) return;
    try {
      Statement st = rs.getStatement();
      rs.close();
      if (st != null) st.close();
    } catch (SQLException e) {
      // already closed
    }
  }

  private String oneCol(String sql, Map binds) {
    ResultSet rs = query(sql, binds);
    if (rs == null) return null;
    try {
      return rs.next() ? value(rs, 1) == null ? null : String.valueOf(value(rs, 1)) : null;
    } catch (SQLException e) {
      fail(e);
      return null;
    } finally {
      closeResultSet(rs);
    }
  }

  private static Object value(ResultSet rs, int i) throws SQLException {
    int type = rs.getMetaData().getColumnType(i);
    return type == Types.CLOB || type == Types.NCLOB ? rs.getString(i) : rs.getObject(i);
  }

  private ResultSet query(String sql, Object binds) {
    lastException = null;
    PreparedStatement ps = null;
    try {
      List<Object> values = new ArrayList<>();
      ps = conn.prepareStatement(bind(Dialect.translate(conn, sql), binds, values));
      for (int i = 0; i < values.size(); i++) {
        if (values.get(i) == null) ps.setNull(i + 1, Types.VARCHAR);
        else ps.setObject(i + 1, values.get(i));
      }
      return ps.executeQuery();
    } catch (SQLException e) {
      if (ps != null) try { ps.close(); } catch (SQLException ignored) { }
      fail(e);
      return null;
    }
  }

  private SQLException fail(SQLException e) {
    lastException = e;
    if (raiseError) throw new IllegalStateException(e.getMessage(), e);
    return null;
  }

  /**
   * Replaces each bind placeholder ({@code :NAME}, {@code :1} or {@code ?}) outside literals and comments by {@code ?}
   * and collects its value: from a Map by name (any case; missing means null), from a List in order.
   */
  static String bind(String sql, Object binds, List<Object> values) {
    StringBuilder out = new StringBuilder(sql.length());
    int n = sql.length();
    int pos = 0;
    for (int i = 0; i < n; ) {
      char c = sql.charAt(i);
      int end = i + 1;
      if (c == '\'' || c == '"') {
        while (end < n) {
          if (sql.charAt(end) == c && (end + 1 >= n || sql.charAt(end + 1) != c)) { end++; break; }
          end += sql.charAt(end) == c ? 2 : 1;
        }
      } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
        end = sql.indexOf('\n', i);
        end = end < 0 ? n : end;
      } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
        end = sql.indexOf("*/", i + 2);
        end = end < 0 ? n : end + 2;
      } else if (c == ':' && i + 1 < n && (Character.isLetterOrDigit(sql.charAt(i + 1)) || sql.charAt(i + 1) == '_')
                 && (i == 0 || sql.charAt(i - 1) != ':')) {
        while (end < n && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_' || sql.charAt(end) == '$' || sql.charAt(end) == '#')) end++;
        values.add(binds instanceof Map ? lookup((Map<?, ?>) binds, sql.substring(i + 1, end))
                   : binds instanceof List && pos < ((List<?>) binds).size() ? ((List<?>) binds).get(pos) : null);
        pos++;
        out.append('?');
        i = end;
        continue;
      } else if (c == '?' && binds instanceof List) {
        values.add(pos < ((List<?>) binds).size() ? ((List<?>) binds).get(pos) : null);
        pos++;
      }
      out.append(sql, i, end);
      i = end;
    }
    return out.toString();
  }

  private static Object lookup(Map<?, ?> binds, String name) {
    if (binds.containsKey(name)) return binds.get(name);
    for (Map.Entry<?, ?> e : binds.entrySet()) {
      if (e.getKey() != null && e.getKey().toString().equalsIgnoreCase(name)) return e.getValue();
    }
    return null;
  }
}
