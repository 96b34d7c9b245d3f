package oracle.hcs.db.view;

import oracle.hcs.HCSArb;

/**
 * Node to represent a collection of database Tables.
 */
public class TableFolderNode extends FolderNode
{
    /**
     * Initially the table folder node has no children and just acts a container.
     */
    public TableFolderNode()
    {
        super(NAME);
    }

    /**
     * Resolved once when the class loads and shared by all table folders.
     */
    private static final String NAME = HCSArb.getString("SOURCE_SELECTION_DIALOG_TABLES_LABEL");
}
