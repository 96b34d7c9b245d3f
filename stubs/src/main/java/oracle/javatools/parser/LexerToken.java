// Stand-in for SQL Developer's lexer token: kind and offsets of one scanned token.
package oracle.javatools.parser;

public interface LexerToken {
  int getToken();
  int getStartOffset();
  int getEndOffset();
}
