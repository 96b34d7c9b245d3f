// Stand-in for SQL Developer's brace provider base: matches single-character braces by nesting over the buffer text.
package oracle.javatools.editor.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.generic.BraceHelper;

public abstract class AbstractBraceProvider implements BraceProvider {
  protected abstract TextBuffer getTextBuffer();
  protected abstract BraceHelper getBraceHelper();
  protected abstract Lexer getLexer();
  protected abstract String getBraceCharacters();
  protected abstract boolean isBraceToken(int token);

  public int findMatchingBrace(int offset) {
    TextBuffer buf = getTextBuffer();
    if (buf == null || offset < 0 || offset >= buf.getLength()) return -1;
    String c = String.valueOf(buf.getChar(offset)), match = getBraceHelper().getMatch(c);
    if (match == null || match.length() != 1) return -1;
    boolean forward = getBraceHelper().isOpening(c);
    int depth = 0;
    for (int i = offset; i >= 0 && i < buf.getLength(); i += forward ? 1 : -1) {
      String here = String.valueOf(buf.getChar(i));
      if (here.equals(c)) depth++;
      else if (here.equals(match) && --depth == 0) return i;
    }
    return -1;
  }
}
