package oracle.hcs.tree.view;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.hcs.tree.model.CheckTreeSelectionModel;

/**
 * A JTree cell renderer that displays a check box to the left of a cell renderer component 
 * and handles selection states as checked (on)/indeterminate/unchecked (off).
 */
public class CheckTreeCellRenderer extends JPanel implements TreeCellRenderer {

	/**
	 * the selection model for checks
	 */
	private CheckTreeSelectionModel selectionModel;

	/**
	 * the delegate renderer
	 */
	private TreeCellRenderer delegate;

	/**
	 * the check box
	 */
	private TristateCheckBox checkBox = new TristateCheckBox();
	
	/**
	 * the node icon provider
	 */
	private NodeIcon nodeIcon;
	

	/**
	 * Creates a new CheckTreeCellRenderer that wraps a renderer
	 * @param delegate the wrapped cell renderer
	 * @param selectionModel the selection model for the tree checks
	 * @param nodeIcon the icon provider
	 */
	public CheckTreeCellRenderer(TreeCellRenderer delegate, 
			                     CheckTreeSelectionModel selectionModel,
			                     NodeIcon nodeIcon) {
		// One panel is reused for every row, so each call rebuilds its content.
		this.delegate = delegate;
		this.selectionModel = selectionModel;
		this.nodeIcon = nodeIcon;
		setLayout(new BorderLayout());
		setOpaque(false);
		checkBox.setOpaque(false);
	}

	/**
	 * enables the renderer to enable/disable the check box
	 */
	public void setCheckBoxEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
	}
	

	
	/** {@inheritDoc} */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		Component renderer = delegate.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Icons are overridden only when the delegate returns a DefaultTreeCellRenderer and an
		// icon provider exists.
		if (renderer instanceof DefaultTreeCellRenderer && nodeIcon != null) {
			 DefaultTreeCellRenderer cellRenderer = (DefaultTreeCellRenderer) renderer;
			 Icon icon =nodeIcon.getIcon(value);
			 Icon disabledIcon =nodeIcon.getDisabledIcon(value);
			 if (icon != null) {
				 cellRenderer.setIcon(icon);
				 // Without a disabled icon the normal one is reused, so disabled rows keep an
				 // icon.
				 if (disabledIcon == null) {
					  disabledIcon = icon;
				 }
				 cellRenderer.setDisabledIcon(disabledIcon);
			 }
			
		}
		// The path comes from the row, not from value. When it is null the check box keeps the
		// state of the previously rendered row.
		TreePath path = tree.getPathForRow(row);
		if (path != null) {
			// TRUE means fully selected, null means partially selected and FALSE means not
			// selected.
			if (selectionModel.isPathSelected(path, true))
				checkBox.setState(Boolean.TRUE);
			else 
				checkBox.setState(selectionModel.isPartiallySelected(path) ? null : Boolean.FALSE);
		}
		// Old children must be removed first because the same panel is returned for every row.
		removeAll();
		add(checkBox, BorderLayout.WEST);
		add(renderer, BorderLayout.CENTER);
		return this;
	}
}
