package oracle.hcs.syntaxbuilder.editor.plugins;

import java.beans.PropertyChangeEvent;

import oracle.ide.help.HelpSystem;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * This plugin registers the expression editor help topic on the calculated
 * measure editor, so that the help key opens it.
 */
public class CalculatedMeasureEditorHelp implements EditorPlugin {
    /**
     * Help topic id registered on each editor pane.
     */
    private static final String HELP_TOPIC = "av_expression_editor";

    public CalculatedMeasureEditorHelp() {
    }

    public void install(BasicEditorPane editorPane) {
        // Registered per pane; deinstall registers null for the same pane.
        HelpSystem.getHelpSystem().registerTopic(editorPane, HELP_TOPIC);
    }

    public void deinstall(BasicEditorPane editorPane) {
        HelpSystem.getHelpSystem().registerTopic(editorPane, null);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // not used
    }
}
