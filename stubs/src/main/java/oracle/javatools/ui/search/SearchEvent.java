// Stand-in for SQL Developer's search event: the text, category and direction of a search.
package oracle.javatools.ui.search;

import java.util.EventObject;

public class SearchEvent extends EventObject {
  public enum Direction { FORWARD, BACKWARD }

  private final String text;
  private final SearchCategory category;
  private final Direction direction;

  public SearchEvent(Object source, String text, SearchCategory category, Direction direction) {
    super(source);
    this.text = text;
    this.category = category;
    this.direction = direction;
  }

  public String getText() { return text; }
  public String getSearchText() { return text; }
  public SearchCategory getSearchCategory() { return category; }
  public Direction getDirection() { return direction; }
}
