// Stand-in for SQL Developer's Oracle database provider: bound to a connection name; Oracle name rules, schemas, object look-up.
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.AbstractDBObjectProvider;
import oracle.javatools.db.DBException;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.Schema;

public class OracleDatabaseImpl extends AbstractDBObjectProvider implements OracleDatabase {
  private static final Pattern SIMPLE = Pattern.compile("[A-Z][A-Z0-9_$#]*");
  private static final Pattern UNQUOTED = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");
  private static final int MAX_LENGTH = 128;
  private static final Set<String> RESERVED = new HashSet<>(Arrays.asList((
    "ACCESS ADD ALL ALTER AND ANY AS ASC AUDIT BETWEEN BY CHAR CHECK CLUSTER COLUMN COMMENT COMPRESS CONNECT CREATE "
    + "CURRENT DATE DECIMAL DEFAULT DELETE DESC DISTINCT DROP ELSE EXCLUSIVE EXISTS FILE FLOAT FOR FROM GRANT GROUP "
    + "HAVING IDENTIFIED IMMEDIATE IN INCREMENT INDEX INITIAL INSERT INTEGER INTERSECT INTO IS LEVEL LIKE LOCK LONG "
    + "MAXEXTENTS MINUS MLSLABEL MODE MODIFY NOAUDIT NOCOMPRESS NOT NOWAIT NULL NUMBER OF OFFLINE ON ONLINE OPTION OR "
    + "ORDER PCTFREE PRIOR PUBLIC RAW RENAME RESOURCE REVOKE ROW ROWID ROWNUM ROWS SELECT SESSION SET SHARE SIZE "
    + "SMALLINT START SUCCESSFUL SYNONYM SYSDATE TABLE THEN TO TRIGGER UID UNION UNIQUE UPDATE USER VALIDATE VALUES "
    + "VARCHAR VARCHAR2 VIEW WHENEVER WHERE WITH").split(" ")));

  private final String connectionName;
  private final Map<String, Schema> schemas = new ConcurrentHashMap<>();
  private volatile Integer version;

  public OracleDatabaseImpl(String connectionName) {
    this.connectionName = connectionName;
  }

  public String getConnectionName() { return connectionName; }
  public String getQualifiedName() { return connectionName; }
  public String getDescription() { return connectionName; }
  public String getDatabaseProduct() { return "Oracle Database"; }

  public Connection getConnection() {
    try {
      return Connections.getInstance().getConnection(connectionName);
    } catch (DBException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /** major*10+minor from DATABASE_COMPATIBLE_LEVEL, -1 when it can't be read. */
  public int getDatabaseVersion() {
    if (version == null) {
      int v = -1;
      try (Statement st = getConnection().createStatement();
           ResultSet rs = st.executeQuery("select value from database_compatible_level")) {
        if (rs.next() && rs.getString(1) != null) {
          String[] p = rs.getString(1).split("\\.");
          v = Integer.parseInt(p[0].trim()) * 10 + (p.length > 1 ? Integer.parseInt(p[1].trim()) : 0);
        }
      } catch (SQLException | RuntimeException e) {
        v = -1;
      }
      version = v;
    }
    return version;
  }

  public String getExternalName(String internalName) {
    if (internalName == null || internalName.isEmpty()) return internalName;
    if (SIMPLE.matcher(internalName).matches() && !RESERVED.contains(internalName)) return internalName;
    if (internalName.length() > 1 && internalName.startsWith("\"") && internalName.endsWith("\"")) return internalName;
    return "\"" + internalName + "\"";
  }

  public String getInternalName(String externalName) {
    if (externalName == null) return null;
    String s = externalName.trim();
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) return s.substring(1, s.length() - 1);
    return s.toUpperCase(Locale.ROOT);
  }

  public void validateName(String type, String name) throws InvalidNameException {
    if (name == null || name.trim().isEmpty()) throw new InvalidNameException("A name is required.");
    String s = name.trim();
    if (s.startsWith("\"")) {
      if (s.length() < 3 || !s.endsWith("\"")) throw new InvalidNameException("Invalid quoted name: " + name);
      String inner = s.substring(1, s.length() - 1);
      if (inner.indexOf('"') >= 0 || inner.indexOf('\0') >= 0)
        throw new InvalidNameException("A quoted name cannot contain double quotes: " + name);
      if (inner.length() > MAX_LENGTH) throw new InvalidNameException("Name longer than " + MAX_LENGTH + " characters: " + name);
      return;
    }
    if (s.length() > MAX_LENGTH) throw new InvalidNameException("Name longer than " + MAX_LENGTH + " characters: " + name);
    if (!UNQUOTED.matcher(s).matches())
      throw new InvalidNameException("Invalid name (must begin with a letter and contain only letters, digits, _, $ and #): " + name);
    if (RESERVED.contains(s.toUpperCase(Locale.ROOT))) throw new InvalidNameException("Reserved word used as a name: " + name);
  }

  public Schema getSchema(String name) {
    if (name == null) return null;
    return schemas.computeIfAbsent(name, Schema::new);
  }

  public void createSchema(Schema schema, boolean reuse) throws DBException {
    if (schema != null && schema.getName() != null) schemas.putIfAbsent(schema.getName(), schema);
  }

  public Schema getDefaultSchema() throws DBException {
    try {
      return getSchema(getConnection().getSchema());
    } catch (SQLException | IllegalStateException e) {
      throw new DBException(null, e);
    }
  }

  @Override
  protected Schema getDefaultSchemaImpl() throws DBException {
    return getDefaultSchema();
  }

  @Override
  public String toString() {
    return connectionName;
  }
}
