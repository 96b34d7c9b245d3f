/*
 * Registers the HCS editor styles and turns SQL text into HTML with its keywords highlighted. The
 * constructor calls reloadStyles, which fills the public static style fields. Those fields are
 * null until an instance is built, and each new instance overwrites them for every caller. Each
 * style is looked up by its id first and is created only when the registry lacks it, inheriting
 * from a base style. highlightSyntax works on its own: it lexes the text, bolds identifiers found
 * in the SQL or PL/SQL keyword lists, and HTML-escapes everything else.
 */
package oracle.hcs.syntaxbuilder.language;

import java.util.List;

import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Token;
import oracle.hcs.HCSArb;
import oracle.javatools.editor.language.BaseStyle;
import oracle.javatools.editor.language.BuiltInStyles;
import oracle.javatools.editor.language.StyleRegistry;
import oracle.javatools.parser.plsql.PlsqlTokens;
import oracle.javatools.parser.plsql.SqlKeywords;

/** The styles used for the HCS Language
 */
public final class HCSStyles
{

    public static final String HCS_COMMENT_STYLE    = "hcs-comment-style";
    public static final String HCS_KEYWORD_STYLE    = "hcs-keyword-style";
    public static final String HCS_IDENTIFIER_STYLE = "hcs-identifier-style";
    public static final String HCS_STRING_STYLE     = "hcs-string-style";
    public static final String HCS_NUMBER_STYLE     = "hcs-number-style";
    public static final String HCS_BRACE_STYLE      = "hcs-brace-style";
    public static final String HCS_OPERATOR_STYLE   = "hcs-operator-style";

    /**
     * The order follows the constants above, and HCSLanguageModule.getStyleNames returns this
     * array.
     */
    public static final String[] STYLE_NAMES =
    {HCS_COMMENT_STYLE, HCS_KEYWORD_STYLE, HCS_IDENTIFIER_STYLE,
     HCS_STRING_STYLE, HCS_NUMBER_STYLE, HCS_BRACE_STYLE, HCS_OPERATOR_STYLE};

    /**
     * These are static and shared: reloadStyles assigns them, so they read null before any
     * HCSStyles is constructed.
     */
    public static BaseStyle HCSPlainStyle;
    public static BaseStyle HCSCommentStyle;
    public static BaseStyle HCSKeywordStyle;
    public static BaseStyle HCSIdentifierStyle;
    public static BaseStyle HCSStringStyle;
    public static BaseStyle HCSNumberStyle;
    public static BaseStyle HCSBraceStyle;
    public static BaseStyle HCSOperatorStyle;

    public HCSStyles(StyleRegistry registry)
    {
      this.reloadStyles(registry);
    }

    public void reloadStyles(StyleRegistry registry)
    {
        // The plain style is taken from the built-in styles rather than looked up by an HCS id.
        HCSPlainStyle = new BuiltInStyles(registry).plainStyle;

        // Comment style
        HCSCommentStyle = registry.lookupStyle(HCS_COMMENT_STYLE);
        // Reusing an existing registration means a later reload does not create the style again;
        // the third argument names the base style it inherits from.
        if (HCSCommentStyle == null) {
            HCSCommentStyle = registry.createStyle(HCS_COMMENT_STYLE,
                                                      HCSArb.getString("HCS_COMMENT_STYLE"),
                                                      "base-comment-style");
        }

        HCSStringStyle = registry.lookupStyle(HCS_STRING_STYLE);
        if (HCSStringStyle == null) {
            HCSStringStyle = registry.createStyle(HCS_STRING_STYLE,
                                                     HCSArb.getString("HCS_STRING_STYLE"),
                                                     "base-string-style");
        }

        HCSKeywordStyle = registry.lookupStyle(HCS_KEYWORD_STYLE);
        if (HCSKeywordStyle == null) {
            HCSKeywordStyle = registry.createStyle(HCS_KEYWORD_STYLE,
                                                  HCSArb.getString("HCS_KEYWORD_STYLE"),
                                                  "base-keyword-style");
        }

        HCSIdentifierStyle = registry.lookupStyle(HCS_IDENTIFIER_STYLE);

        if (HCSIdentifierStyle == null) {
            HCSIdentifierStyle = registry.createStyle(HCS_IDENTIFIER_STYLE,
                                                     HCSArb.getString("HCS_IDENTIFIER_STYLE"),
                                                     "base-identifier-style");
        }

        HCSNumberStyle = registry.lookupStyle(HCS_NUMBER_STYLE);

        if (HCSNumberStyle == null) {
            HCSNumberStyle = registry.createStyle(HCS_NUMBER_STYLE,
                                                 HCSArb.getString("HCS_NUMBER_STYLE"),
                                                 "base-number-style");
        }

        HCSBraceStyle = registry.lookupStyle(HCS_BRACE_STYLE);

        if (HCSBraceStyle == null) {
            HCSBraceStyle = registry.createStyle(HCS_BRACE_STYLE,
                                                HCSArb.getString("HCS_BRACE_STYLE"),
                                                "base-brace-style");
        }

        HCSOperatorStyle = registry.lookupStyle(HCS_OPERATOR_STYLE);

        if (HCSOperatorStyle == null) {
            HCSOperatorStyle = registry.createStyle(HCS_OPERATOR_STYLE,
                                                HCSArb.getString("HCS_OPERATOR_STYLE"),
                                                "base-operator-style");
        }
    }

  /**
   * Highlights the syntax of the sql passed in using HTML.  Uses
   * the SQL and PL/SQL reserved words to select.
   */
  public static String highlightSyntax(String sql)
  {
    // Each token's content is appended in lexer order between the html tags.
    List<LexerToken> tokens = LexerToken.parse(sql, true);
    StringBuilder b = new StringBuilder();
    b.append("<html>");
    for(LexerToken tk: tokens)
    {
      // A token goes to sugarcoat only when it is typed IDENTIFIER and its text matches a keyword
      // list; every other token, including string or comment text, is escaped instead.
      if(tk.type == Token.IDENTIFIER && isKeyword(tk.content))
      {
        b.append(sugarcoat(tk.content));
      }
      else
      {
        b.append(escapeHtml(tk.content));
      }
    }
    b.append("</html>");
    return b.toString();
  }

  /**
   * Wraps the text in a bold tag with a fixed colour; the text is inserted unescaped.
   */
  public static String sugarcoat(final String tk)
  {
    return "<font color=#005577><b>" + tk + "</b></font>";
  }

  private static String escapeHtml(final String s)
  {
    // The & is replaced first so that the ampersands of the &lt; and &gt; entities added next are
    // not escaped again; for example "a<b&c" becomes "a&lt;b&amp;c".
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * This function is case-insensitive.
   */
  public static boolean isKeyword (String name)
  {
    // The three lists are scanned in turn and the scan stops at the first match; a null name
    // matches nothing, because equalsIgnoreCase returns false for null.
    for (String kwd : SqlKeywords.KW_words)
    {
      if (kwd.equalsIgnoreCase(name)) {
        return true;
      }
    }
    for (String kwd : SqlKeywords.DW_words)
    {
      if (kwd.equalsIgnoreCase(name)) {
        return true;
      }
    }
    for (String kwd : PlsqlTokens.KW_words)
    {
      if (kwd.equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }
}
