/*
 * Links an attribute, by its current and original names, to the map expression that feeds it, and
 * expects a DimensionMap as its parent. The attribute object itself is not kept. getAttribute
 * looks it up by the stored name in the dimension reached through the parent map, so a renamed
 * attribute is found only after its maps are renamed as well.
 */
package oracle.hcs.dimension.model;

import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.property.Internal;

/**
 * The map for a dimension attribute object. This map ties the attribute
 * to its map expression.
 */
public class DimensionAttributeMap extends AbstractChildDBObject {

    public static final String ATTRIBUTE_MAP_TYPE ="ATTRIBUTE_MAP";
    
    public DimensionAttributeMap() {
        super();
    }

     public DimensionAttributeMap(DimensionAttribute att, String expr){
        this(att,expr,null);
    }
    
     /**
      * The attribute's names are copied at construction; later renames of the attribute reach this
      * map only through DimensionAttribute.rename.
      */
     public DimensionAttributeMap(DimensionAttribute att, String expr, String alias){
        super();
        setAttributeImpl(att);
        setMapExpression(expr);
    }

    @Override
    public String getType(){
        return ATTRIBUTE_MAP_TYPE;
    }

    public void setAttributeImpl(DimensionAttribute attr) {
        setMapAttribute(attr.getName());
        setOriginalMapAttribute(attr.getOriginalAttributeName());
    }

    /**
     * Resolves through getDimension, which needs a DimensionMap parent; the lookup uses the stored
     * current name.
     */
    public DimensionAttribute getAttribute() {
        return getDimension().findAttribute((String)getProperty("mapAttribute") );
    }

    public String getMapAttribute() {
        return (String)getProperty("mapAttribute");
    }

    public void setMapAttribute(String attributeName) {
        setProperty("mapAttribute", attributeName);
    }

    /**
     * The original name is filled in only when empty, so the first name recorded survives later
     * renames.
     */
    public void setMapAttributeAndOriginal(String attributeName) {
        setProperty("mapAttribute", attributeName);
        if( getOriginalMapAttribute() == null )
            setOriginalMapAttribute(attributeName);
    }
    
    public String getOriginalMapAttribute() {
        return (String)getProperty("originalMapAttribute");
    }
    
    public void setOriginalMapAttribute(String originalMapAttributeName) {
        setProperty("originalMapAttribute", originalMapAttributeName);
    }
    
    public void setMapExpression(String expr) {
        setProperty("mapExpression", expr);
    }
    
    public String getMapExpression() {
        return (String)getProperty("mapExpression");
    }
    
    public void setLanguage(String language) {
        setProperty("language", language);
    }
    
    public String getLanguage() {
        return (String)getProperty("language");
    }
    
    @Internal
    public AttributeDimension getDimension(){
        // Null when the parent is not a DimensionMap, which includes a map that has no parent yet.
        if( getParent() instanceof DimensionMap){
                return ((DimensionMap)getParent()).getDimension();
        }
        return null;
    }
}
