package oracle.hcs.tree.model;

/**
 * Class to track	changes done to the tree
 */
public class TreeChange {

	/**
	 * Type of change
	 */
	public enum Type {REMOVE,NEW,MOVE,RENAME,REMOVEALL,SET_PROPERTY}
	
	private Type type;
	private String propertyName;
	private Node node1;
	private Node node2;
	
	/**
	 * Constructor
	 * @param node the node on which the change is done. For removal, it will be node <i>removed</i>
	 * @param t type of change
	 */
	public TreeChange(Node node,Type t) {
		super();
		this.type = t;
		this.node1 = node;
		// For REMOVE and REMOVEALL the parent is read now, so getParentNode still reports it after
		// the node is detached. For these two types the node must not be null.
		if (type == Type.REMOVE || type == Type.REMOVEALL)
			this.node2 = node.getParent(); 
	}
	
	/**
	 * Constructor
	 * @param node the node on which the change is done
	 * @param t type of change
	 * @param propertyName the name of the property being set
	 */
	public TreeChange(Node node,Type t,String propertyName) {
		super();
		this.type = t;
		this.node1 = node;
		// propertyName is only set here, so it stays null for changes built with the other
		// constructors.
		this.propertyName = propertyName;
	}
	
	/**
	 * Constructor
	 * @param node the node on which the change is done
	 * @param parentNode for addition/moving, the parent node on which the node is added/moved
	 * @param t type of change
	 */
	public TreeChange(Node node,Node parentNode,Type t) {
		super();
		this.type = t;
		this.node1 = node;
		this.node2 = parentNode;
	}

	/**
	 * Gets the type of change
	 * @return the type of change
	 */	
	public Type getType() {
		return type;
	}

	/**
	 * Gets the node on which the  change is done
	 * @return the <i>node</i> element
	 * @see #node1
	 */	
	public Node getNode() {
		return node1;
	}


	/**
	 * Gets the new parent
	 * @return the new parent node
	 * @see #node2
	 */
	public Node getNode2() {
		return node2;
	}

	/**
	 * node2 is the same field that getParentNode returns, so setting it changes both getters.
	 */
	public void setNode2(Node node2) {
		this.node2 = node2;
	}

	/**
	 * Gets the parent node of node on which the  change is done
	 * @return the parent node
	 * @see #node2
	 */
	public Node getParentNode() {
		return node2;
	}

	/**
	 * Gets the name of the property being set. Only applicable for SET_PROPERTY operations.
	 * @return the name of the property being set
	 * @see #propertyName
	 */	
	public String getPropertyName() {
		return propertyName;
	}

}
