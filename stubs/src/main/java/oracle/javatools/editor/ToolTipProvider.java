// Stand-in for SQL Developer's editor tool tip provider: the tool tip text at a document offset.
package oracle.javatools.editor;

import java.awt.event.MouseEvent;

public interface ToolTipProvider {
  String getToolTipText(BasicEditorPane editor, MouseEvent e, int offset);
}
