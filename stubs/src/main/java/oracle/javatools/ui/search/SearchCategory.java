// Stand-in for SQL Developer's search category: a named scope a search field can search in.
package oracle.javatools.ui.search;

public class SearchCategory {
  private final String name;

  public SearchCategory(String name) { this.name = name; }

  public String getName() { return name; }
  public String getLabel() { return name; }
  @Override public String toString() { return name; }
}
