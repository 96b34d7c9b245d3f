// Stand-in for SQL Developer's fragment list: the styled ranges a document renderer produced for some lines.
package oracle.javatools.editor.language;

import java.util.ArrayList;
import java.util.List;

public class StyledFragmentsList {
  private final List<StyledFragment> fragments = new ArrayList<>();

  public void add(String styleName, int startOffset, int endOffset) {
    if (endOffset > startOffset) fragments.add(new StyledFragment(styleName, startOffset, endOffset));
  }
  public int size() { return fragments.size(); }
  public StyledFragment get(int i) { return fragments.get(i); }
  public void clear() { fragments.clear(); }
}
