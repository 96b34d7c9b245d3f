package oracle.hcs.syntaxbuilder.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.AbstractBraceProvider;
import oracle.javatools.editor.language.LanguageSupport;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.generic.BraceHelper;
import oracle.javatools.parser.plsql.PlsqlTokens;

/**
 * Brace tokens here must match the ones HCSBlockRenderer styles as braces, including "<<" (82) and
 * ">>" (93).
 */
public final class HCSBraceProvider extends AbstractBraceProvider implements
    PlsqlTokens {
    /**
   * The supported brace definitions.
   */
  private static final String[][] BRACES = {
    { "(", ")" }, { "[", "]" }, { "<<", ">>" }
  };

  /**
   * All characters that are used in all supported brace definitions.
   */
  private static final String BRACE_CHARACTERS = "()[]<>";

  /**
   * The brace helper instance to be used for this provider.
   */
  protected static final BraceHelper braceHelper = new BraceHelper(BRACES);
  
  protected TextBuffer textBuffer;  

  /**
   * Creates a new brace provider for a language {@code language}.
   * 
   */
  public HCSBraceProvider(LanguageSupport language) {
    super();
    // The buffer is taken once, at construction.
    this.textBuffer=language.getDocument().getTextBuffer();
  }

  protected TextBuffer getTextBuffer() {
    return textBuffer;
  }

  protected BraceHelper getBraceHelper() {
    return braceHelper;
  }

  protected Lexer getLexer() {
    // A new lexer on each call, with comments not skipped.
    return new HCSLexer();
  }

  protected String getBraceCharacters() {
    return BRACE_CHARACTERS;
  }

  protected boolean isBraceToken(int token) {
    switch (token) {
    case 78:
    case 80:
    case 82:
    case 91:
    case 92:
    case 93:
      return true;
    default:
      return false;
    }
  }

}
