// Stand-in for SQL Developer's docking utilities: show or hide a docked window.
package oracle.ide.docking;

public final class DockUtil {
    private DockUtil() {
    }

    public static void showDockableWindow(DockableView dockable) {
        DockStation.getDockStation().setShown(dockable, true);
    }

    public static void hideDockableWindow(DockableView dockable) {
        DockStation.getDockStation().setShown(dockable, false);
    }
}
