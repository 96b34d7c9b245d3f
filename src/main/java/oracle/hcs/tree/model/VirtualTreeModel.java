package oracle.hcs.tree.model;

import java.util.List;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.hcs.util.SearchOptions;

/**
 * Class to wrap a tree to be displayed in a JTree component. The user needs to create the
 * tree (using any of the subclasses) an use this object to wrap it and then set it into the JTree
 * component.
 */
public class VirtualTreeModel extends DefaultTreeModel {
	
	
	private Tree tree;
	private boolean multipleRoot;
	private int numberOfLevels = -1;
	
	/**
	 * Constructor
	 * @param tree the tree
	 */
	public VirtualTreeModel(Tree tree) {
		// The root starts as null and is set by loadCompleteTree. The tree is linked to this model
		// before that load.
		super((TreeNode)null);
		this.tree = tree;
		tree.setModel(this);
		loadCompleteTree();
	}
	
	/**
	 * Gets the tree
	 * @return the tree
	 */
	public Tree getTree() {
		return tree;
	}
	
	/**
	 * Find a node given a property value.
	 * @param propertyValue the value to find
	 * @param propertyName the name of the property
	 * @param searchOptions the search options
	 * @return the node if found, else null
	 */
	public Node findNode(String propertyValue, String propertyName,
			            SearchOptions searchOptions) {
		return tree.findNode(propertyValue, propertyName, searchOptions);
	}

	/**
	 * Find nodes given a property value.
	 * @param propertyValue the value to find
	 * @param propertyName the name of the property
	 * @param searchOptions the search options
	 * @param matchedNodes the list of nodes that matched the search criteria
	 */
	public void findNodes(String propertyValue, String propertyName,
			            SearchOptions searchOptions,List<Node> matchedNodes) {
		tree.findNodes(propertyValue, propertyName, searchOptions,matchedNodes);
	}


	/**
	 * Reinitializes the model. Using this avoids having to recreate the tree and nodes. Can be used
	 * instead of setModel on the JTree. Call after node move/remove/add and set().
	 */
	public void reinit() {
		loadCompleteTree();
	}

	/**
	 * A single root is shown directly. Zero or several roots are hung under a DUMMY_ROOT node and
	 * multipleRoot is set, so zero roots gives an empty dummy root.
	 */
	private void loadCompleteTree() {
		multipleRoot = false;
		if (this.tree.getRoots().size() == 1) {
			this.setRoot((Node)this.tree.getRoots().get(0));
		} else {
			DefaultNode rootTmp=new DefaultNode(this.tree,null,"DUMMY_ROOT");
			this.setRoot(rootTmp);
			for (Node node: tree.getRoots()) {
				rootTmp.addChild(node);
			}
			multipleRoot = true;
		}
	}
	

	/**
	 * Find if the model is representing multiple root nodes
	 * @return true if multiple roots, false otherwise
	 */
	public boolean isMultipleRoot() {
		return multipleRoot;
	}


	/**
	 * Sets the root of the tree. If null will unset the root and the tree will be cleared.
	 * @param root the root.
	 */
	@Override
	public void setRoot(TreeNode root) {
        super.setRoot(root);
	}

	/**
	 * Set a filter depth on the model. A depth of  2 will filter all the nodes below level 2
	 * @param filterDepth The level (0.n), or -1 to show the complete tree
	 */
	public void setFilterDepth(int filterDepth ) {
		if (filterDepth == -1) {
			loadCompleteTree();
			return;
		}
		// If the current root is not a Node, such as null, the filter leaves the model unchanged.
		if (! (this.root instanceof Node)) 
			return;
		DefaultNode rootTmp=new DefaultNode(this.tree,null,"DUMMY_ROOT");
		this.setRoot(rootTmp);
		// The filtered view always uses a dummy root, even when only one node matches.
		multipleRoot = true;
		for (Node node1: tree.getRoots()) {
			addNodesAtDepth(rootTmp,node1, filterDepth);
		}
	}
	

	/**
	 * Nodes exactly at filterDepth become direct children of the dummy root, in depth-first order.
	 * Deeper nodes are never visited.
	 */
	private void addNodesAtDepth(Node dummyRoot,Node node1,int filterDepth) {
		if (node1.getDepth() == filterDepth) {
			dummyRoot.addChild(node1);
		} else if ( filterDepth < node1.getDepth()) {
			return;
		} else {
			for (Node node: (List<Node>)node1.getChildren()) {
				addNodesAtDepth(dummyRoot,node, filterDepth);
			}
		}
	}

