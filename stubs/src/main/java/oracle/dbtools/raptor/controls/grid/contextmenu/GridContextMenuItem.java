// Stand-in for SQL Developer's grid context-menu item: a context-menu listener for result grids.
package oracle.dbtools.raptor.controls.grid.contextmenu;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public abstract class GridContextMenuItem implements ContextMenuListener {
    public void menuWillShow(ContextMenu contextMenu) {
    }

    public void menuWillHide(ContextMenu contextMenu) {
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }
}
