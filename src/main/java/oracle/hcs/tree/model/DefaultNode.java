package oracle.hcs.tree.model;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * DefaultNode
 *
 */
public class DefaultNode implements Node {
  private Tree tree;
  
  private Node parent;
  
  private List<Node> children;
  
  private Object nodeData;
  
  // the node depth or level
  private int depth;
  
  private NodeType nodeType;
  
  
    protected boolean allowsChildren;

	// true if children loaded, initially false
	boolean childrenLoaded;

  /**
   * With a non-null parent the node adds itself to the parent and sits one level below it. A null
   * parent leaves depth 0.
   */
  public DefaultNode( Tree tree, Node parent, Object nodeData ) {
    this.tree = tree;
    this.parent = parent;
    this.nodeData = nodeData;

	allowsChildren = true;
	childrenLoaded = false;

	nodeType = NodeType.EXISTING;

    children = new ArrayList<Node>();

    if ( parent != null ) {
      this.depth = parent.getDepth() + 1;
      parent.addChild( this );
    }
  }
  
  @Override
  public Tree getTree() {
    return tree;
  }
  
  @Override
  public int getDepth() {
    return depth;
  }

  @Override
  public void setDepth( int depth ) {
    this.depth = depth;
  }
  
  @Override
  public Node getParent() {
    return parent;
  }
  
  @Override
  public boolean hasChildren() {
    return children.size() != 0;
  }
  
  @Override
  public void addChild( Node node ) {
    children.add( node );
  }
  
  @Override
  public List<Node> getChildren() {
    return children;
  }

  // loads the children through the tree loader, only once and only if there are none yet
  public List<Node> loadChildren() {
	// The flag is set before the loader runs, so a loader that calls back here does not load
	// twice. A node that already has children never calls the loader.
	if( !childrenLoaded ){  
		if ( children.size() < 1 ) {
			childrenLoaded = true;
			tree.getTreeLoader().loadChildren( this );
		}
	}  
    return children;
  }
  
  
  @Override
  public Node getChild( int index ) {
    // An out-of-range index throws here, whereas getChildAt returns null past the end.
    return (Node) children.get( index );
  }
  
  @Override
  public void removeAllChildren() {
    children.clear();
  }
  
  
  @Override
  public void removeChild( Node node ) {
    children.remove( node );
  }

  @Override
  public NodeType getNodeType() {
    return nodeType;
  }
    
  @Override
  public void setNodeType( NodeType nodeType ) {
    this.nodeType = nodeType;
  }  
  

  @Override
  public void print( int indent ) {
    for ( int i = 0; i < indent; i++ ) System.out.print( " " );
    if ( nodeData != null  ) {
      System.out.println( nodeData ); 
    }
    for ( Node node : this.getChildren() ) {
      node.print( indent + 2 );
    }
  }
  
  @Override
  public String toString() {
    if ( nodeData != null ) {
      return nodeData.toString();
    }
    return "";
  }

	@Override
	public boolean matches( String key, Object value, oracle.hcs.util.SearchOptions options ) {
	  boolean match = false;
	  
	  if ( nodeData instanceof ColumnData ) {
		  match = ((ColumnData)nodeData).matches( key, value, options );
	  } else {
		  // Payloads that are not ColumnData match only by equals against the value, ignoring key
		  // and options.
		  match = nodeData.equals( value );
	  }  
	  return match;
	}

	@Override
	public boolean equals( Object o ){
		if (this == o) return true;
		// Compares the payload with o itself, so node.equals(s) holds when the payload equals s.
		// findNodeDepthFirst(node, s, depth) relies on this.
		return nodeData.equals( o );
	}


