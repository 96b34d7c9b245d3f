// Stand-in for SQL Developer's worksheet highlighting plug-in: adds no highlighting.
package oracle.dbtools.raptor.phighlight;

import oracle.javatools.editor.BasicEditorPane;

public class HighlightEditorPlugin {
    public HighlightEditorPlugin(BasicEditorPane pane, Object highlightSource, Object options) {
    }
}
