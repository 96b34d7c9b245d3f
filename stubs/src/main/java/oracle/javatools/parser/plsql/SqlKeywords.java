// Stand-in for SQL Developer's SQL keyword lists: SQL keywords (KW_words) and data-warehouse/analytic keywords (DW_words).
package oracle.javatools.parser.plsql;

public final class SqlKeywords {
  private SqlKeywords() { }

  public static final String[] KW_words = {
    "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CHECK", "COLUMN", "COMMENT", "CONNECT",
    "CREATE", "CURRENT", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXISTS", "FOR", "FROM",
    "GRANT", "GROUP", "HAVING", "IN", "INDEX", "INSERT", "INTERSECT", "INTO", "IS", "JOIN", "LIKE", "MINUS", "NOT",
    "NULL", "OF", "ON", "OR", "ORDER", "PRIOR", "REVOKE", "SELECT", "SET", "START", "TABLE", "THEN", "TO", "UNION",
    "UNIQUE", "UPDATE", "USING", "VALUES", "VIEW", "WHEN", "WHERE", "WITH"
  };

  public static final String[] DW_words = {
    "ANALYTIC", "ATTRIBUTE", "ATTRIBUTES", "CLASSIFICATION", "DIMENSION", "DETERMINES", "HIERARCHY", "KEY",
    "LEVEL", "MEASURE", "MEASURES", "MEMBER", "OVER", "PARTITION", "ROLLUP", "CUBE"
  };
}
