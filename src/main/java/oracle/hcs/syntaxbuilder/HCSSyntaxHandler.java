package oracle.hcs.syntaxbuilder;

import oracle.hcs.syntax.SyntaxObject;

/**
 * Reformats syntax text through SyntaxObject, returning the input
 * unchanged if it cannot be parsed.
 */
public class HCSSyntaxHandler {
  
  public static String format(String charSet, String syntax) {
    try {
      // Any exception from parsing or rendering is swallowed, and the original text is returned.
      SyntaxObject syntaxObj = SyntaxObject.fromSyntax(syntax, null);
      syntax = syntaxObj.toSyntax(charSet);
    } catch (Exception e) {
    }
    return syntax;
  }
}
