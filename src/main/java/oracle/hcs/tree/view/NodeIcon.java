package oracle.hcs.tree.view;

import javax.swing.Icon;

/**
 * Gives the icon of a tree node from its user object. The default has no
 * icon of its own, so the tree's renderer keeps its icon; subclasses override
 * getIcon (and getDisabledIcon when the disabled look differs).
 */
public class NodeIcon {

	public NodeIcon() {
	}

	/**
	 * @return the icon for the node's user object, or null to keep the renderer's icon
	 */
	public Icon getIcon(Object userObject) {
		return null;
	}

	/**
	 * @return the disabled icon for the node's user object, or null to derive it from getIcon
	 */
	public Icon getDisabledIcon(Object userObject) {
		return null;
	}
}
