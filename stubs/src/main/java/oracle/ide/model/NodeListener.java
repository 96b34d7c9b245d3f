// Stand-in for SQL Developer's IDE node listener: told when nodes of a registered class open, close or save.
package oracle.ide.model;

public class NodeListener {
    public NodeListener() {
    }

    public void nodeOpened(NodeEvent event) {
    }

    public void nodeClosed(NodeEvent event) {
    }

    public void nodeSaved(NodeEvent event) {
    }
}
