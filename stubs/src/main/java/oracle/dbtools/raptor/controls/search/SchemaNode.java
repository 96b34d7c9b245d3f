// Stand-in for SQL Developer's schema tree node: a tree node labelled with a schema name.
package oracle.dbtools.raptor.controls.search;

import javax.swing.tree.DefaultMutableTreeNode;

public class SchemaNode extends DefaultMutableTreeNode {
    private final String label;

    public SchemaNode(String label) {
        super(label);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
