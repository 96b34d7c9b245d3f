package oracle.hcs.syntaxbuilder.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.BlockRenderer;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.editor.language.LexerDocumentRenderer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.plsql.PlsqlTokens;

/**
 * Class that supports token-style-based rendering and multiline comments
 */
final class HCSDocumentRenderer extends LexerDocumentRenderer implements
    PlsqlTokens {
  /**
   * Creates a new document renderer for the specified language support
   * instance.
   * 
   * @param language
   *          the language support instance.
   */
  HCSDocumentRenderer(LanguageSupport language) {
    super(language);
  }

  /**
   * Returns the BlockRenderer for this renderer.
   * 
   * @return the block renderer.
   */
  @Override
  protected BlockRenderer createBlockRenderer() {
    TextBuffer buffer = getTextBuffer();
    return new HCSBlockRenderer(buffer);
  }

  @Override
  protected Lexer createLexer() {
    // Comments are kept so comment tokens reach the renderer.
    HCSLexer lexer = new HCSLexer();
    lexer.setSkipComments(false);
    return lexer;
  }

  /**
   * Strings (33) and both comment kinds (48, 49) are reported as able to span line breaks,
   * together with tokens 16 and 17.
   */
  public boolean isMultiLineToken(int token) {
    switch (token) {
    case 16:
    case 17:
    case 33:
    case 48:
    case 49:
      return true;
    default:
      return false;
    }
  }
}
