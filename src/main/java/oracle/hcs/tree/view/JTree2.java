package oracle.hcs.tree.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree with path helpers and a context menu built from the actions set on it.
 */
public class JTree2 extends JTree {

	/**
	 * Never null; setActions turns null into an empty list.
	 */
	private List<? extends Action> actions = Collections.emptyList();

	public JTree2() {
		super();
		init();
	}

	public JTree2(TreeModel model) {
		super(model);
		init();
	}

	public JTree2(TreeNode root) {
		super(root);
		init();
	}

	private void init() {
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger comes on press on some platforms and on release on others, so
				// both are checked.
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
		});
	}

	/**
	 * Builds the path from the root to the given node by following the parents.
	 */
	public static TreePath getPath(TreeNode node) {
		List<Object> nodes = new ArrayList<Object>();
		for (TreeNode n = node; n != null; n = n.getParent()) {
			nodes.add(0, n);
		}
		// A null node gives a null path.
		return nodes.isEmpty() ? null : new TreePath(nodes.toArray());
	}

	/**
	 * Finds the path whose nodes show the given names, from the root down; null if there is none.
	 */
	public static TreePath findByName(JTree tree, String[] names) {
		Object node = tree.getModel().getRoot();
		// Names are matched against each node's toString, and names[0] must match the root; an
		// empty array gives null.
		if (node == null || names.length == 0 || !names[0].equals(node.toString())) {
			return null;
		}
		TreePath path = new TreePath(node);
		for (int i = 1; i < names.length; i++) {
			Object next = null;
			// The first child with a matching name is taken; later children with the same name are
			// never reached.
			for (int c = 0; c < tree.getModel().getChildCount(node) && next == null; c++) {
				Object child = tree.getModel().getChild(node, c);
				if (names[i].equals(child.toString())) {
					next = child;
				}
			}
			if (next == null) {
				return null;
			}
			node = next;
			path = path.pathByAddingChild(node);
		}
		return path;
	}

	public boolean isRoot(TreeNode node) {
		return node != null && node == getModel().getRoot();
	}

	/**
	 * Sets the actions shown in the context menu.
	 */
	public void setActions(List<? extends Action> actions) {
		this.actions = actions == null ? Collections.<Action>emptyList() : actions;
	}

	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger() || actions.isEmpty()) {
			return;
		}
		TreePath path = getPathForLocation(e.getX(), e.getY());
		// Right-clicking an unselected row selects just that row; right-clicking inside the
		// selection keeps it.
		if (path != null && !isPathSelected(path)) {
			setSelectionPath(path);
		}
		JPopupMenu menu = new JPopupMenu();
		// The menu is rebuilt on each trigger, so it shows the current action list.
		for (Action action : actions) {
			menu.add(action);
		}
		menu.show(this, e.getX(), e.getY());
	}
}
