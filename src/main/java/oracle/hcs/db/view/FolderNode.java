/*
 * Tree node for a schema folder that turns rows of owner, name and type into table, view or
 * synonym nodes kept in a list.
 */
package oracle.hcs.db.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.db.source.Synonym;
import oracle.hcs.db.source.Table;
import oracle.hcs.db.source.View;

/*
 *
 * Purpose:  Structure to represent schema element node in the DB navigator
 * tree.
 *
 */
public class FolderNode extends DefaultMutableTreeNode {
    private final String TABLE = "TABLE";
    private final String VIEW = "VIEW";
    private final String SYNONYM = "SYNONYM";
    private List<DefaultMutableTreeNode> nodes;

    public FolderNode(Object userObject) {
        super(userObject);
    }

    /**
     * Each row is read as owner, name and type at indexes 0 to 2. Types match case-insensitively,
     * and any other type is skipped. Each call replaces the list, and the nodes are only returned
     * by getNodes, not added as children here.
     */
    public void createChildNodes(List<List<String>> nodeInfo) {
        nodes = new ArrayList<DefaultMutableTreeNode>();
        for (List<String> rowItems : nodeInfo) {
            String owner = rowItems.get(0);
            String name = rowItems.get(1);
            String type = rowItems.get(2);
            if (type.equalsIgnoreCase(TABLE)) {
                Table t = new Table(owner, name, null);
                nodes.add(new TableNode(t,false));
            } else if (type.equalsIgnoreCase(VIEW)) {
                View v = new View(owner, name, null);
                nodes.add(new ViewNode(v,false));
            } else if (type.equalsIgnoreCase(SYNONYM)) {
                Synonym s = new Synonym(owner, name, null);
                nodes.add(new SynonymNode(s,false));
            }
        }
    }

    /**
     * Null until createChildNodes has run.
     */
    public List<DefaultMutableTreeNode> getNodes() {
        return nodes;
    }
}
