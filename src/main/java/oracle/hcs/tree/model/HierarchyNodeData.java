/*
 * Holds one hierarchy member's key, parent, caption, description and optional named properties,
 * and exposes them as table columns through ColumnData. The ColumnList annotation marks its first
 * three columns non-editable. matches and equals let Tree searches find a member by key or
 * description.
 */
package oracle.hcs.tree.model;

import java.util.HashMap;
import java.util.Map;

/** 
 * HierarchyNodeData: This class represents the Hierarchical data. Each of hierarchy
 * members are represented by this class. Class should follow the ColumnData Interface
 * Class also supports ColumnAttributes and ColumnList annotations.
 * Note: members are not thread safe.
 */
@ColumnList(columns = { 
						@ColumnAttributes(name="Key"), 
						@ColumnAttributes(name="Parent"), 
						@ColumnAttributes(name="Level Name")
					}
)
public class HierarchyNodeData implements ColumnData {
  public String dimKey;
  public String parent;
  public String memberDesc;
  public String memberCaption;  
  public String desc;
	public Map<String,Object> properties;
  public Tree tree;
  
  public final String LEVEL_KEY = "LEVEL_KEY";
  public final String LEVEL_NAME = "LEVEL_NAME";
  
  /**
   * Constructor
   * @param tree
   */
  public HierarchyNodeData( Tree tree ) {
    this.tree = tree;
  }

  public String getName(){
    return dimKey;
  }
  
  @Override
	public Object getData(int column) {
		// Read and write columns map to different fields: setData(1, "x") stores desc, which
		// getData(0) returns, and DefaultNode.setUserObject renames through column 1 this way.
		switch ( column ) {
		case 0:
			return desc;
		case 1:
			return parent;
		case 2:
			return memberCaption;
		case 3:
			return memberDesc;
		case 4:
			return dimKey;
		}
		return null;
	}
  
  public void setData( int column, Object value ){
    // Non-String values and columns outside 0 to 4 are ignored.
    if ( value instanceof String ) {
      String s = (String)value;
      switch ( column ) {
      case 0:
        dimKey = s;
        break;
      case 1:
        desc = s;
        break;
      case 2:
        parent = s;
        break;
      case 3:
        memberCaption = s;
        break;
      case 4:
        memberDesc = s;
        break;
      }
    }
  }
  
  public void setProperty( String name, Object value ) {
    // The map is created on the first write, and getProperty returns null until then.
    if ( properties == null ) {
      properties = new HashMap<String,Object>();
    }
    properties.put( name, value );
  }
  
  public Object getProperty( String name ) {
    Object object = null;
    if ( properties != null ) {
      object = properties.get( name );
    }
    return object;
  }
  
  @Override
  public String toString(){
    String s = desc;
    // Falls back to dimKey when desc is null or empty, so a member with no description shows its
    // key.
    if( desc==null || desc.length()==0){
      s = dimKey;
    }    
    return s;
  }  

	@Override
	public boolean matches( String key, Object value, oracle.hcs.util.SearchOptions options ) {
	  boolean match = false;
	  
	  // Only the keys "KEY" and "DESC" can match; any other key returns false. A non-null options
	  // with a String value replaces the plain equals result with options.match.
	  if ( key.equals("KEY" )) {
  		match = dimKey.equals(value);
		if( options!=null && value instanceof String ) { // treat as string
		  match = options.match( dimKey, (String)value );
		}
	  }
	  
	  if ( key.equals("DESC" ) && desc!=null ) {
  		match = desc.equals(value);
		if( options!=null && value instanceof String ) { // treat as string
		  match = options.match( desc, (String)value );
		}
	  }
	  
	  return match;
	}  

	@Override
	public boolean equals( Object o ){
		if( this == o ) return true;
		// A String is compared with dimKey, so a DefaultNode holding this data equals its key
		// string, as Tree's depth-limited findNode expects.
		if( o instanceof String ){
			return dimKey.equals( (String)o );
		} 
		return false;
	} 
}
