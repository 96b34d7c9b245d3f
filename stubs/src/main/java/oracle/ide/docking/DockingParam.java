// Stand-in for SQL Developer's docking parameter: where a dockable goes.
package oracle.ide.docking;

public class DockingParam {
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
