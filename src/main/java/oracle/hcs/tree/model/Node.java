package oracle.hcs.tree.model;

import java.util.List;

import javax.swing.tree.MutableTreeNode;

/**
 * We only represent simple Node here. Could be extended by the applications.
 */
public interface Node<E> extends MutableTreeNode {
  public Tree getTree();
  @SuppressWarnings("all")
  public Node getParent();
  
  
  /**
   * Returns the depth from the root level. Level 0 is the root level.
   **/
  public int getDepth();

  /**
   * Set the depth from the root node.
   * Use this method if and only if the tree/node is un-parented
   **/    
  public void setDepth( int depth);
  public boolean hasChildren();
  /**
   * In DefaultNode this only appends; parent and depth come from the constructor or setParent.
   */
  public void addChild( Node node );
  public void removeChild( Node node );
  public void removeAllChildren();  
  @SuppressWarnings("all")
  public List<Node> getChildren();
  @SuppressWarnings("all")
  public Node getChild( int indx );
  @SuppressWarnings("all")
  public Object getUserObject();
  public NodeType getNodeType();
  public void setNodeType( NodeType nodeType );
  /**
   * key selects the compared field; options may be null.
   */
  public boolean matches( String key, Object value, oracle.hcs.util.SearchOptions options );
  /**
   * indent counts spaces; DefaultNode prints its children with indent + 2.
   */
  public void print( int indent );
}
