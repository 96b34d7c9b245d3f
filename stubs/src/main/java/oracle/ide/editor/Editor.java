// Stand-in for SQL Developer's editor: a view on a node's context that opens, shows a GUI and closes.
package oracle.ide.editor;

import oracle.ide.controls.Toolbar;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public abstract class Editor extends View {
    public Editor() {
    }

    public void open() {
    }

    public void close() {
        fireViewClosed();
    }

    /** Writes what the editor shows back to its node (the host's save runs it before Node.save). */
    public void commit() {
    }

    public String getTabLabel() {
        Node n = getContext() == null ? null : getContext().getNode();
        return n == null ? getClass().getSimpleName() : n.getShortLabel();
    }

    public String getType() {
        return getClass().getName();
    }

    public Toolbar getFixedTopMargin() {
        return null;
    }
}
