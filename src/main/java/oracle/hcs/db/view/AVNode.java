package oracle.hcs.db.view;

import javax.swing.tree.DefaultMutableTreeNode;

import oracle.hcs.av.model.AnalyticView;

/**
 * 
 * tree node holding an analytic view object
 *
 */
public class AVNode extends DefaultMutableTreeNode {
	/**
	 * The analytic view is the user object, and the node's toString shows its toString.
	 */
	public AVNode(AnalyticView userObject) {
		super( userObject );
	}
}
