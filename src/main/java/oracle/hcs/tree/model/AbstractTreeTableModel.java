/*
 * Supplies the shared part of a tree table model: it keeps the root object and the registered
 * TreeModelListeners, and answers leaf and child-index questions through the subclass's getChild
 * and getChildCount. It also decides whether a cell is editable and writes edits, using the row
 * node's user object. Subclasses supply the children, column count, names and values. Listeners
 * learn of a change only when a caller invokes one of the protected fire methods after making it.
 */
package oracle.hcs.tree.model;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * <p>
 * Base class for tree table models. Keeps the root and the listeners and
 * fires the tree model events.
 * </p>
 * <p>
 * Subclasses such as DefaultTreeTableModel provide the children and the
 * column values.
 * </p>
 **/
public abstract class AbstractTreeTableModel implements TreeTableModel {
	
    /**
     * Null until a constructor or setRoot supplies it; setRoot replaces it without firing any
     * event.
     */
    protected Object root;
    protected javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();
    
    public AbstractTreeTableModel() {
    	
    }
    
    public AbstractTreeTableModel( Object root ) {
    	this.root = root;
    }
    
    public Object getRoot() {
        return root;
    }
    
    public void setRoot(Object rootNode) {
        root = rootNode;
    }

    public boolean isLeaf(Object node) {
        // Leaf status follows the current child count reported by the subclass, not whether the
        // node could hold children.
        return this.getChildCount(node) == 0;
    }

    public void valueForPathChanged(TreePath path, Object newValue) { 

    }    
    
    // Default implementation. Subclasses might override this with a
    // more efficient solution
    public int getIndexOfChild(Object parent, Object child) {
        // Linear scan using the child's equals, re-reading getChildCount on each pass; returns the
        // first matching index, or -1 when nothing matches or the parent has no children.
        for(int i = 0; i < this.getChildCount(parent); i++) {
            if(this.getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    /*
     * Notification of tree changes.
     */

    public void addTreeModelListener(TreeModelListener l) {
        listenerList.add(TreeModelListener.class, l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listenerList.remove(TreeModelListener.class, l);
    }
        
    // the event is created lazily, only when a listener is registered
    protected void fireTreeNodesChanged( Object source, Object[] path, int[] childIndices, Object[] children ) {
		Object[] listeners = listenerList.getListenerList();
    	javax.swing.event.TreeModelEvent e = null;
        // getListenerList returns alternating class and listener entries, so the loop steps back
        // two at a time from the last pair, notifying the most recently added listener first and
        // sharing one event object among all of them.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if ( listeners[i]==TreeModelListener.class ) {
            	if ( e==null ) {
            		e = new javax.swing.event.TreeModelEvent( source, path, childIndices, children );
				}
                ((TreeModelListener)listeners[i+1]).treeNodesChanged( e );
            }
        }
    }

    protected void fireTreeNodesInserted( Object source, Object[] path, int[] childIndices, Object[] children ) {
		Object[] listeners = listenerList.getListenerList();
    	javax.swing.event.TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if ( listeners[i]==TreeModelListener.class ) {
            	if ( e==null ) {
            		e = new javax.swing.event.TreeModelEvent( source, path, childIndices, children );
				}
                ((TreeModelListener)listeners[i+1]).treeNodesInserted( e );
            }
        }
    }

    protected void fireTreeNodesRemoved( Object source, Object[] path, int[] childIndices, Object[] children ) {
		Object[] listeners = listenerList.getListenerList();
    	javax.swing.event.TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if ( listeners[i]==TreeModelListener.class ) {
            	if ( e==null ) {
            		e = new javax.swing.event.TreeModelEvent( source, path, childIndices, children );
				}
                ((TreeModelListener)listeners[i+1]).treeNodesRemoved( e );
            }
        }
    }

    protected void fireTreeStructureChanged( Object source, Object[] path, int[] childIndices, Object[] children ) {
		Object[] listeners = listenerList.getListenerList();
    	javax.swing.event.TreeModelEvent e = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if ( listeners[i]==TreeModelListener.class ) {
            	if ( e==null ) {
            		e = new javax.swing.event.TreeModelEvent( source, path, childIndices, children );
				}
                ((TreeModelListener)listeners[i+1]).treeStructureChanged( e );
            }
        }
    }    
    
    public Class getColumnClass(int column) {
        return Object.class;
    }

    public boolean isCellEditable( Object row, int column ) {
    	// The column whose class is TreeTableModel is reported editable for every row, before the
    	// row is examined.
    	if ( getColumnClass(column) == TreeTableModel.class ){
    		return true;
    	}
    	if ( row instanceof Node ) {
    		Node node = (Node)row;
    		// Only leaf Nodes consult their user object; a node with children goes straight to the
    		// final column-class test.
    		if ( node.getChildren().size() == 0 ) {
				// check if the class is using @ColumnList and @ColumnAttributes annotation
				// if so use that
				List<Annotation> annot = Arrays.asList( node.getUserObject().getClass().getAnnotations() );
				for ( Annotation a : annot ) {
					if ( a instanceof ColumnList ) {
						ColumnList list = (ColumnList)a;
						// Columns past the annotation's list fall through to the ColumnEditable
						// check: for a NodeXMLData leaf, column 1 gives the annotated true, column
						// 0 false, and column 5, beyond its two entries, reaches isEditable(5),
						// which returns true.
						if ( list.columns().length > column ) {
							return list.columns()[column].editable();
						}
					}
				}
    			
    			if ( node.getUserObject() instanceof ColumnEditable ) {
    				ColumnEditable e = (ColumnEditable)node.getUserObject();
    				return e.isEditable( column );
    			}
    		}
    	}
		return getColumnClass( column ) == TreeTableModel.class;
    }

    public void setValueAt(Object aValue, Object row, int column) {
    // An edit is stored only when the row is a Node whose user object implements ColumnData; any
    // other row is ignored, and no change event is fired here.
    if ( row instanceof Node ) {
      Node node = (Node)row;
      if ( node.getUserObject() instanceof ColumnData ) {
        ((ColumnData)node.getUserObject()).setData( column, aValue );
      }
    }
    }    

}
