// Stand-in for SQL Developer's built-in base styles: makes sure the base-* styles exist in a registry and exposes them.
package oracle.javatools.editor.language;

import java.awt.Color;
import java.awt.Font;

public class BuiltInStyles {
  public final BaseStyle plainStyle, commentStyle, keywordStyle, identifierStyle, stringStyle, numberStyle, braceStyle, operatorStyle;

  public BuiltInStyles(StyleRegistry registry) {
    plainStyle = ensure(registry, "base-plain-style", "Plain", Color.BLACK, Font.PLAIN);
    commentStyle = ensure(registry, "base-comment-style", "Comment", new Color(0x808080), Font.ITALIC);
    keywordStyle = ensure(registry, "base-keyword-style", "Keyword", new Color(0x000099), Font.BOLD);
    identifierStyle = ensure(registry, "base-identifier-style", "Identifier", Color.BLACK, Font.PLAIN);
    stringStyle = ensure(registry, "base-string-style", "String", new Color(0x007700), Font.PLAIN);
    numberStyle = ensure(registry, "base-number-style", "Number", new Color(0x990000), Font.PLAIN);
    braceStyle = ensure(registry, "base-brace-style", "Brace", Color.BLACK, Font.BOLD);
    operatorStyle = ensure(registry, "base-operator-style", "Operator", new Color(0x660066), Font.PLAIN);
  }

  private static BaseStyle ensure(StyleRegistry r, String name, String label, Color fg, int font) {
    BaseStyle s = r.lookupStyle(name);
    return s != null ? s : r.createStyle(name, label, fg, Color.WHITE, font);
  }
}