	/**
	 * Return the child at specified index.
	 * @param parent the parent
	 * @param index the index
	 * @return the child
	 */
	public Object getChild(Object parent, int index) {
		return getNode(parent).getChild(index);
	}


	/** 
	 * Get the number of children in the parent 
	 * @param parent The parent
	 * @return The child count
	 */
	@Override
	public int getChildCount(Object parent) {
		
		DefaultNode node= getNode(parent);
		
		// Only the loadChildren call matters here; its size is discarded and the count returned
		// comes from getChildCount.
		node.loadChildren().size();
		
		return node.getChildCount();
	}
	

	private DefaultNode getNode(Object obj) {
		// Any parent that is not a DefaultNode throws ClassCastException.
		return (DefaultNode) obj;
	}


	/** 
	 * Checks if the node is a leaf node
	 * @param node The node
	 * @return true if leaf
	 */
	@Override
	public boolean isLeaf(Object node) {
		Node inode = (Node) node;
		if (this.getRoot() == inode) 
			return false;
		// Actual children are ignored. The root and every node when numberOfLevels <= 0 are never
		// leaves. With numberOfLevels 2, depth 0 is not a leaf and depth 1 is.
		if (this.numberOfLevels <=0 || inode.getDepth() < (this.numberOfLevels -1)) 
			return false;
		return true;
	}


	/** 
	 * Get the index of the child in the parent
	 * @param parent The parent
	 * @param child The child
	 * @return The index of the chilf or -1 it is not found
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return  ((Node) parent).getChildren().indexOf(child);
	}


	/**
	 * Add a new node to the tree
	 * @param parentNode The parent
	 * @param data The user data to be associated to this node
	 * @return the new node
	 */
	public Node newNode(DefaultNode parentNode,HierarchyNodeData data) {
		DefaultNode n1 = new DefaultNode(tree,parentNode,data);
		n1.setNodeType(NodeType.NEW);
		// A new root is added to the roots before logging, and the model is then reloaded. A child
		// node is only logged, with no reload or event.
		if (parentNode == null) {
			this.tree.addRoot(n1);
		}
		this.tree.logNewNodeChange(n1);
		if (parentNode == null) {
			loadCompleteTree();
		}
		return n1;
	}

	/**
	 * Removes a node from the tree without flagging it as removed
	 * @param node the node to be removed
	 */
	public void removeNodeOnly(Node node) {
		this.tree.removeNode(node);
		loadCompleteTree();
	}

	/**
	 * Move the node to a new parent
	 * @param node The node to move
	 * @param parent The new parent
	 */
	public void moveNode(Node node, Node parent) {
		node.setNodeType(NodeType.MOVED);
		// The node goes to index 0 of the new parent through insertNodeInto, which fires the
		// insert event, and the move is logged after it.
		insertNodeInto(node, parent, 0);
		this.tree.moveNodeChange(node, parent);
	}
	
	
	public void removeNodeFromParent(Node node) {
		// The node is flagged REMOVED even when it is the model root and the method returns
		// without removing it.
		node.setNodeType(NodeType.REMOVED);
		Node parent = node.getParent();
        int[]       childIndex= new int[1];
        Object[]    removedArray= new Object[1];
        int rootIndex = -1;
        if (parent == null) {
        	if (getRoot() == node) {
        		return;
        	}
        	// A node with no parent that is not the root is a top-level node under the dummy root,
        	// so the dummy root acts as its parent.
        	parent = (Node) getRoot();
        	rootIndex = 1;
        }
        
        childIndex[0] = parent.getIndex(node);
        parent.remove(childIndex[0]);
        removedArray[0] = node;
        // The event carries the index the node had before removal.
        nodesWereRemoved(parent, childIndex, removedArray);
	}

	/**
	 * Sets the number of Levels in the tree. The intermediate nodes before last level will be non leaf node
	 * For example if this value is set to 2, the model will consider only 2 levels. All children of these that
	 * are present in the tree becomes a leaf node
	 * @param numLevels the number of levels to display; a value <= 0 means no limit
	 */
	public void setNumberOfLevels(int numLevels) {
		numberOfLevels = numLevels;
	}
	
	

}
