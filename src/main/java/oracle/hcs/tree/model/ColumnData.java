package oracle.hcs.tree.model;

/**
 * ColumnData will be implemented by a class, which could provide data by
 * calling it's getData(colums). The implementor class should set the data to
 * the column by calling it's setData(column, value). matches is used by the search method
 * of the tree, implementor of this should do a matching with the "value" but taking the "key"
 * into the consideration.
 */
public interface ColumnData {
  public void setData( int column, Object value );  
  public Object getData( int column );
  /**
   * Tree.findNode(Object) passes null options, so implementations must accept null here.
   */
  public boolean matches( String key, Object value, oracle.hcs.util.SearchOptions options );
}
