// Stand-in for Oracle Database's dialect on H2: rewrites q-quotes and (+), and logs the statements H2 cannot run to SYS.HCS_DDL_LOG.
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Dialect {
  private static final String HCS_TYPE = "(ATTRIBUTE\\s+DIMENSION|HIERARCHY|ANALYTIC\\s+VIEW)";
  private static final String NAME = "((?:\"[^\"]+\"|[A-Za-z0-9_$#]+)(?:\\s*\\.\\s*(?:\"[^\"]+\"|[A-Za-z0-9_$#]+))?)";
  private static final Pattern CREATE = Pattern.compile(
      "(?is)CREATE\\s+(?:OR\\s+REPLACE\\s+)?(?:NO\\s*FORCE\\s+|FORCE\\s+)?" + HCS_TYPE + "\\s+" + NAME + ".*");
  private static final Pattern ALTER = Pattern.compile("(?is)ALTER\\s+" + HCS_TYPE + "\\s+" + NAME + "\\s*(.*)");
  private static final Pattern RENAME = Pattern.compile("(?is)RENAME\\s+TO\\s+" + NAME + ".*");
  private static final Pattern DROP = Pattern.compile("(?is)DROP\\s+" + HCS_TYPE + "\\s+" + NAME + ".*");
  private static final Pattern PLSQL = Pattern.compile("(?is)(BEGIN|DECLARE)\\b.*");
  private static final Pattern SESSION = Pattern.compile("(?is)ALTER\\s+SESSION\\b.*");

  private Dialect() {}

  /** Oracle-only syntax H2 reads otherwise: {@code q'[x]'} becomes {@code 'x'}, {@code (+)} is dropped. */
  public static String translate(String sql) {
    if (sql == null) return null;
    StringBuilder out = new StringBuilder(sql.length());
    int n = sql.length();
    for (int i = 0; i < n; ) {
      char c = sql.charAt(i);
      if (c == '\'' || c == '"') {
        int end = closing(sql, i + 1, c);
        out.append(sql, i, end);
        i = end;
      } else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
        int end = sql.indexOf('\n', i);
        end = end < 0 ? n : end;
        out.append(sql, i, end);
        i = end;
      } else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
        int end = sql.indexOf("*/", i + 2);
        end = end < 0 ? n : end + 2;
        out.append(sql, i, end);
        i = end;
      } else if ((c == 'q' || c == 'Q') && i + 2 < n && sql.charAt(i + 1) == '\''
                 && (i == 0 || !Character.isLetterOrDigit(sql.charAt(i - 1)) && sql.charAt(i - 1) != '_')) {
        char open = sql.charAt(i + 2);
        char close = open == '[' ? ']' : open == '{' ? '}' : open == '(' ? ')' : open == '<' ? '>' : open;
        int end = sql.indexOf(close + "'", i + 3);
        if (end < 0) { out.append(c); i++; continue; }
        out.append('\'').append(sql.substring(i + 3, end).replace("'", "''")).append('\'');
        i = end + 2;
      } else if (c == '(') {
        int j = i + 1;
        while (j < n && Character.isWhitespace(sql.charAt(j))) j++;
        if (j < n && sql.charAt(j) == '+') {
          int k = j + 1;
          while (k < n && Character.isWhitespace(sql.charAt(k))) k++;
          if (k < n && sql.charAt(k) == ')') { i = k + 1; continue; }
        }
        out.append(c);
        i++;
      } else {
        out.append(c);
        i++;
      }
    }
    return out.toString();
  }

  private static int closing(String sql, int from, char quote) {
    int i = from;
    while (i < sql.length()) {
      if (sql.charAt(i) == quote) {
        if (i + 1 < sql.length() && sql.charAt(i + 1) == quote) { i += 2; continue; }
        return i + 1;
      }
      i++;
    }
    return sql.length();
  }

  /**
   * Statements H2 cannot run (DDL of attribute dimensions, hierarchies and analytic views, PL/SQL blocks,
   * ALTER SESSION) are logged to SYS.HCS_DDL_LOG; create, drop and rename keep SYS.ALL_OBJECTS in step
   * (through SYS.HCS_OBJECTS, its part for these object types).
   * @return true when the statement was taken here
   */
  public static boolean intercept(Connection c, String sql) {
    try {
      return take(c, sql);
    } catch (SQLException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  private static boolean take(Connection c, String sql) throws SQLException {
    String s = stripLeadingComments(sql);
    Matcher m;
    if ((m = CREATE.matcher(s)).matches()) {
      String type = type(m.group(1));
      String[] on = name(c, m.group(2));
      log(c, "CREATE", type, on, sql);
      update(c, "DELETE FROM SYS.HCS_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", on[0], on[1], type);
      update(c, "INSERT INTO SYS.HCS_OBJECTS (OWNER, OBJECT_NAME, OBJECT_TYPE, STATUS, TIMESTAMP, SHARING, NAMESPACE) "
                + "VALUES (?, ?, ?, 'VALID', ?, 'NONE', 1)", on[0], on[1], type, now());
      return true;
    }
    if ((m = ALTER.matcher(s)).matches()) {
      String type = type(m.group(1));
      String[] on = name(c, m.group(2));
      Matcher r = RENAME.matcher(m.group(3));
      if (r.matches()) {
        log(c, "RENAME", type, on, sql);
        update(c, "UPDATE SYS.HCS_OBJECTS SET OBJECT_NAME = ?, TIMESTAMP = ? "
                  + "WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", name(c, r.group(1))[1], now(), on[0], on[1], type);
      } else {
        log(c, "ALTER", type, on, sql);
      }
      return true;
    }
    if ((m = DROP.matcher(s)).matches()) {
      String type = type(m.group(1));
      String[] on = name(c, m.group(2));
      log(c, "DROP", type, on, sql);
      update(c, "DELETE FROM SYS.HCS_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", on[0], on[1], type);
      return true;
    }
    if (PLSQL.matcher(s).matches()) {
      log(c, "PL/SQL", null, new String[] {c.getSchema(), null}, sql);
      return true;
    }
    if (SESSION.matcher(s).matches()) {
      log(c, "SESSION", null, new String[] {c.getSchema(), null}, sql);
      return true;
    }
    return false;
  }

  /** DBMS_METADATA.GET_DDL as an H2 alias: the last CREATE logged for the object. */
  public static String getDDL(Connection c, String type, String name, String owner) throws SQLException {
    String t = type == null ? null : type.replace('_', ' ').toUpperCase(Locale.ROOT);
    try (PreparedStatement ps = c.prepareStatement(
        "SELECT STATEMENT FROM SYS.HCS_DDL_LOG WHERE OPERATION = 'CREATE' AND OBJECT_TYPE = ? AND OBJECT_NAME = ? "
        + "AND OWNER = ? ORDER BY ID DESC FETCH FIRST 1 ROWS ONLY")) {
      ps.setString(1, t);
      ps.setString(2, name);
      ps.setString(3, owner != null ? owner : c.getSchema());
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  private static String stripLeadingComments(String sql) {
    String s = sql.strip();
    while (true) {
      if (s.startsWith("--")) {
        int e = s.indexOf('\n');
        s = e < 0 ? "" : s.substring(e + 1).strip();
      } else if (s.startsWith("/*")) {
        int e = s.indexOf("*/");
        s = e < 0 ? "" : s.substring(e + 2).strip();
      } else {
        return s;
      }
    }
  }

  private static String type(String words) { return words.toUpperCase(Locale.ROOT).replaceAll("\\s+", " "); }

  /** Owner and name of a possibly qualified, possibly quoted name; the owner defaults to the current schema. */
  private static String[] name(Connection c, String qualified) throws SQLException {
    String[] parts = qualified.split("\\s*\\.\\s*(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
    String owner = parts.length > 1 ? ident(parts[0]) : c.getSchema();
    return new String[] {owner, ident(parts[parts.length - 1])};
  }

  private static String ident(String s) {
    return s.startsWith("\"") ? s.substring(1, s.length() - 1) : s.toUpperCase(Locale.ROOT);
  }

  private static String now() { return new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss").format(new Date()); }

  private static void log(Connection c, String op, String type, String[] on, String sql) throws SQLException {
    update(c, "INSERT INTO SYS.HCS_DDL_LOG (OWNER, OBJECT_TYPE, OBJECT_NAME, OPERATION, STATEMENT) VALUES (?, ?, ?, ?, ?)",
           on[0], type, on[1], op, sql);
  }

  private static void update(Connection c, String sql, Object... args) throws SQLException {
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      ps.executeUpdate();
    }
  }
}
