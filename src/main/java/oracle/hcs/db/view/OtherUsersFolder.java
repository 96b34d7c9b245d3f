package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Folder node whose user object is the category object passed in.
 */
public class OtherUsersFolder extends DefaultMutableTreeNode
{
    /**
     * Construct a folder node with the given user object.
     */
    public OtherUsersFolder(Object selectedUsersCategory)
    {
        super(selectedUsersCategory);
    }

}
