/*
 * Adapts a TreeTable's Node hierarchy to the tree table model: children come from each Node, cell
 * values from its ColumnData user object, and column names and count from the TreeTable.
 */
package oracle.hcs.tree.model;

/**
 * A default implementation of the TreeTableModel interface.
 *
 */
public class DefaultTreeTableModel extends AbstractTreeTableModel {
  private TreeTable tree;
  public DefaultTreeTableModel( TreeTable tree) {
    this.tree = tree;
    // With several roots, or none, the roots are appended to a parentless DUMMY_ROOT's child list,
    // and their own parent references stay unchanged.
    if( tree.getRoots().size()==1){
      super.setRoot( tree.getRoots().get(0));    
    } else {
      // several roots are grouped under a dummy root
      Node dummyRoot = new DefaultNode( tree, null, "DUMMY_ROOT" );

      for( Node n : tree.getRoots()){
        dummyRoot.addChild( n );
      }
      super.setRoot( dummyRoot );    
    }
  }
  
  @Override
  public Object getChild( Object parent, int index ) {
    return ((Node)parent).getChild( index );
  }
  
  @Override
  public int getChildCount( Object parent ) {
    return ((Node)parent).getChildren().size();
  }
  
  @Override
  public Object getValueAt( Object node, int column ) {
    return ((ColumnData)(((Node)node).getUserObject())).getData( column );
  }
  
  @Override
  public int getColumnCount() {
    return tree.getColumnCount();
  }
    
  @Override
  public String getColumnName( int column ) {
    return tree.getColumnName( column );
  }
  
	@Override
	public Class getColumnClass(int column) {
		// Reporting column 0 as TreeTableModel.class makes isCellEditable treat it as the
		// always-editable tree column.
		if ( column == 0 ) {
			return TreeTableModel.class;
		}
		return Object.class;
	}
  
}
