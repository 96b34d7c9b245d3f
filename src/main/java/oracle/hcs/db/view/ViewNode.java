/*
 * Wraps a database view as a tree node whose equality and hash come from the view's schema name
 * and name, so two nodes for the same view compare equal in collections.
 */
package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.db.source.View;

public class ViewNode extends DefaultMutableTreeNode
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
            ViewNode t2 = (ViewNode) obj;
            // The other node's user object must be a View or the cast fails; this side compares
            // through its stored field, not its own user object.
            View view1 = (View) t2.getUserObject();

            return view.getSchemaName().equals(view1.getSchemaName()) && 
            view.getName().equals(view1.getName());
        }
    }
    
    @Override
    public int hashCode()
    {
        // Equal schema and name give equal hashes. The int product wraps on overflow, which keeps
        // it deterministic and consistent with equals.
        return 31*13 * 
        (new String(view.getSchemaName() + view.getName())).hashCode();
    }
    
    public ViewNode(View view)
    {
        super(view);
        this.view = view;
    }
    
    public ViewNode(View view, boolean allowsChildren)
    {
        super(view, allowsChildren);
        this.view = view;
    }
    
    View view;
}
