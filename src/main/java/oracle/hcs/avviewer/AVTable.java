/*
 * Adds a right-click popup to a generic table whose single entry is the export menu bound to that
 * table. On the first instance built, it also registers the export grid item with a context menu
 * held by the class and with the editor manager's context menu. The constructor runs that one-time
 * registration before it wires up the mouse listener.
 */
package oracle.hcs.avviewer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import oracle.dbtools.raptor.controls.grid.contextmenu.ExportGrid;
import oracle.dbtools.raptor.controls.grid.contextmenu.GridContextMenuItem;
import oracle.dbtools.raptor.dialogs.actions.TableExportAction;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.MnemonicSolver;
import oracle.javatools.ui.table.GenericTable;

public class AVTable extends GenericTable
{
    /**
     * Shared by every instance, so only the first AVTable constructed registers the export grid
     * item with the context menus.
     */
    private static boolean _initedStatics = false;
    private static ContextMenu _gridCM =
        new ContextMenu(new MnemonicSolver());

    public AVTable()
    {
        super();
        initStatics();
        init();
    }

    // set up some one time initialization
    private void initStatics()
    {
        if (!_initedStatics) {
            addGridContextMenu(ExportGrid.getInstance());
            _initedStatics = true;
        }
    }

    public static void addGridContextMenu(GridContextMenuItem item)
    {
        // The item is added both to the class-wide menu and to the editor manager's current
        // context menu.
        _gridCM.addContextMenuListener(item);
        ContextMenu cm =
            EditorManager.getEditorManager().getContextMenu();
        cm.addContextMenuListener(item);
    }

    private void init()
    {
        // set up the right-click menu
        final JPopupMenu popupMenu = new JPopupMenu();
        // add the Export menu
        final TableExportAction a = new TableExportAction();
        a.setTable(this);
        popupMenu.add(a.getMenu());

        addMouseListener (new MouseAdapter()
            {
                private Context _context = new Context();
                // The popup trigger is checked on both press and release because platforms differ
                // in which of the two events reports it.
                public void mousePressed (MouseEvent e)
                {
                    if (e.isPopupTrigger())
                    {
                        showPopup(e);
                    }
                }

                public void mouseReleased (MouseEvent e)
                {
                    if (e.isPopupTrigger())
                    {
                        showPopup(e);
                    }
                }

                private void showPopup(MouseEvent e)
                {
                    popupMenu.show(AVTable.this, e.getX(), e.getY());
                }
            });
    }

}
