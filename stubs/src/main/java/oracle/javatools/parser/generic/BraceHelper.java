// Stand-in for SQL Developer's brace helper: the pairs of opening and closing brace strings of a language.
package oracle.javatools.parser.generic;

public class BraceHelper {
  private final String[][] braces;

  public BraceHelper(String[][] braces) { this.braces = braces; }

  public String[][] getBraces() { return braces; }

  /** The partner of the given brace string, or null. */
  public String getMatch(String brace) {
    for (String[] pair : braces) {
      if (pair[0].equals(brace)) return pair[1];
      if (pair[1].equals(brace)) return pair[0];
    }
    return null;
  }

  public boolean isOpening(String brace) {
    for (String[] pair : braces) if (pair[0].equals(brace)) return true;
    return false;
  }
}
