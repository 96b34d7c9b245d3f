package oracle.hcs.tree.model;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.tree.loader.TreeLoader;

/**
 * Tree: A representation of the tree. Tree holds information about the
 * tree levelNames (for Level information) and Loader to fetch the data.
 * Has a collection of roots.
 * TreeChangeLog is used to capture user changes (changes performed after the
 * tree is populated) for a given tree. 
 * It also has find methods, to search the tree members and return the 
 * respective matching TreeNodes. addRoot and removeRoot methods
 * are used during the changes (If node re-parented with no other parent
 * or root nodes are removed.)
 */
public class Tree {    
    
  private List<Node> roots = new ArrayList<Node>();
  private int count;
  private Node lastFoundNode;
  private List<String> levelNames = new ArrayList<String>();
  private TreeLoader treeLoader;
  private VirtualTreeModel treeModel;
  private List<TreeChange> treeChangeLog;
  
  private static int depthCount;
  
  /**
   * Constructor
   * @param treeLoader
   * @param treeModel
   */
  public Tree(TreeLoader treeLoader, VirtualTreeModel treeModel) {
    this.treeLoader = treeLoader;
    this.treeModel = treeModel;
    treeChangeLog = new ArrayList<TreeChange>();
  }
  
  /**
   * Constructor
   */
  public Tree() {
    treeChangeLog = new ArrayList<TreeChange>();
  }
  
  /**
   * Set the model
   * @param treeModel
   */
  public void setModel(VirtualTreeModel treeModel) {
    this.treeModel = treeModel;
  }
  
  /**
   * Set the Level Names for the levels in the tree.
   * @param levelNames
   */
  public void setLevelNames(List<String> levelNames) {
    this.levelNames.addAll(levelNames);
  }  
  
  /**
   * Get the level name for a given level.
   * @param level
   * @return
   */
  public String getLevelName(int level) {
    String name = null;
    
    if (level < levelNames.size()) {
      name = levelNames.get(level);
    }
    
    return name;
  }  
    
  /**
   * Add a node as a root for a this tree
   * @param node
   */
  public void addRoot(Node node) {    
    roots.add(node);
  }
    
  /**
   * Removes a node as a root for this tree
   * @param node
   */
  public void removeRoot(Node node) {    
    roots.remove(node);
  }
  
  
  /**
   * Get the list of roots.
   * @return
   */
  public List<Node> getRoots() {
    return roots;
  }  
  
	public boolean isMultipleRoots() {
		return roots.size() > 1;
	}  
  
  /**
   * Set the total no of nodes.
   * @param count
   */
  public void setCount(int count) {
    this.count = count;
  }  
  
  /**
   * Get the total count of nodes.
   * @return
   */
  public int getCount() {
    return count;
  }  
  
  /**
   * Get the Tree change log.
   * @return
   */
  public List<TreeChange> getChanges() {
    return treeChangeLog;
  }
  
  /**
   * Add a tree change log for a property change.
   * @param node
   */
  public void logPropertyChange(Node node, String property) {
    treeChangeLog.add(new TreeChange(node, TreeChange.Type.SET_PROPERTY, property));
  }
  
  /**
   * Add a tree change log for new node.
   * @param node
   */
  public void logNewNodeChange(Node node) {
    treeChangeLog.add(new TreeChange(node, TreeChange.Type.NEW));
  }
  
  /**
   * Add a node change log for move node
   * @param node
   * @param newNode
   */
  public void moveNodeChange(Node node, Node newNode) {
    // If the node was just created, update its new-node change instead.
    for(TreeChange tc: treeChangeLog) {
      if(tc.getType() == TreeChange.Type.NEW) {        
        if(tc.getNode().equals(node)) {
          tc.setNode2(newNode);
          return;
        }
      }
    }
    treeChangeLog.add(new TreeChange(node, newNode, TreeChange.Type.MOVE));
  }
  
  
  /**
   * Add a tree change log for rename
   * @param node
   */
  public void logRenameNode(Node node) {
    treeChangeLog.add(new TreeChange(node, TreeChange.Type.RENAME));
  }
  
  /**
   * Remove a node from tree
   * @param node
   */
  public void removeAllNode(Node node) {
    treeChangeLog.add(new TreeChange( node, TreeChange.Type.REMOVEALL));        
    removeNodeAndChildren( node );
  }
  
  /**
   * Remove a node from tree
   * @param node
   */
  public void removeNode(Node node) {    
    treeChangeLog.add(new TreeChange(node, TreeChange.Type.REMOVE));        
    removeNodeOnly( node );
  }
  
