// Stand-in for SQL Developer's styled fragment: a text range and the name of its style.
package oracle.javatools.editor.language;

public class StyledFragment {
  public String styleName;
  public int startOffset;
  public int endOffset;

  public StyledFragment(String styleName, int startOffset, int endOffset) {
    this.styleName = styleName;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
  }
}
