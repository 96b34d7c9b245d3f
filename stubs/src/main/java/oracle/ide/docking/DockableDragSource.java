// Stand-in for SQL Developer's dockable drag source: told when a drag is cancelled.
package oracle.ide.docking;

public interface DockableDragSource {
    void canceled();
}
