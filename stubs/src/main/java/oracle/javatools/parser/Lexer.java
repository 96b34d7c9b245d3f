// Stand-in for SQL Developer's lexer contract: scans a text buffer token by token (token 0 = end of text).
package oracle.javatools.parser;

import oracle.javatools.buffer.ReadTextBuffer;

public interface Lexer {
  void setTextBuffer(ReadTextBuffer buffer);
  void setPosition(int offset);
  int getPosition();
  LexerToken createLexerToken();
  int lex(LexerToken token);
  void backup();
}
