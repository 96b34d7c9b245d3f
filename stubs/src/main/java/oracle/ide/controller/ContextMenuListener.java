// Stand-in for SQL Developer's context-menu listener: fills a context menu before it shows.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener {
    void menuWillShow(ContextMenu contextMenu);

    void menuWillHide(ContextMenu contextMenu);

    boolean handleDefaultAction(Context context);
}