  /**
   * Remove the node and all children of the node.
   * @param node
   */
  private void removeNodeAndChildren(Node node) {
    Node parent = (Node)node.getParent();
    
    if(parent != null) {
      parent.removeChild(node);
    } else {
      treeModel.removeNodeFromParent(node);
      removeRoot(node); // else remove root or existing root.
    }
  }
  
  /**
   * Remove only node
   * @param node
   */
  private void removeNodeOnly(Node node) {    
    Node parent = (Node)node.getParent();
    
    if(parent != null) {
      parent.removeChild(node);
      
      // Move the "children" to end of root tree.
			for( Node child: (List<Node>)node.getChildren() ){
        roots.add(child);
        child.setNodeType(NodeType.MOVED);
      }
    } else {
      // Remove from Tree and make the child its root
			treeModel.removeNodeFromParent( node );
      removeRoot( node );
      
      // Update children.
			for( Node child: (List<Node>)node.getChildren() ){
        addRoot(child);
      }
    }
    
  }
  
  /**
   * Set the tree loader for a given tree.
   * @param treeLoader
   */
  public void setTreeLoader(TreeLoader treeLoader) {
    this.treeLoader = treeLoader;
  }  
  
  /**
   * Returns a TreeLoader
   **/
  public TreeLoader getTreeLoader() {
    return treeLoader;
  }
  
  /**
   * We don't assume the users data is unique within a Tree
   * Optimization: Could add the TreeNode to a hashtable
   * Note: This is based on "equals"
   **/
  
  public Node findNode( Object s, int depth ) {
    depthCount = 0;
    
    if ( lastFoundNode != null && lastFoundNode.getUserObject().equals( s ) ) {
      return lastFoundNode;
    }
    
    for ( Node r : roots ) {
      Node n = findNodeDepthFirst( r, s, depth );
      if ( n != null ) {
        lastFoundNode = n;
        return n;
      }
    }
    return null;
  }
  
  public Node findNodeDepthFirst( Node node, Object s, int depth ) {
    if ( depthCount == depth && node.equals( s ) ) {
      return node;
    } else if ( depthCount > depth ) {
      return null;
    }
    
		for ( Node child : (List<Node>)node.getChildren() ) {
      depthCount++;
      Node n = findNodeDepthFirst( child, s, depth );
      depthCount--;
      if ( n != null ) {
        return n;
      }
    }
    return null;
  }
  
	public Node findNode( Object value ){
		return findNode( "KEY", value, null /*default*/ );
	}
	
	/**
	 * Search the Tree for a tree member.
	 * @param key - matching based on given key
	 * @param value - Object to be matched
	 * @param options - null / for defaults
	 * @return
	 */
	public Node findNode( String key, Object value, oracle.hcs.util.SearchOptions options ) {
	
  	for ( Node r : roots ) {
      Node n = findNodeDepthFirst( r, key, value, options );
      if ( n != null ) {
        return n;
      }
    }		
		return null;		
	}
	
	/**
	 * Search the tree depth first.
	 * @param node
	 * @param key
	 * @param value
	 * @param options
	 * @return
	 */
  public Node findNodeDepthFirst(Node node, String key, Object value, oracle.hcs.util.SearchOptions options ) {
  	if ( node.matches( key, value, options ) ){
    	return node;  		
  	}
  	for ( Node child : (List<Node>)node.getChildren() ) {
      Node n = findNodeDepthFirst( child, key, value, options );
      if ( n != null ) {
        return n;
      }
  	}  	
    return null;
  }

	/**
	 * Search Nodes in the tree and add every match to the result list.
	 * @param key
	 * @param value
	 * @param options
	 * @param result
	 */	
	public void findNodes( String key, Object value, oracle.hcs.util.SearchOptions options, List<Node> result ){

  	for ( Node r : roots ) {
      findNodesDepthFirst( r, key, value, options, result );
    }
	}
	
  public void findNodesDepthFirst(Node node, String key, Object value, oracle.hcs.util.SearchOptions options, List<Node> result ) {
  	if ( node.matches( key, value, options ) ){
    	result.add(node);  		
  	}
  	if( node.hasChildren() ){
	  	for ( Node child : (List<Node>)node.getChildren() ) {
         findNodesDepthFirst( child, key, value, options, result );
	  	}
  	}  	
  }	
	
	
  public void print() {
    for ( Node r : roots ) {
      r.print( 0 );
    }
  }
  
}
