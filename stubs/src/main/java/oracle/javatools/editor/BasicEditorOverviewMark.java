// Stand-in for SQL Developer's overview mark: a colored marker for a range of an editor's text.
package oracle.javatools.editor;

import java.awt.Color;

public class BasicEditorOverviewMark {
  private final BasicEditorPane editor;
  private final int startOffset, endOffset;
  private final float priority;
  private final Color color;

  public BasicEditorOverviewMark(BasicEditorPane editor, int startOffset, int endOffset, float priority, Color color) {
    this.editor = editor;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.priority = priority;
    this.color = color;
  }

  public BasicEditorPane getEditor() { return editor; }
  public int getStartOffset() { return startOffset; }
  public int getEndOffset() { return endOffset; }
  public float getPriority() { return priority; }
  public Color getColor() { return color; }
}
