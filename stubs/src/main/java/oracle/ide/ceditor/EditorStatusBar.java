// Stand-in for SQL Developer's editor status bar: a line showing the caret position.
package oracle.ide.ceditor;

import java.beans.PropertyChangeEvent;

import javax.swing.JLabel;
import javax.swing.event.CaretListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class EditorStatusBar extends JLabel implements EditorPlugin {
    private BasicEditorPane pane;
    private final CaretListener caretListener = e -> update();

    public EditorStatusBar() {
        super(" ");
    }

    private void update() {
        if (pane != null) {
            setText("Position " + pane.getCaretPosition());
        }
    }

    public void install(BasicEditorPane pane) {
        this.pane = pane;
        pane.addCaretListener(caretListener);
    }

    public void deinstall(BasicEditorPane pane) {
        pane.removeCaretListener(caretListener);
        this.pane = null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }
}
