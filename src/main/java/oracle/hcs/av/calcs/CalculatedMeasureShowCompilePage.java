/*
 * Listens to IDE editor events and, when an editor is opened or activated on a calculated measure
 * node, brings the calculated measure compiler log page into view. Deactivating or closing an
 * editor does nothing.
 */
package oracle.hcs.av.calcs;

import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.editor.CalculatedMeasureCompilerPage;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;

/**
 * Shows the calculated measure compiler log page whenever a calculated measure editor is opened or activated.
 */
public class CalculatedMeasureShowCompilePage implements EditorListener {

    public CalculatedMeasureShowCompilePage() {
    }

    private void showCompilePage(Editor editor) {
        // The log is shown only for editors whose context node is a CalculatedMeasureNode. A null
        // editor or a null context is skipped before the node is read.
        if (editor != null && editor.getContext() != null
                && editor.getContext().getNode() instanceof CalculatedMeasureNode) {
            CalculatedMeasureCompilerPage.getErrorLog().getLogPageView().show();
        }
    }

    @Override
    public void editorOpened(Editor editor) {
        showCompilePage(editor);
    }

    @Override
    public void editorActivated(Editor editor) {
        showCompilePage(editor);
    }

    @Override
    public void editorDeactivated(Editor editor) {
    }

    @Override
    public void editorClosed(Editor editor) {
    }
}
