// Stand-in for SQL Developer's view id.
package oracle.ide.layout;

public class ViewId {
    private final String id;

    public ViewId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
