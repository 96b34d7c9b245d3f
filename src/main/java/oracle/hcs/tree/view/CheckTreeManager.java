package oracle.hcs.tree.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.hcs.tree.model.CheckTreeSelectionModel;

/**
 * Class to feed user events to the {@link TristateCheckBox}. It creates a {@link CheckTreeSelectionModel},
 * overrides the tree cell renderer etc.
 */
public class CheckTreeManager extends MouseAdapter implements TreeSelectionListener, KeyListener {

	/**
	 * selection model as a CheckTreeSelectionModel.
	 */
	private CheckTreeSelectionModel selectionModel;

	/**
	 * the JTree to manage
	 */
	private JTree2 tree = new JTree2();
	int hotspot =  new JCheckBox().getPreferredSize().width;
	
	private List<PropertyChangeListener> propertyChangeListeners=new ArrayList<PropertyChangeListener>();
	private boolean isPropertyChangeListenersOn=true;
	
	// The new value of these events is the path that was unselected/selected
	public final static String NODE_UNSELECTED_EVENT="NODE_UNSELECTED";
	public final static String NODE_SELECTED_EVENT="NODE_SELECTED";

	/**
	 * Constructor
	 * @param tree The tree to be managed
	 */
	public CheckTreeManager(JTree2 tree) {
		// A null icon provider leaves the delegate's icons unchanged.
		this(tree,null);
	}

	
	/**
	 * Constructor
	 * @param tree The tree to be managed
	 * @param nodeIcon the node icon provider for rendering
	 */
	public CheckTreeManager(JTree2 tree,NodeIcon nodeIcon) {
		this.tree = tree;
		selectionModel = new CheckTreeSelectionModel(tree.getModel());
		// The tree's current renderer is wrapped, so this must run after any custom renderer is
		// installed.
		tree.setCellRenderer(new CheckTreeCellRenderer(tree.getCellRenderer(), selectionModel,nodeIcon));
		tree.addMouseListener(this);
		tree.addKeyListener(this);
		selectionModel.addTreeSelectionListener(this);
	}
	/**
	 * Constructor
	 * @param tree The tree to be managed
	 * @param renderer the renderer to use
	 * @param selectionModel the selection model to use
	 */
	public CheckTreeManager(JTree2 tree,TreeCellRenderer renderer,CheckTreeSelectionModel selectionModel) {
		this.tree = tree;
		this.selectionModel = selectionModel;
		// The renderer is used as given; enabling and disabling the check box only affects it if
		// it is a CheckTreeCellRenderer.
		tree.setCellRenderer(renderer);
		tree.addMouseListener(this);
		tree.addKeyListener(this);
		selectionModel.addTreeSelectionListener(this);
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
	    
	}

	@Override
	public void keyTyped(KeyEvent event) {
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Space
		if (event.getKeyCode() ==32) {
			TreeNode node = (TreeNode) tree.getLastSelectedPathComponent();
			if (node == null)
				return;
			// The path is rebuilt from the node, not taken from the tree selection.
			TreePath path = JTree2.getPath(node);
			if (path == null)
				return;
			processMouseClickOrKeyEvent(path);
		}
		
	}

	/** {@inheritDoc} */
	public void mouseClicked(MouseEvent event) {
		// A click anywhere on a row toggles it, not only on the check box.
		TreePath path = tree.getPathForLocation(event.getX(), event.getY());
		if (path == null)
			return;
		processMouseClickOrKeyEvent(path);
		
	}
	
	public void processMouseClickOrKeyEvent(TreePath path) {
        boolean selected = selectionModel.isPathSelected(path, true);
        
    	PropertyChangeEvent propertyChangeEvent=null;
        // The listener is detached during the change so intermediate selection events do not each
        // repaint. The finally block re-adds it and repaints once, even if the change throws.
        selectionModel.removeTreeSelectionListener(this);
    	try {
			if (selected) {
				selectionModel.removeSelectionPath(path);
				propertyChangeEvent = new PropertyChangeEvent(CheckTreeManager.this, NODE_UNSELECTED_EVENT, null, path);
			} else {
				selectionModel.addSelectionPath(path);
				propertyChangeEvent = new PropertyChangeEvent(CheckTreeManager.this, NODE_SELECTED_EVENT, null, path);
			}
    	} finally {
    		selectionModel.addTreeSelectionListener(this);
    		tree.treeDidChange();
			firePropertyChangeEvent(propertyChangeEvent);
    	}
	}
	
