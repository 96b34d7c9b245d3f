/*
 * Wraps a database synonym as a tree node whose equality and hash come from the synonym's schema
 * name and name, so two nodes for the same synonym compare equal in collections.
 */
package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.db.source.Synonym;

public class SynonymNode extends DefaultMutableTreeNode
{
    @Override
    public boolean equals(Object obj)
    {
        // The other object must be exactly this class, and its user object must be a Synonym or
        // the cast fails; this side uses the stored field, not its own user object.
        if (obj == this)
            return true;
        else if (obj == null || obj.getClass() != getClass())
            return false;
        else
        {
            SynonymNode syn2 = (SynonymNode) obj;
            Synonym synomym1 = (Synonym) syn2.getUserObject();

            return synonym.getSchemaName().equals(synomym1.getSchemaName()) && 
            synonym.getName().equals(synomym1.getName());
        }
    }
    
    @Override
    public int hashCode()
    {
        // Equal schema and name give equal concatenations and so equal hashes. For example, schema
        // S with name AB hashes like schema SA with name B, which equals still tells apart.
        return 31 * 
        (new String(synonym.getSchemaName() + synonym.getName())).hashCode();
    }
    
    public SynonymNode(Synonym synonym)
    {
        super(synonym);
        this.synonym = synonym;
    }
    
    public SynonymNode(Synonym synonym, boolean allowsChildren)
    {
        super(synonym, allowsChildren);
        this.synonym = synonym;
    }
    
    Synonym synonym;
}
