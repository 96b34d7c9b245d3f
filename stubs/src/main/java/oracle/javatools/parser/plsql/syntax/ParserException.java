// Stand-in for SQL Developer's PL/SQL parser error: an unchecked parse/lexer failure.
package oracle.javatools.parser.plsql.syntax;

public class ParserException extends RuntimeException {
  public ParserException(String message) { super(message); }
}
