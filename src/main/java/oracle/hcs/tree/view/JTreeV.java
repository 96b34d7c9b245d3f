package oracle.hcs.tree.view;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.hcs.tree.model.Node;
import oracle.hcs.tree.model.VirtualTreeModel;
import oracle.hcs.util.SearchOptions;

/**
 * JTree over a VirtualTreeModel (nodes loaded on demand), with search and
 * selection of model nodes.
 */
public class JTreeV extends JTree {

	private final DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

	public JTreeV(VirtualTreeModel model) {
		super(model);
		setCellRenderer(renderer);
	}

	public void setModel(VirtualTreeModel model) {
		super.setModel(model);
	}

	/**
	 * Adds to result the loaded nodes whose property key matches value.
	 */
	public void findNodes(String key, String value, SearchOptions options, List<Node> result) {
		if (getModel() instanceof VirtualTreeModel) {
			((VirtualTreeModel) getModel()).getTree().findNodes(key, value, options, result);
		}
	}

	public void selectNode(Node node) {
		TreePath path = pathOf(node);
		if (path != null) {
			setSelectionPath(path);
			scrollPathToVisible(path);
		}
	}

	public void selectNodes(List<Node> nodes) {
		List<TreePath> paths = new ArrayList<TreePath>();
		for (Node node : nodes) {
			TreePath path = pathOf(node);
			if (path != null) {
				paths.add(path);
			}
		}
		if (paths.isEmpty()) {
			clearSelection();
			return;
		}
		setSelectionPaths(paths.toArray(new TreePath[paths.size()]));
		scrollPathToVisible(paths.get(0));
	}

	/**
	 * Stores a property for the renderers and listeners of this tree (see getClientProperty).
	 */
	public void setContextProperty(String key, Object value) {
		putClientProperty(key, value);
	}

	public void setFolderIcon(Icon icon) {
		renderer.setOpenIcon(icon);
		renderer.setClosedIcon(icon);
		repaint();
	}

	public void setLeafIcon(Icon icon) {
		renderer.setLeafIcon(icon);
		repaint();
	}

	/**
	 * The path from the model root to the node; root nodes of a multiple-root
	 * model hang below the model's own root.
	 */
	private TreePath pathOf(Node node) {
		if (node == null) {
			return null;
		}
		List<Object> nodes = new ArrayList<Object>();
		for (Node n = node; n != null; n = n.getParent()) {
			nodes.add(0, n);
		}
		Object root = getModel().getRoot();
		if (root != null && nodes.get(0) != root) {
			nodes.add(0, root);
		}
		return new TreePath(nodes.toArray());
	}
}
