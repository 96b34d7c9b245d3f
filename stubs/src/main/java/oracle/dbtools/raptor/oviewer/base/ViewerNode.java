// Stand-in for SQL Developer's object-viewer node: a node that can be pinned to its editor.
package oracle.dbtools.raptor.oviewer.base;

import oracle.ide.model.Node;

public class ViewerNode extends Node {
    private boolean pinned;

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
