// Stand-in for SQL Developer's block renderer: styled fragments for a range of offsets.
package oracle.javatools.editor.language;

public interface BlockRenderer {
  void renderBlock(StyledFragmentsList list, int startOffset, int endOffset);
}