 /*
 *
 * Special on MutableTreeNode
 *
 */

public javax.swing.tree.TreeNode getChildAt( int childIndex ) {
	// An index at or past the end gives null instead of throwing.
	if (children != null && childIndex<children.size() ) {
	    return (javax.swing.tree.TreeNode)children.get( childIndex );
	}
	return null;
}

/**
 * Returns the number of children <code>TreeNode</code>s the receiver
 * contains.
 */
public int getChildCount() {
	if (children != null) {
	    return children.size();
	}
	return 0;
}

/**
 * Returns the index of <code>node</code> in the receivers children.
 * If the receiver does not contain <code>node</code>, -1 will be
 * returned.
 */
public int getIndex( javax.swing.tree.TreeNode node ) {
	return this.getChildren().indexOf( node );
}

/**
 * Returns true if the receiver allows children.
 */
public boolean getAllowsChildren() {
	return true;
}

/**
 * Returns true if the receiver is a leaf.
 */
public boolean isLeaf() {
	return !this.hasChildren();
}


/** Empty <code>java.util.Enumeration</code> object.
 *
 */
public static final java.util.Enumeration<javax.swing.tree.TreeNode> EMPTY_ENUMERATION 
                                         = new java.util.Enumeration<javax.swing.tree.TreeNode>() {
    public boolean                hasMoreElements() {
        return false;
    }
    public javax.swing.tree.TreeNode nextElement() {
        throw new NoSuchElementException("No more elements");
    }
};


/**
 * Returns the children of the reciever as an
 * <code>Enumeration</code>.
 */
public java.util.Enumeration children() {
	if (children == null) {
	    return EMPTY_ENUMERATION;
	} else {
	    return java.util.Collections.enumeration(children);
	}
}

/**
 * Adds <code>newChild</code> to the receiver; setting the parent appends it to the children.
 */
public void insert(MutableTreeNode newChild, int childIndex) {
	// Rejecting an ancestor keeps the tree acyclic, which the recursive depth update in setParent
	// needs in order to end.
	if (!this.allowsChildren) {
	    throw new IllegalStateException("node does not allow children");
	} else if (newChild == null) {
	    throw new IllegalArgumentException("new child is null");
	} else if (this.isNodeAncestor((TreeNode)newChild)) {
	    throw new IllegalArgumentException("new child is an ancestor");
	}

	// The child is detached from its old parent first so it is not listed under two parents.
	// childIndex is not used, because setParent always appends.
	MutableTreeNode oldParent = (MutableTreeNode)newChild.getParent();

	if (oldParent != null) {
		oldParent.remove( newChild );
	}
	newChild.setParent(this);
	if (children == null) {
	    children = new ArrayList();
	}
}

/**
 * Removes the child at <code>index</code> from the receiver.
 */
public void remove(int childIndex) {
	// The child is fetched before removal so it can be detached afterwards. setParent(null)
	// returns at once, so the parent field is cleared directly for DefaultNode.
	MutableTreeNode child = (MutableTreeNode)this.getChildAt(childIndex);

	children.remove( childIndex );
	child.setParent(null);
	if ( child instanceof DefaultNode ) {
		((DefaultNode)child).parent = null;
	}
}

/**
 * Removes <code>aChild</code> from the receiver.  If
 * <code>aChild</code> was not a child of the reciever,
 * an IllegalArgumentException will be thrown.
 */
public void remove(MutableTreeNode aChild) {
	if (aChild == null) {
	    throw new IllegalArgumentException("argument is null");
	}

	// Membership is decided by the child's parent pointer (see isNodeChild), then its position is
	// found by list search.
	if (!this.isNodeChild(aChild)) {
	    throw new IllegalArgumentException("argument is not a child");
	}
	this.remove(this.getIndex(aChild));	// linear search
}

/**
 * A String renames the node data (column 1) and logs the rename;
 * any other object replaces the node data.
 */
public void setUserObject(Object object) {
	// For HierarchyNodeData, column 1 is desc, which its toString shows. For NodeXMLData, it is
	// value.
	if ( object instanceof String ) {
		if ( nodeData instanceof ColumnData ) {
			((ColumnData)nodeData).setData(1,object);
			nodeType = NodeType.RENAMED;
			tree.logRenameNode(this);
		}
	} else {
		this.nodeData = object;
	}
}

/**
 * Returns the node data.
 *
 * @see #setUserObject
 */
public Object getUserObject() {
	return this.nodeData;
}

/**
 * Does nothing.
 */
public void removeFromParent() {
}

/**
 * Sets the parent of this node to <code>newParent</code> and adds this node
 * to the children of <code>newParent</code>. Does nothing for a null parent.
 *
 * @see #removeFromParent
 */
public void setParent(MutableTreeNode newParent) {
	// setParent does not detach from a previous parent; insert does that before calling it.
	if ( newParent==null ) return;
    ((DefaultNode)newParent).addChild( this );
	this.parent = (Node)newParent;
	
	// Example: a parent at depth 2 puts this node at 3, its children at 4 and grandchildren at 5.
	this.depth = this.parent.getDepth()+1;
	
	// update children's and all descendants' depth
	updateChildrenDepth( depth );
}


/**
 * Update this and it's subsequent children depth.
 */
private void updateChildrenDepth( int depth ) {
	// Every descendant must be a DefaultNode, since each child is cast before recursing.
	this.depth = depth;
	for ( Node child : this.getChildren() ) {
		((DefaultNode)child).updateChildrenDepth(depth+1);
	}
}


/**
 *  Returns true if <code>anotherNode</code> is this node or one of its ancestors.
 */
public boolean isNodeAncestor(TreeNode anotherNode) {
        if (anotherNode == null) {
            return false;
        }

        TreeNode ancestor = this;

        // The walk starts at this node, so a node counts as its own ancestor.
        do {
            if (ancestor == anotherNode) {
                return true;
            }
        } while((ancestor = ancestor.getParent()) != null);

        return false;
}

/**
 * Returns true if <code>aNode</code> is a child of the receiver.
 */
public boolean isNodeChild(TreeNode aNode) {
        boolean retval;

        if (aNode == null) {
            retval = false;
        } else {
            if (getChildCount() == 0) {
                retval = false;
            } else {
                // A child is recognised by its parent pointer, not by searching the list.
                retval = (aNode.getParent() == this);
            }
        }

        return retval;
}


}
