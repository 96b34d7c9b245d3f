package oracle.hcs.tree.model;

import java.util.HashMap;
import java.util.Map;

/** 
 * NodeXMLData: This class represents the XML data as a name and a value column.
 * Class should follow the ColumnData Interface
 * Class also supports ColumnAttributes and ColumnList annotations.
 */
@ColumnList(
		columns = { 
			@ColumnAttributes(name="Name", editable=false), 
			@ColumnAttributes(name="Value", editable=true)
		}
)
public class NodeXMLData implements ColumnEditable {
  private String name;
  private String displayName;
  private String value;
  private boolean attribute;
  private Map<Integer,Object> data;

  
  public NodeXMLData( String name ) {
    this.name = name;
    data = new HashMap<Integer,Object>();
  }
  
  // This constructor marks an attribute entry. The one-argument form leaves value null, so column
  // 1 shows the display name.
  public NodeXMLData( String key, String value ) {
    this.name = key;
    this.value = value;
    attribute = true;
    data = new HashMap<Integer,Object>();
  }
  
  public String getName() {
    return name;
  }
  
  public boolean isAttribute() {
    return attribute;
  }
	
	public void setDisplayName( String d ){
		displayName = d;
	}
	public String getDisplayName(){
		return displayName;
	}  
	
	@Override
	public void setData( int column, Object newValue ) {
		// Columns 0 and 1 require a String or null; higher columns are kept in the map under their
		// index.
		switch( column ){
			case 0:
				this.name = (String)newValue;
				break;
			case 1:
				this.value = (String)newValue;
			    break;
			default:
				data.put( column, newValue );
		}
	}
	
	@Override
  public Object getData( int column ) {
		switch( column ){
		case 0:
			return name;
		case 1:
			// show the display name when the value is missing, or empty for a "/name" entry
			if( value == null || ( value.isEmpty() && name.endsWith("/name"))){
				return displayName;
			} else {
				return value;
			}
		default:
			// An unset extra column reads as "" rather than null.
			if( data.get(column)!=null ) return data.get(column);
			else	return "";
		}
	}

	// ColumnList covers columns 0 and 1, and isCellEditable checks it first, so this decides only
	// for columns 2 and up.
	@Override
	public boolean isEditable(int column) {
		// every column except the name is editable
		if (column >=1) return true;
		return false;
	}  
  
  @Override
  public String toString() {
	if( displayName!=null && displayName.length()>0 ){
		return displayName;
	}
	return name;
  }

	@Override
	public boolean matches( String key, Object value, oracle.hcs.util.SearchOptions options ) {
		// Never matches, so tree searches always pass over XML nodes.
		return false;
	}
}
