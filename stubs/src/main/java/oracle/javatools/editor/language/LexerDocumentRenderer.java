// Stand-in for SQL Developer's lexer-driven document renderer: renders whole lines through the block renderer.
package oracle.javatools.editor.language;

import javax.swing.event.DocumentEvent;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.parser.Lexer;

public abstract class LexerDocumentRenderer extends AbstractDocumentRenderer {
  protected LexerDocumentRenderer(LanguageSupport languageSupport) { super(languageSupport); }

  protected abstract BlockRenderer createBlockRenderer();
  protected abstract Lexer createLexer();

  public void renderRegion(StyledFragmentsList list, int startLine, int endLine) {
    LineMap lm = getLineMap();
    int start = lm.getLineStartOffset(startLine), end = lm.getLineEndOffset(Math.min(endLine, lm.getLineCount() - 1));
    createBlockRenderer().renderBlock(list, start, end);
  }

  public void calculateDamage(DocumentEvent e, NumberRange r) {
    LineMap lm = getLineMap();
    r.set(0, lm.getLineCount() - 1);
  }
}
