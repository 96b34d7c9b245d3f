/*
 * DatabaseImpl holds one JDBC connection and hands it to DatabaseUtils for every schema lookup,
 * query and stored-procedure call. The connection comes from the constructor, from setConnection,
 * or from getConnection(user, passwd, url), which opens a new one with auto-commit off, so changes
 * made that way persist only after commit(). A per-instance string-keyed map lets callers attach
 * arbitrary objects.
 */
package oracle.hcs.db;

import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

public class DatabaseImpl implements Database {

  /**
   * Every delegating method uses this field; commit and close skip their work while it is null.
   */
  private Connection conn;
  private String user, url;
  private Map<String, Object> userMap;

  public DatabaseImpl(Connection connection) {
    this.conn = connection;
    userMap = new HashMap<String, Object>();
  }

  public DatabaseImpl() {
    userMap = new HashMap<String, Object>();
  }

  public Connection getConnection(String user, String passwd, String url) throws SQLException {
    conn = DatabaseUtils.GetConnection(url, user, passwd);
    this.user = user;
    this.url = url;
    // With auto-commit off, writes made through executeSQL or executeStoredProc stay pending until
    // commit() is called.
    conn.setAutoCommit(false);
    return conn;
  }

  public String getConnectionURL() {
    return url;
  }

  public String getUser() throws SQLException {

    // Only an Oracle connection yields a user name here; any other Connection type returns null.
    if (conn instanceof OracleConnection) {
      return ((OracleConnection) conn).getUserName();
    }
    return null;
  }

  public Connection getConnection() {
    return this.conn;
  }

  public void setConnection(Connection conn) {
    this.conn = conn;
  }

  public List<String> getSchemas() throws SQLException {
    return DatabaseUtils.GetSchemas(conn);
  }

  public List<String> getTables(String schema) throws SQLException {
    List<String> tbls = DatabaseUtils.GetTables(conn, schema);
    //remove all tables whose names contain '$'
    for (Iterator<String> it = tbls.iterator(); it.hasNext();) {
      if (it.next().contains("$")) {
        it.remove();
      }
    }

    return tbls;
  }

  public List getColumns(String schema, String table) throws SQLException {
    return DatabaseUtils.GetTableColumns(conn, schema, table);
  }

  public List<List<String>> executeSQL(String sql) throws SQLException, IOException {
    return DatabaseUtils.ExecuteSQL(conn, sql);
  }

  public List<List<String>> executeSQL(String sql, Object[] parameters) throws SQLException, IOException {
    return DatabaseUtils.ExecuteSQL(conn, sql, parameters);
  }

  public List<List<String>> executeSQL(String sql, Map<String, Object> parameters) throws SQLException, IOException {
    return DatabaseUtils.ExecuteSQL(conn, sql, parameters);
  }
  
  /**
   * Each result row's values become MessageFormat arguments {0}, {1} and so on; for example,
   * format "{0}={1};" with row [a, 1] appends "a=1;". Rows are concatenated with no separator, and
   * an empty result gives "".
   */
  public String formatQueryToMessage(String sql,String format) throws SQLException, IOException{
     StringBuffer sb=new StringBuffer();
      for(List<String> data:this.executeSQL(sql)){
                sb.append(MessageFormat.format(format, data.toArray()));
          }
      return sb.toString();
  }

  public Object executeStoredProc(String procName, Object[] parameters) throws SQLException, IOException {
    return DatabaseUtils.ExecuteStoredProc(conn, procName, parameters);
  }

  public Object executeStoredProc(String procName, List parameters) throws SQLException, IOException {
    return DatabaseUtils.ExecuteStoredProc(conn, procName, parameters);
  }

  public void commit() throws SQLException {
    if (conn != null) {
      conn.commit();
    }
  }

  public void close() {
    if (conn != null) {
      try {
        // A failure on close is swallowed, and the field keeps its reference to the closed
        // connection.
        conn.close();
      } catch (SQLException e) {
      }
    }
  }

  public Object getObject(String key) {
    return this.userMap.get(key);
  }

  public void putObject(String key, Object value) {
    this.userMap.put(key, value);
  }

  /**
   * Reads the CLOB in 1000-character chunks until read returns -1; byteRead counts characters, not
   * bytes, and an empty CLOB yields "".
   */
  public String convertCLOBToString(CLOB clob) throws SQLException, IOException {
    Reader clobStream = clob.getCharacterStream();
    char[] buffer = new char[1000];
    int byteRead = 0;
    StringBuffer retStr = new StringBuffer(2000);
    while ((byteRead = clobStream.read(buffer)) != -1) {
      retStr.append(new String(buffer, 0, byteRead));
    }
    clobStream.close();
    return retStr.toString();
  }

  /**
   * Demo run: prints each row of a query with a trailing comma after every value, then calls a
   * stored procedure; the connection is closed only when an exception is caught.
   */
  public static void main(String[] args) {
    Database db = new DatabaseImpl();
    try {
      db.getConnection("global", "<password>", "dbhost.example:1521:orcl");
      List<List<String>> table = db.executeSQL("select * from channel_dim");
      for (List<String> row : table) {
        for (String col : row) {
          System.out.print(col + ",");
        }
        System.out.println();
      }

      // The list's elements are passed as the procedure's arguments, here a single string.
      List pro=new ArrayList();
      pro.add("GLOBAL.TIME");
      db.executeStoredProc("dbms_cube.build",pro);
    } catch (Exception e) {
      e.printStackTrace();
      db.close();
    }
  }
}
