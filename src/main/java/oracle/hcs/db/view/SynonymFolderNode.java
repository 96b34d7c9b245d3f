package oracle.hcs.db.view;

import oracle.hcs.HCSArb;

/**
 * Node representing database synonyms contained in a schema.
 */
public class SynonymFolderNode extends FolderNode
{
    /**
     * The initial synonym node just has the label as its user object.
     */
    public SynonymFolderNode()
    {
        super(NAME);
    }

    /**
     * Resolved once when the class loads, so every synonym folder shares the same label.
     */
    private static final String NAME = HCSArb.getString("SOURCE_SELECTION_DIALOG_SYNONYMS_LABEL");
}
