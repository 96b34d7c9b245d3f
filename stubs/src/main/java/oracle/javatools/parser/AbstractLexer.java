// Stand-in for SQL Developer's lexer base: holds the text buffer and scan position; DefaultLexerToken is the token it fills.
package oracle.javatools.parser;

import oracle.javatools.buffer.ReadTextBuffer;

public abstract class AbstractLexer implements Lexer {
  protected ReadTextBuffer textBuffer;
  protected int currentPos;

  public void setTextBuffer(ReadTextBuffer buffer) { textBuffer = buffer; }
  public ReadTextBuffer getTextBuffer() { return textBuffer; }
  public void setPosition(int offset) { currentPos = offset; }
  public int getPosition() { return currentPos; }
  public LexerToken createLexerToken() { return new DefaultLexerToken(); }

  /** The token object lexers fill in (nested so lexer subclasses name it unqualified). */
  public static class DefaultLexerToken implements LexerToken {
    private int token, startOffset, endOffset;

    public int getToken() { return token; }
    public void setToken(int token) { this.token = token; }
    public int getStartOffset() { return startOffset; }
    public void setStartOffset(int offset) { startOffset = offset; }
    public int getEndOffset() { return endOffset; }
    public void setEndOffset(int offset) { endOffset = offset; }
  }
}
