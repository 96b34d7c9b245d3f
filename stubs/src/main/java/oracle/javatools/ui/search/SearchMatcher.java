// Stand-in for SQL Developer's search matcher: tests candidate strings against a search text.
package oracle.javatools.ui.search;

import java.util.Locale;

public abstract class SearchMatcher {
  private String searchString;

  public abstract boolean matches(String candidate);
  public String searchString() { return searchString; }

  public static SearchMatcher getPrefixMatcher(String text, boolean ignoreCase, boolean trim) {
    String t0 = text == null ? "" : trim ? text.trim() : text;
    String t = ignoreCase ? t0.toLowerCase(Locale.ROOT) : t0;
    SearchMatcher m = new SearchMatcher() {
      public boolean matches(String candidate) {
        if (candidate == null) return false;
        String c = trim ? candidate.trim() : candidate;
        return (ignoreCase ? c.toLowerCase(Locale.ROOT) : c).startsWith(t);
      }
    };
    m.searchString = text;
    return m;
  }
}
