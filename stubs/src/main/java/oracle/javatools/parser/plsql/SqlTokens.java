// Stand-in for SQL Developer's SQL token constants: lexers implementing it use the numeric token values directly.
package oracle.javatools.parser.plsql;

public interface SqlTokens {
  int TK_EOF = 0;
}
