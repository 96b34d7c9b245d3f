// Stand-in for SQL Developer's grid "Export" context-menu item: the shared instance adds nothing to the menu.
package oracle.dbtools.raptor.controls.grid.contextmenu;

public class ExportGrid extends GridContextMenuItem {
    private static final ExportGrid INSTANCE = new ExportGrid();

    public static ExportGrid getInstance() {
        return INSTANCE;
    }
}
