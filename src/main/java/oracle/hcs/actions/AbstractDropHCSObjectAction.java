package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

/**
 * Base of the drop actions: after the drop, the editors still open on the dropped objects are closed.
 */
public abstract class AbstractDropHCSObjectAction extends AbstractModifyHCSObjectAction {

    /**
     * Selects, among the open editors, those that edit the dropped object. The name is the object name,
     * or <code>AV.MEASURE</code> for a measure.
     */
    protected List<Editor> findEditorsToClose(String objectToClose, List<Editor> editors) {
        List<Editor> selectedEditors = new ArrayList<Editor>();
        // A null name matches nothing; the result is an empty list, never null.
        if (objectToClose == null) {
            return selectedEditors;
        }
        for (Editor editor : editors) {
            // Editors without a context have no node and are matched by tab label below.
            Node node = editor.getContext() != null ? editor.getContext().getNode() : null;
            if (node instanceof CalculatedMeasureNode) {
                CalculatedMeasureNode calcNode = (CalculatedMeasureNode) node;
                // Calculated measure editors are matched on "AV.MEASURE", e.g. "SALES_AV.PROFIT",
                // ignoring case.
                String qualifiedName = String.format("%s.%s", calcNode.getAVName(), calcNode.getMeasureName());
                if (qualifiedName.equalsIgnoreCase(objectToClose)) {
                    selectedEditors.add(editor);
                }
            } else if (objectToClose.equalsIgnoreCase(editor.getTabLabel())) {
                selectedEditors.add(editor);
            }
        }
        return selectedEditors;
    }

    /** Closes the editors open on the dropped object. */
    protected void closeEditorForDroppedObjects(String objectToClose) {
        EditorManager editorManager = EditorManager.getEditorManager();
        // The raw cast adapts the editor manager's list to List<Editor>.
        List<Editor> toClose = findEditorsToClose(objectToClose, (List<Editor>) (List) editorManager.getAllEditors());
        if (!toClose.isEmpty()) {
            editorManager.closeEditors(toClose);
        }
    }
}
