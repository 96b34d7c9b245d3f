/*
 * Tree node for choosing attribute dimensions. A node either wraps a dimension, which gives its
 * name and description, or holds only a schema name and is labelled with that schema. The two
 * addHierarchyDimensionNode overloads add children and pass this node's prov on to them, and
 * isParent is true whenever any child exists.
 */
package oracle.hcs.av.panels;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.HCSArb;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.util.SelectionNode;
import oracle.javatools.db.DBObjectProvider;

public class AttributeDimensionNode implements SelectionNode
{
	
    private List<Object> children;    
    private AttributeDimension dimension;
    private String schemaName;
    private boolean isRoot;
    private DBObjectProvider prov;
    
    /**
     * Has no prov and no dimension, and starts with an empty schema name, so toString returns ""
     * until setSchemaName is called.
     */
    public AttributeDimensionNode()
    {
        this( null, null, "" );
    }
    
    public AttributeDimensionNode( DBObjectProvider prov, AttributeDimension attrDimension, String schemaName)
    {
        this.prov = prov;
        this.dimension = attrDimension;
        this.schemaName = schemaName;
        children = new ArrayList<Object>();
    }
    
    public void setSchemaName( String schemaName )
    {
        this.schemaName = schemaName;
    }
    
    public void setIsRoot( boolean root )
    {
        isRoot = root;
    }
    
    /**
     * Returns the schema-only child so that the caller can add dimension nodes beneath it.
     */
    public AttributeDimensionNode addHierarchyDimensionNode(String schemaName)
    {
    	AttributeDimensionNode node = new AttributeDimensionNode( prov, null, schemaName );
        children.add( node );
        return node;
    }
    
    public void addHierarchyDimensionNode(AttributeDimension attrDimension)
    {
    	// Takes the schema name from the dimension's schema, so the dimension and its schema must
    	// be non-null.
    	AttributeDimensionNode node = new AttributeDimensionNode( prov, attrDimension, attrDimension.getSchema().getName() );
        children.add( node );
    }


    /**
     * Returns "" for a schema-only node; otherwise the dimension name, in external form when a
     * prov is present.
     */
    public String getName()
    {
    	String name = "";
        if (dimension != null)
        {
        	name = dimension.getName();
			if (prov != null)
				name = prov.getExternalName( name );
        }
		return name;
    }
   
    public String getDescription()
    {
    	if (dimension != null)
    		return dimension.getDescription();
    	
    	return "";
    }
    
    protected Object[] getChildren()
    {
        return children.toArray();
    }

    public boolean isParent()
    {
        return children.size() > 0;
    }

    public boolean isRoot()
    {
        return isRoot;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * Uses the raw dimension name, not the external form getName returns. A schema-only node gets
     * the formatted schema label, and a null or empty schema gives "".
     */
    public String toString()
    {
        String str="";
        if(dimension!=null)
            str = dimension.getName();
        else if(schemaName!=null && !schemaName.equalsIgnoreCase(""))
        {
            str = HCSArb.format("ATTRIBUTE_DIMENSION_NODE_SCHEMA_LABEL", new Object[] { schemaName});
        }
        return str;
    }
    
    public void clearChildren()
    {
    	children.clear();
    }
}
