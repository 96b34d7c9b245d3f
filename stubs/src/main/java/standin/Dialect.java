// Stand-in for Oracle Database's dialect on H2: rewrites q-quotes and (+), answers analytic-view queries, and logs the statements H2 cannot run to SYS.HCS_DDL_LOG.
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
  private static final Pattern PRIVILEGE = Pattern.compile(
      "(?is)(GRANT|REVOKE)\\s.+?\\sON\\s+(?:" + HCS_TYPE + "\\s+)?" + NAME + "\\s+(?:TO|FROM)\\s.*");
  private static final Pattern HIERARCHY_CALL = Pattern.compile(
      "(?is)\\bDBMS_HIERARCHY\\s*\\.\\s*(?:CREATE_VALIDATE_LOG_TABLE|VALIDATE_HIERARCHY)\\s*\\([^)]*\\)");
  private static final Pattern AV_QUERY = Pattern.compile("(?is)\\bFROM\\s+" + NAME + "\\s+HIERARCHIES\\s*\\(([^)]*)\\)");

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
        // A q-quote right after a letter, digit or underscore is left alone, so Oracle's national
        // form nq'[x]' is not rewritten.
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

  /**
   * {@link #translate(String)}, and a query of an analytic view ({@code FROM av HIERARCHIES (h, ...)}) reads the named
   * hierarchies' member tables, each row joined with the analytic view's measures over the fact rows under its members.
   */
  public static String translate(Connection c, String sql) throws SQLException {
    String s = translate(sql);
    Matcher m = s == null ? null : AV_QUERY.matcher(s);
    if (m == null || !m.find()) return s;
    String from = analyticView(c, name(c, m.group(1)), m.group(2).split(","));
    return from == null ? s : s.substring(0, m.start()) + "FROM " + from + s.substring(m.end());
  }

  /**
   * The FROM clause standing for the analytic view: the hierarchies' member tables crossed, left joined to the measures
   * grouped by member. A fact row is under a member when a member row of its key (the analytic view's keys) has the
   * member's level keys (the attribute dimension's); the ALL member takes every fact row. Base measures aggregate by
   * their rule (SUM by default); calculated measures, whose expressions are not evaluated, are NULL.
   */
  private static String analyticView(Connection c, String[] av, String[] hierarchies) throws SQLException {
    List<String[]> fact = rows(c, "SELECT TABLE_OWNER, TABLE_NAME, COALESCE(DEFAULT_AGGR, 'SUM') FROM SYS.ALL_ANALYTIC_VIEWS "
                                  + "WHERE OWNER = ? AND ANALYTIC_VIEW_NAME = ?", av[0], av[1]);
    if (fact.isEmpty()) return null;
    StringBuilder from = new StringBuilder(), select = new StringBuilder(), keys = new StringBuilder(), joins = new StringBuilder();
    StringBuilder on = new StringBuilder();
    for (int i = 0; i < hierarchies.length; i++) {
      String alias = ident(hierarchies[i].strip()), h = "H" + i;
      List<String[]> hier = rows(c, "SELECT DIMENSION_ALIAS, HIER_OWNER, HIER_NAME FROM SYS.ALL_ANALYTIC_VIEW_HIERS "
                                    + "WHERE OWNER = ? AND ANALYTIC_VIEW_NAME = ? AND HIER_ALIAS = ?", av[0], av[1], alias);
      if (hier.isEmpty()) throw new SQLException("Hierarchy " + alias + " is not in analytic view " + av[1], "42S02");
      String table = quote(hier.get(0)[1]) + "." + quote(hier.get(0)[2]);
      from.append(i == 0 ? "" : " CROSS JOIN ").append(table).append(' ').append(quote(alias));
      select.append(i == 0 ? "" : ", ").append(h).append(".MEMBER_UNIQUE_NAME K").append(i);
      keys.append(i == 0 ? "" : ", ").append(h).append(".MEMBER_UNIQUE_NAME");
      on.append(i == 0 ? "" : " AND ").append(quote(av[1])).append(".K").append(i).append(" = ").append(quote(alias)).append(".MEMBER_UNIQUE_NAME");
      StringBuilder under = new StringBuilder();
      for (String[] k : rows(c, "SELECT REF_DIMENSION_ATTR, AV_KEY_COLUMN FROM SYS.ALL_ANALYTIC_VIEW_KEYS "
                                + "WHERE OWNER = ? AND ANALYTIC_VIEW_NAME = ? AND DIMENSION_ALIAS = ?", av[0], av[1], hier.get(0)[0])) {
        under.append("L.").append(quote(k[0])).append(" = F.").append(quote(k[1])).append(" AND ");
      }
      Map<String, StringBuilder> levels = new LinkedHashMap<>();
      for (String[] k : rows(c, "SELECT L.LEVEL_NAME, K.ATTRIBUTE_NAME FROM SYS.ALL_HIER_LEVELS L "
                                + "JOIN SYS.ALL_HIERARCHIES D ON D.OWNER = L.OWNER AND D.HIER_NAME = L.HIER_NAME "
                                + "JOIN SYS.ALL_ATTRIBUTE_DIM_KEYS K ON K.OWNER = D.DIMENSION_OWNER AND K.DIMENSION_NAME = D.DIMENSION_NAME "
                                + "AND K.LEVEL_NAME = L.LEVEL_NAME AND K.IS_ALTERNATE = 'N' WHERE L.OWNER = ? AND L.HIER_NAME = ? "
                                + "ORDER BY L.ORDER_NUM, K.ATTR_ORDER_NUM", hier.get(0)[1], hier.get(0)[2])) {
        levels.computeIfAbsent(k[0], l -> new StringBuilder(" OR " + h + ".LEVEL_NAME = '" + l.replace("'", "''") + "'"))
              .append(" AND L.").append(quote(k[1])).append(" = ").append(h).append('.').append(quote(k[1]));
      }
      joins.append(" JOIN ").append(table).append(' ').append(h).append(" ON EXISTS (SELECT 1 FROM ").append(table).append(" L WHERE ")
           .append(under).append('(').append(h).append(".LEVEL_NAME = 'ALL'").append(String.join("", levels.values())).append("))");
    }
    for (String[] m : rows(c, "SELECT MEASURE_NAME, COALESCE(AGGR_FUNCTION, ?), COLUMN_NAME, MEAS_EXPRESSION FROM SYS.ALL_ANALYTIC_VIEW_BASE_MEAS "
                              + "WHERE OWNER = ? AND ANALYTIC_VIEW_NAME = ? ORDER BY ORDER_NUM", fact.get(0)[2], av[0], av[1])) {
      select.append(", ").append(m[1]).append('(').append(m[2] != null ? "F." + quote(m[2]) : m[3]).append(") ").append(quote(m[0]));
    }
    for (String[] m : rows(c, "SELECT MEASURE_NAME FROM SYS.ALL_ANALYTIC_VIEW_CALC_MEAS WHERE OWNER = ? AND ANALYTIC_VIEW_NAME = ? "
                              + "ORDER BY ORDER_NUM", av[0], av[1])) {
      select.append(", CAST(NULL AS NUMBER) ").append(quote(m[0]));
    }
    return from + " LEFT JOIN (SELECT " + select + " FROM " + quote(fact.get(0)[0]) + "." + quote(fact.get(0)[1]) + " F" + joins
           + " GROUP BY " + keys + ") " + quote(av[1]) + " ON " + on;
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
   * Statements H2 cannot run (DDL of attribute dimensions, hierarchies and analytic views, GRANT and REVOKE on them,
   * PL/SQL blocks, ALTER SESSION) are logged to SYS.HCS_DDL_LOG; create, drop and rename keep SYS.ALL_OBJECTS in step
   * (through SYS.HCS_OBJECTS, its part for these object types). The DBMS_HIERARCHY calls of a block that creates a
   * validation log table or validates a hierarchy are run (H2 aliases).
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
      // CREATE without OR REPLACE over an existing object raises no ORA-00955 here: the old row is
      // deleted and a new one inserted.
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
        // Renaming a missing object updates no row and raises nothing, where Oracle reports an
        // error.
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
      // Dropping an object that does not exist succeeds silently here, where Oracle raises an
      // error.
      update(c, "DELETE FROM SYS.HCS_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", on[0], on[1], type);
      return true;
    }
    if ((m = PRIVILEGE.matcher(s)).matches()) {
      String[] on = name(c, m.group(3));
      List<String[]> type = rows(c, "SELECT OBJECT_TYPE FROM SYS.HCS_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?", on[0], on[1]);
      if (type.isEmpty()) return false;
      log(c, m.group(1).toUpperCase(Locale.ROOT), type.get(0)[0], on, sql);
      return true;
    }
    if (PLSQL.matcher(s).matches()) {
      log(c, "PL/SQL", null, new String[] {c.getSchema(), null}, sql);
      // Only the DBMS_HIERARCHY calls found in the block are executed; its other statements are
      // skipped, where Oracle would run the whole block.
      for (Matcher call = HIERARCHY_CALL.matcher(s); call.find(); ) update(c, "CALL " + call.group());
      return true;
    }
    if (SESSION.matcher(s).matches()) {
      log(c, "SESSION", null, new String[] {c.getSchema(), null}, sql);
      return true;
    }
    return false;
  }

  /**
   * DBMS_METADATA.GET_DDL as an H2 alias: the last CREATE logged for the object, followed back through its renames and
   * then named as it is now; ORA-31603 when the object does not exist (or no longer does).
   */
  public static String getDDL(Connection c, String type, String name, String owner) throws SQLException {
    String t = type == null ? null : type.replace('_', ' ').toUpperCase(Locale.ROOT), o = owner != null ? owner : c.getSchema();
    if (!rows(c, "SELECT 1 FROM SYS.HCS_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = ?", o, name, t).isEmpty()) {
      String was = name;
      for (String[] r : rows(c, "SELECT OPERATION, OBJECT_NAME, STATEMENT FROM SYS.HCS_DDL_LOG WHERE OWNER = ? AND OBJECT_TYPE = ? "
                                + "AND OPERATION IN ('CREATE', 'RENAME') ORDER BY ID DESC", o, t)) {
        Matcher m = (r[0].equals("CREATE") ? CREATE : ALTER).matcher(stripLeadingComments(r[2]));
        if (!m.matches()) continue;
        if (r[0].equals("CREATE")) {
          if (r[1].equals(was)) {
            // Returns the logged statement text, layout included, whereas Oracle's GET_DDL
            // regenerates the DDL from the dictionary.
            return was.equals(name) ? r[2] : m.group().substring(0, m.start(2)) + quote(o) + "." + quote(name) + m.group().substring(m.end(2));
          }
        } else if ((m = RENAME.matcher(m.group(3))).matches() && name(c, m.group(1))[1].equals(was)) {
          was = r[1];
        }
      }
    }
    throw new SQLException("ORA-31603: object \"" + name + "\" of type " + type + " not found in schema \"" + o + "\"", "42000", 31603);
  }

  /** DBMS_HIERARCHY.CREATE_VALIDATE_LOG_TABLE as an H2 alias: the validation log table with the columns Oracle gives it. */
  public static void createValidateLogTable(Connection c, String table, String owner, Boolean ignoreIfExists) throws SQLException {
    update(c, "CREATE TABLE " + (Boolean.TRUE.equals(ignoreIfExists) ? "IF NOT EXISTS " : "") + quote(owner != null ? owner : c.getSchema())
              + "." + quote(table) + " (LOG_NUMBER NUMBER, ACTION_ORDER NUMBER, OBJECT_OWNER VARCHAR2(128), OBJECT_NAME VARCHAR2(128), "
              + "ACTION VARCHAR2(10), TIME TIMESTAMP, ERROR_NUMBER NUMBER, ERROR_MESSAGE VARCHAR2(4000))");
  }

  /**
   * DBMS_HIERARCHY.VALIDATE_HIERARCHY as an H2 alias: appends a run (START, an ERROR row for each member of the
   * hierarchy's member table whose parent is not a member, END) to the log table and answers its log number.
   */
  public static long validateHierarchy(Connection c, String hierarchy, String owner, String logTable, String logOwner) throws SQLException {
    String o = owner != null ? owner : c.getSchema(), log = quote(logOwner != null ? logOwner : o) + "." + quote(logTable);
    String members = quote(o) + "." + quote(hierarchy);
    long run = Long.parseLong(rows(c, "SELECT COALESCE(MAX(LOG_NUMBER), 0) + 1 FROM " + log).get(0)[0]);
    update(c, "INSERT INTO " + log + " VALUES (?, 1, ?, ?, 'START', CURRENT_TIMESTAMP, NULL, NULL)", run, o, hierarchy);
    update(c, "INSERT INTO " + log + " SELECT ?, 1 + ROW_NUMBER() OVER (ORDER BY M.HIER_ORDER), ?, ?, 'ERROR', CURRENT_TIMESTAMP, 1, "
              + "'Member ' || M.MEMBER_UNIQUE_NAME || ' has parent ' || M.PARENT_UNIQUE_NAME || ', which is not a member' "
              + "FROM " + members + " M WHERE M.PARENT_UNIQUE_NAME IS NOT NULL AND NOT EXISTS "
              + "(SELECT 1 FROM " + members + " P WHERE P.MEMBER_UNIQUE_NAME = M.PARENT_UNIQUE_NAME)", run, o, hierarchy);
    update(c, "INSERT INTO " + log + " SELECT ?, COUNT(*) + 1, ?, ?, 'END', CURRENT_TIMESTAMP, NULL, NULL FROM " + log
              + " WHERE LOG_NUMBER = ?", run, o, hierarchy, run);
    return run;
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

  private static String quote(String name) { return '"' + name.replace("\"", "\"\"") + '"'; }

  /** The rows of a query, each column as a string. */
  private static List<String[]> rows(Connection c, String sql, Object... args) throws SQLException {
    List<String[]> rows = new ArrayList<>();
    try (PreparedStatement ps = c.prepareStatement(sql)) {
      for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
      try (ResultSet rs = ps.executeQuery()) {
        while (rs.next()) {
          String[] row = new String[rs.getMetaData().getColumnCount()];
          for (int i = 0; i < row.length; i++) row[i] = rs.getString(i + 1);
          rows.add(row);
        }
      }
    }
    return rows;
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
