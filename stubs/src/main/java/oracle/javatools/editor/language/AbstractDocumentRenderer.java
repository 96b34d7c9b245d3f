// Stand-in for SQL Developer's document renderer base: gives subclasses the document's buffer and line map.
package oracle.javatools.editor.language;

import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.TextBuffer;

public abstract class AbstractDocumentRenderer implements DocumentRenderer {
  private final LanguageSupport languageSupport;

  protected AbstractDocumentRenderer(LanguageSupport languageSupport) { this.languageSupport = languageSupport; }

  public LanguageSupport getLanguageSupport() { return languageSupport; }
  protected TextBuffer getTextBuffer() { return languageSupport.getDocument().getTextBuffer(); }
  protected LineMap getLineMap() { return getTextBuffer().getLineMap(); }

  public abstract void renderRegion(StyledFragmentsList list, int startLine, int endLine);

  public StyledFragmentsList renderLines(int startLine, int endLine) {
    StyledFragmentsList list = new StyledFragmentsList();
    renderRegion(list, startLine, endLine);
    return list;
  }
  public void recycleFragmentsList(StyledFragmentsList list) { list.clear(); }
}
