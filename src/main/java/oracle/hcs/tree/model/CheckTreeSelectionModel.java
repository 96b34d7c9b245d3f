package oracle.hcs.tree.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Selection model of a check box tree. A checked node stands for its whole
 * subtree: checking a node drops the checked paths below it, and when all the
 * children of a node are checked the parent is checked instead. A node is
 * partially selected when it is not checked but something below it is.
 */
public class CheckTreeSelectionModel extends DefaultTreeSelectionModel {

	private final TreeModel model;

	public CheckTreeSelectionModel(TreeModel model) {
		this.model = model;
		// Discontiguous mode, so separate subtrees can be checked at the same time.
		setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}

	/**
	 * Tells whether the path is checked; with dig, a checked ancestor counts too.
	 */
	public boolean isPathSelected(TreePath path, boolean dig) {
		if (!dig) {
			return super.isPathSelected(path);
		}
		for (TreePath p = path; p != null; p = p.getParentPath()) {
			if (super.isPathSelected(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the path is not checked but has checked descendants.
	 */
	public boolean isPartiallySelected(TreePath path) {
		// A checked ancestor means the path is fully checked, not partly.
		if (isPathSelected(path, true)) {
			return false;
		}
		TreePath[] selected = getSelectionPaths();
		if (selected == null) {
			return false;
		}
		for (TreePath p : selected) {
			if (isDescendant(p, path)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSelectionPaths(TreePath[] paths) {
		// Goes through addSelectionPaths so the new paths are merged by the same rules.
		clearSelection();
		if (paths != null) {
			addSelectionPaths(paths);
		}
	}

	@Override
	public void addSelectionPaths(TreePath[] paths) {
		if (paths == null) {
			return;
		}
		// drop the checked descendants of the new paths
		for (TreePath path : paths) {
			// Read again on each pass because the previous pass may have removed paths.
			TreePath[] selected = getSelectionPaths();
			if (selected == null) {
				break;
			}
			List<TreePath> toBeRemoved = new ArrayList<TreePath>();
			for (TreePath p : selected) {
				if (isDescendant(p, path)) {
					toBeRemoved.add(p);
				}
			}
			if (!toBeRemoved.isEmpty()) {
				super.removeSelectionPaths(toBeRemoved.toArray(new TreePath[toBeRemoved.size()]));
			}
		}
		// check each path, moving up while all siblings are checked
		for (TreePath path : paths) {
			// Already covered by a checked ancestor, so nothing is added.
			if (isPathSelected(path, true)) {
				continue;
			}
			TreePath temp = null;
			// The root always counts as having all siblings checked, so the climb stops there at
			// the latest. temp ends as the highest path whose siblings are all checked.
			while (areSiblingsSelected(path)) {
				temp = path;
				if (path.getParentPath() == null) {
					break;
				}
				path = path.getParentPath();
			}
			if (temp != null) {
				if (temp.getParentPath() != null) {
					// For example, when the last unchecked child of P is checked, P is checked
					// instead and its children are dropped by the first loop.
					addSelectionPath(temp.getParentPath());
				} else {
					// Every node is checked, so the selection becomes just the root.
					if (!isSelectionEmpty()) {
						super.removeSelectionPaths(getSelectionPaths());
					}
					super.addSelectionPaths(new TreePath[] { temp });
				}
			} else {
				super.addSelectionPaths(new TreePath[] { path });
			}
		}
	}

	@Override
	public void removeSelectionPaths(TreePath[] paths) {
		if (paths == null) {
			return;
		}
		for (TreePath path : paths) {
			// A one-element path is the root, which has no ancestor to split.
			if (path.getPathCount() == 1) {
				super.removeSelectionPaths(new TreePath[] { path });
			} else {
				toggleRemoveSelection(path);
			}
		}
	}

	/**
	 * Unchecks a path: if an ancestor is checked, the ancestor is unchecked and
	 * the siblings along the way down to the path are checked instead.
	 */
	private void toggleRemoveSelection(TreePath path) {
		List<TreePath> stack = new ArrayList<TreePath>();
		TreePath parent = path.getParentPath();
		// Climbs to the nearest checked ancestor, collecting the paths in between from the top
		// down.
		while (parent != null && !super.isPathSelected(parent)) {
			stack.add(0, parent);
			parent = parent.getParentPath();
		}
		if (parent != null) {
			stack.add(0, parent);
		} else {
			// No ancestor is checked, so only the path itself is unchecked.
			super.removeSelectionPaths(new TreePath[] { path });
			return;
		}
		// For example, with A checked, unchecking A/B/C unchecks A and checks A's other children,
		// then checks B's children except C.
		for (int i = 0; i < stack.size(); i++) {
			TreePath temp = stack.get(i);
			TreePath peek = i + 1 < stack.size() ? stack.get(i + 1) : path;
			super.removeSelectionPaths(new TreePath[] { temp });
			Object node = temp.getLastPathComponent();
			int childCount = model.getChildCount(node);
			for (int j = 0; j < childCount; j++) {
				Object child = model.getChild(node, j);
				// Children are compared by identity with the objects the model returns.
				if (child != peek.getLastPathComponent()) {
					super.addSelectionPaths(new TreePath[] { temp.pathByAddingChild(child) });
				}
			}
		}
	}

	private boolean areSiblingsSelected(TreePath path) {
		TreePath parent = path.getParentPath();
		if (parent == null) {
			return true;
		}
		Object node = path.getLastPathComponent();
		Object parentNode = parent.getLastPathComponent();
		int childCount = model.getChildCount(parentNode);
		for (int i = 0; i < childCount; i++) {
			Object child = model.getChild(parentNode, i);
			// Identity comparison, so the model must return the same child objects each time.
			if (child == node) {
				continue;
			}
			if (!super.isPathSelected(parent.pathByAddingChild(child))) {
				return false;
			}
		}
		return true;
	}

	private static boolean isDescendant(TreePath path, TreePath ancestor) {
		// A path is not its own descendant here, whereas TreePath.isDescendant counts it.
		if (path.getPathCount() <= ancestor.getPathCount()) {
			return false;
		}
		return ancestor.isDescendant(path);
	}
}
