/*
 * Gives each block of text an editor style by lexing it with a new HCSLexer and mapping each token
 * code to a style name.
 */
package oracle.hcs.syntaxbuilder.language;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.language.LexerBlockRenderer;
import oracle.javatools.parser.Lexer;

public class HCSBlockRenderer extends LexerBlockRenderer {
  public HCSBlockRenderer(TextBuffer document) {
    super(document);
  }

  @Override
  protected Lexer createLexer() {
    HCSLexer lexer = new HCSLexer();
    // Comment tokens (48, 49) must still be returned so the switch below can style them.
    lexer.setSkipComments(false);
    return lexer;
  }

  @Override
  protected String mapTokenToStyleName(int token) {
    switch (token) {
    case 16:
    case 17:
    case 18: // bind variable
      return "hcs-identifier-style";

    case 32:
      return "hcs-number-style";

    case 33:
      return "hcs-string-style";

    case 48:
    case 49:
      return "hcs-comment-style";

    case 78:
    case 80:
    case 82:
    case 91:
    case 92:
    case 93:
      return "hcs-brace-style";
    }

    // This check runs after the switch, so brace codes in this range keep the brace style; for
    // example, '=' (74) gets the operator style.
    if (64 < token && token < 99) { // operators
      return "hcs-operator-style";
    }
    // Codes from 99 to 1024 fall through to the default style.
    if (1024 < token) { // keywords
      return "hcs-keyword-style";
    }

    // Use default style for any unclassified token
    return getDefaultStyleName();
  }
}
