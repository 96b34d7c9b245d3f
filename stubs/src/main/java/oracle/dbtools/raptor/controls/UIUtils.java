// Stand-in for SQL Developer's UI helpers: panels shown in a standard (JEWT) dialog; a find bar for an editor pane.
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.ceditor.find.AbstractFindToolbarController;
import oracle.ide.ceditor.find.FindToolbarController;
import oracle.javatools.editor.BasicEditorPane;

public class UIUtils {
    /** A dialog around the panel with the buttons of the mask; not shown yet. */
    public static JEWTDialog createPanelDialog(Component panel, String title, String helpTopic, int buttonMask) {
        return new JEWTDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), panel, title, buttonMask);
    }

    /** Shows the panel in a modal dialog; true when the user confirmed. */
    public static boolean showPanelAsDialog(Component panel, String title, String helpTopic, int buttonMask) {
        return createPanelDialog(panel, title, helpTopic, buttonMask).runDialog();
    }

    /** A find bar: Enter selects the next occurrence of the text after the caret, wrapping around. */
    public static FindToolbarController createFindToolbarController(BasicEditorPane pane) {
        JToolBar bar = new JToolBar();
        JTextField field = new JTextField(20);
        field.addActionListener(e -> {
            String text = pane.getText(), what = field.getText();
            if (what.isEmpty()) return;
            int at = text.indexOf(what, pane.getSelectionEnd());
            if (at < 0) at = text.indexOf(what);
            if (at >= 0) pane.select(at, at + what.length());
        });
        bar.add(new JLabel("Find: "));
        bar.add(field);
        return new AbstractFindToolbarController(pane) {
            public JComponent getToolbarsComponent() {
                return bar;
            }
        };
    }
}
