package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.db.source.Column;

/**
 * 
 * tree node holding a source column
 *
 */
public class ColumnNode extends DefaultMutableTreeNode {
	/**
	 * The column is the user object, and the node's toString shows its toString.
	 */
	public ColumnNode(Column userObject) {
		super( userObject );
	}
}