	/**
	 * Gets the selection model as a CheckTreeSelectionModel. Use if necessary.
	 * @return the selectionmodel
	 */
	public CheckTreeSelectionModel getSelectionModel() {
		return selectionModel;
	}

	/**
	 * Repaints the tree when the selection changes
	 * @param event the tree selection event.
	 */
	public void valueChanged(TreeSelectionEvent event) {
		tree.treeDidChange();
	}
	/**
	 * Select a path
	 * @param path the path
	 * @param selected makes the selection active
	 */
	public void setSelected(TreePath path,boolean selected) {
		// Unlike a user toggle, this fires no property change event.
		if (selected) {
			selectionModel.addSelectionPath(path);
		}  else {
			selectionModel.removeSelectionPath(path);
		} 
	}

	
	/**
	 * Select all paths
	 * @param selected makes the selection active
	 */
	public void setSelectedAll(boolean selected) {
		Object obj=tree.getModel().getRoot();
		TreePath path = null;
		
		// setSelectionPath replaces the whole selection with the root path. A root that is not a
		// TreeNode makes this a no-op.
		if (obj instanceof TreeNode) {
			path = JTree2.getPath((TreeNode)obj);
			if (selected) {
				selectionModel.setSelectionPath(path);
			}  else {
				selectionModel.removeSelectionPath(path);
			} 
		}
	}


	/**
	 * Makes the component disabled/enabled
	 */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			boolean addMouseListener =true;
			for ( MouseListener mouseListener:tree.getMouseListeners()) {
				// Any CheckTreeManager already registered, not only this one, stops this instance
				// from being added. This prevents duplicate registration.
				if (mouseListener instanceof CheckTreeManager) {
					addMouseListener = false;
					break;
				}
			}
			if (addMouseListener) {
				tree.addMouseListener(this);
			}
			
			boolean addKeyListener =true;
			for ( KeyListener keyListener:tree.getKeyListeners()) {
				if (keyListener instanceof CheckTreeManager) {
					addKeyListener = false;
					break;
				}
			}
			if (addKeyListener) {
				tree.addKeyListener(this);
			}
			boolean addTreeSelListener =true;
			for ( TreeSelectionListener treeSelectionListener:selectionModel.getTreeSelectionListeners()) {
				if (treeSelectionListener instanceof CheckTreeManager) {
					addTreeSelListener = false;
					break;
				}
			}
			if (addTreeSelListener) {
				selectionModel.addTreeSelectionListener(this);
			}
			setCheckTreeCellEnabled(true);
		} else {
			// Disabling removes listeners and greys the check boxes, but the tree stays visible.
			tree.removeMouseListener(this);
			tree.removeKeyListener(this);
			selectionModel.removeTreeSelectionListener(this);
			setCheckTreeCellEnabled(false);
		}
	}
	
	private void setCheckTreeCellEnabled(boolean enabled) {
		TreeCellRenderer renderer = tree.getCellRenderer();
		if (renderer instanceof CheckTreeCellRenderer) {
			((CheckTreeCellRenderer) renderer).setCheckBoxEnabled(enabled);
		}
		tree.invalidate();
		tree.repaint();
	}
	
	public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		// Duplicates are detected with equals and ignored.
		if (!propertyChangeListeners.contains(propertyChangeListener))
			propertyChangeListeners.add(propertyChangeListener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
		if (propertyChangeListeners.contains(propertyChangeListener))
			propertyChangeListeners.remove(propertyChangeListener);
	}
	
	public void removeAllPropertyChangeListeners() {
		propertyChangeListeners.clear();
	}
	
	public void enablePropertyChangeListeners(boolean enable) {
		// Disabling only suppresses firing; registered listeners are kept.
		isPropertyChangeListenersOn = enable;
	}
	
	private void firePropertyChangeEvent(PropertyChangeEvent propertyChangeEvent) {
		
		if (isPropertyChangeListenersOn) {
			for (PropertyChangeListener propertyChangeListener:propertyChangeListeners) {
				propertyChangeListener.propertyChange(propertyChangeEvent);
			}
		}
	}
}
