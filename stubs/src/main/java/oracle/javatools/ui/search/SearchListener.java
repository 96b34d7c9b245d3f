// Stand-in for SQL Developer's search listener: told when a search runs or its category changes.
package oracle.javatools.ui.search;

import java.util.EventListener;

public interface SearchListener extends EventListener {
  void searchPerformed(SearchEvent event);
  void searchCategoryChanged(SearchEvent event);
}
