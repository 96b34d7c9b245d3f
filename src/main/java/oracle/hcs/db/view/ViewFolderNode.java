package oracle.hcs.db.view;

import oracle.hcs.HCSArb;

/**
 *  Node representing a collection of database views in the schema.
 */
public class ViewFolderNode extends FolderNode
{
    /**
     * Creates an view folder node with no children and the fixed name.
     */
    public ViewFolderNode()
    {
        super(NAME);
    }

    /**
     * Resolved once when the class loads and shared by all view folders.
     */
    private static final String NAME = HCSArb.getString("SOURCE_SELECTION_DIALOG_VIEWS_LABEL");
}
