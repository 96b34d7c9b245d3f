/*
 * Acts as an editor listener that enforces reuse of a single editor for calculated measures. The
 * pin state lives in one static set shared by every listener instance. When a calculated measure
 * editor opens, editorOpened consults that set to decide which other editors to close. Pinning and
 * unpinning only change the set and close nothing themselves.
 */
package oracle.hcs.av.calcs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;

/**
 * Keeps track of the pinned calculated measure nodes. When a calculated measure editor is opened,
 * the editors of other calculated measures that are neither pinned nor modified are closed,
 * so that an unpinned editor is reused for the next measure.
 */
public class CalculatedMeasurePinningTracker implements EditorListener {
    /**
     * Wrapped as a synchronized set so single add, remove and contains calls are atomic;
     * membership follows the nodes' equals and hashCode.
     */
    private static final Set<Node> pinnedNodes = Collections.synchronizedSet(new HashSet<Node>());

    public CalculatedMeasurePinningTracker() {
    }

    public static boolean isPinned(Node node) {
        return node != null && pinnedNodes.contains(node);
    }

    public static void pinNode(Node node) {
        if (node != null) {
            pinnedNodes.add(node);
        }
    }

    public static void unpinNode(Node node) {
        if (node != null) {
            pinnedNodes.remove(node);
        }
    }

    private static Node getNode(Editor editor) {
        return editor == null || editor.getContext() == null ? null : editor.getContext().getNode();
    }

    @Override
    public void editorOpened(Editor editor) {
        Node opened = getNode(editor);
        // Opening any other kind of editor leaves every editor open.
        if (!(opened instanceof CalculatedMeasureNode)) {
            return;
        }
        EditorManager em = EditorManager.getEditorManager();
        List<Editor> toClose = new ArrayList<Editor>();
        for (Editor ed : (List<Editor>) (List) em.getAllEditors()) {
            Node node = getNode(ed);
            // Skips the editor just opened, any other editor on the same node, pinned nodes and
            // nodes with unsaved changes, so no edits are lost.
            if (ed != editor && node instanceof CalculatedMeasureNode && node != opened && !isPinned(node)
                    && !node.isDirty()) {
                toClose.add(ed);
            }
        }
        // Closing is done after the loop so the editor list is not changed while it is being
        // walked.
        if (!toClose.isEmpty()) {
            em.closeEditors(toClose);
        }
    }

    /**
     * Only openings matter here; the other editor events are ignored.
     */
    @Override
    public void editorActivated(Editor editor) {
    }

    @Override
    public void editorDeactivated(Editor editor) {
    }

    @Override
    public void editorClosed(Editor editor) {
    }
}
