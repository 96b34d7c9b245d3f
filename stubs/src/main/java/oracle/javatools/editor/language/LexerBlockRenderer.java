// Stand-in for SQL Developer's lexer-driven block renderer: lexes a range and maps each token to a style name.
package oracle.javatools.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;

public abstract class LexerBlockRenderer implements BlockRenderer {
  private final TextBuffer buffer;

  protected LexerBlockRenderer(TextBuffer buffer) { this.buffer = buffer; }

  protected abstract Lexer createLexer();
  protected abstract String mapTokenToStyleName(int token);
  protected String getDefaultStyleName() { return "base-plain-style"; }
  protected TextBuffer getTextBuffer() { return buffer; }

  public void renderBlock(StyledFragmentsList list, int startOffset, int endOffset) {
    Lexer lexer = createLexer();
    lexer.setTextBuffer(buffer);
    lexer.setPosition(startOffset);
    LexerToken token = lexer.createLexerToken();
    int pos = startOffset;
    while (pos < endOffset) {
      int tk = lexer.lex(token);
      if (tk == 0 || token.getEndOffset() <= pos) break;
      int s = Math.max(token.getStartOffset(), startOffset), e = Math.min(token.getEndOffset(), endOffset);
      list.add(getDefaultStyleName(), pos, s);
      list.add(mapTokenToStyleName(tk), s, e);
      pos = e;
    }
    list.add(getDefaultStyleName(), pos, endOffset);
  }
}
