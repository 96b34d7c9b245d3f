// Stand-in for SQL Developer's dockable window: a dockable view with a view id.
package oracle.ide.docking;

public class DockableWindow extends DockableView {
    private final String id;

    public DockableWindow(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
