// Stand-in for SQL Developer's document renderer: styled fragments for a range of lines.
package oracle.javatools.editor.language;

import javax.swing.event.DocumentEvent;

public interface DocumentRenderer {
  StyledFragmentsList renderLines(int startLine, int endLine);
  void recycleFragmentsList(StyledFragmentsList list);
  void calculateDamage(DocumentEvent e, NumberRange r);
}
