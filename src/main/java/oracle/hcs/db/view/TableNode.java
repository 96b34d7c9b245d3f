/*
 * Wraps a database table as a tree node whose equality and hash come from the table's schema name
 * and name, so two nodes for the same table compare equal in collections.
 */
package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.db.source.Table;

public class TableNode extends DefaultMutableTreeNode
{
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        else if (obj == null || obj.getClass() != getClass())
            return false;
        else
        {
            TableNode t2 = (TableNode) obj;
            // The other node's user object must be a Table or the cast fails; this side compares
            // through its stored field, not its own user object.
            Table table1 = (Table) t2.getUserObject();
            
            return table.getSchemaName().equals(table1.getSchemaName()) && 
                    table.getName().equals(table1.getName());
        }
    }
    
    @Override
    public int hashCode()
    {
        // Equal schema and name give equal hashes. The int product wraps on overflow, which keeps
        // it deterministic and so consistent with equals.
        return 31*13 * 
                (new String(table.getSchemaName() + table.getName())).hashCode();
    }
    
    public TableNode(Table table)
    {
        super(table);
        this.table = table;
    }
    
    public TableNode(Table table, boolean allowsChildren)
    {
        super(table, allowsChildren);
        this.table = table;
    }
    
    Table table;
}
