/*
 * Describes one attribute of an attribute dimension, storing role, data type, language, NLS flag,
 * original name and map expression as named properties. The role drives the data type: END_DATE
 * forces DATE and TIME_SPAN forces NUMBER, while every constructor starts from VARCHAR2(100). The
 * original name is captured the first time a name is set and afterwards follows renames only for
 * attributes that are not persisted or special. rename also rewrites matching attribute maps in
 * the owning dimension and an optional hierarchy dimension. The external name is a plain field,
 * not a property, and takes precedence in toString.
 */
package oracle.hcs.dimension.model;

import oracle.hcs.db.model.DataTypeProperty;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.property.Internal;

/**
 * An attribute of an attribute dimension, with its role, data type, language
 * and map expression.
 */
public class DimensionAttribute extends DimensionedObject implements DataTypeProperty {

    public static final String TYPE = "DIMENSION ATTRIBUTE";
    public static final String LONG_DESCRIPTION = "LONG_DESCRIPTION";
    public static final String SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
    public static final String END_DATE = "END_DATE";
    public static final String TIME_SPAN = "TIME_SPAN";
    public static final String USER_ATTRIBUTE = "USER";

    /**
     * Kept outside the property store; it stays null until setExternalName is called.
     */
    private String externalName = null;
    
    public DimensionAttribute(){
        super();
        setDataType("VARCHAR2(100)");
        setRole(USER_ATTRIBUTE);
        setPersistedOrSpecial(false);
    }

    public DimensionAttribute(String name) {
        super(name);
        setDataType("VARCHAR2(100)");
        setRole(USER_ATTRIBUTE);
        setPersistedOrSpecial(false);
        setOriginalAttributeName(name);
    }

    /**
     * The role is applied after the default data type, so a role of END_DATE or TIME_SPAN replaces
     * VARCHAR2(100).
     */
    public DimensionAttribute(String name, String role, String description) {
        super(name);
        setDataType("VARCHAR2(100)");
        setRole(role);
        setPersistedOrSpecial(false);
        setOriginalAttributeName(name);
        setDescription(description);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public void setPersistedOrSpecial(boolean persisted) {
        setProperty("persistedOrSpecial", persisted);
    }

    /**
     * Unboxes the stored flag; all three constructors set it, so it is present for objects built
     * through them.
     */
    public boolean getPersistedOrSpecial() {
        return (Boolean) getProperty("persistedOrSpecial");
    }
    
    /**
     * A null role becomes USER. Other roles leave the current data type alone, so switching from
     * END_DATE back to USER keeps DATE.
     */
    public void setRole(String role) {
        if (role == null) {
            role = USER_ATTRIBUTE;
        }
        setProperty("attributeType", role);
        if (role.equals(END_DATE)) {
            setDataType("DATE");
        }
        if (role.equals(TIME_SPAN)) {
            setDataType("NUMBER");
        }
    }

    public String getRole() {
        return (String) getProperty("attributeType");
    }

    /**
     * Compares the role with equals; setRole never stores a null role.
     */
    public boolean isDescriptionRole() {
        if (getRole().equals(LONG_DESCRIPTION) || getRole().equals(SHORT_DESCRIPTION)) {
            return true;
        }
        return false;
    }

    public void setLanguage(String language) {
        setProperty("attributeLanguage", language);
    }

    public String getLanguage() {
        return (String) getProperty("attributeLanguage");
    }

    public void setNls(boolean nls) {
        setProperty("nls", nls);
    }

    /**
     * An unset flag reads as false.
     */
    public boolean isNls() {
        Boolean nls = (Boolean) getProperty("nls");
        if (nls != null) {
            return nls.booleanValue();
        }
        return false;
    }

   public void setOriginalAttributeName(String originalName) {
        setProperty("originalAttributeName", originalName);
    }

    public String getOriginalAttributeName() {
        return (String) getProperty("originalAttributeName");
    }

    @Override
    public void setDataType(String type) {
        setProperty("dataType", type);
    }
    
    @Override
    public String getDataType() {
        return (String) getProperty("dataType");
    }
    
    /**
     * Renames in three steps. Maps in this attribute's own dimension have their map attribute
     * renamed and their original filled in if absent. Maps in hierarchyDim, when given, are only
     * renamed. Then the name itself changes. An ordinary attribute's original name follows the new
     * name, while a persisted or special one keeps its first original, so END_DATE renamed to
     * PERIOD_END still has original END_DATE.
     */
    public void rename(AttributeDimension hierarchyDim, String newName){
        String oldName = getName();
        
        // manage the map objects as necessary
        setAttributeMapNameAndOriginal(getDimension().getMap(),oldName,newName);
        if (hierarchyDim != null)
            setAttributeMapName(hierarchyDim.getMap(),oldName,newName);
        
        // finally, we set the name
        setName(newName);
        if( !getPersistedOrSpecial() )
            setOriginalAttributeName(newName);
    }
    
    /**
     * Matching is on the current name, so both map updates must run before setName changes it.
     */
    private void setAttributeMapNameAndOriginal(DimensionMap dimMap, String oldName, String newName){
        // rename the attribute in every matching attribute map
        if( dimMap != null ){
            DimensionAttributeMap [] aMaps = dimMap.getAttributeMaps();
            for( DimensionAttributeMap am : aMaps ){
                if( am.getMapAttribute().equals(oldName) )
                    am.setMapAttributeAndOriginal(newName);
            }
        }
    }
    
    private void setAttributeMapName(DimensionMap dimMap, String oldName, String newName){
        // rename the attribute in every matching attribute map
        if( dimMap != null ){
            DimensionAttributeMap [] aMaps = dimMap.getAttributeMaps();
            for( DimensionAttributeMap am : aMaps ){
                if( am.getMapAttribute().equals(oldName) )
                    am.setMapAttribute(newName);
            }
        }
    }
    
    /* also records the original name the first time a name is set */
    @Override
    public void setName(String name) {
        super.setName(name);
        // Once an original name is stored, later names leave it unchanged; only rename updates it,
        // and only for attributes that are not persisted or special.
        if( getOriginalAttributeName() == null )
            setOriginalAttributeName(name);
    }
    
    /**
     * A parent of any other type is ignored silently, leaving the current parent in place.
     */
    @Override
    public void setParent(DBObject parent){
        if( parent instanceof AttributeDimension)
            super.setParent(parent);
    }    

    public void setMapExpression(String expr){
        setProperty("mapExpression", expr);
    }
    
    public String getMapExpression(){
        return (String)getProperty("mapExpression");
    }
    
    public void setAlias(String alias) {
        setProperty("alias", alias);
    }
    
    public String getAlias() {
        return (String)getProperty("alias");
    }

    @Internal
    public void setExternalName(String externalName) {
        this.externalName = externalName;
    }
    
    @Internal
    @Override
    public String getExternalName() {
        return externalName;
    }

    @Override
    public String toString() {
        // Falls back to the inherited form when no external name has been set.
        String eName = getExternalName();
        if (eName != null) {
            return eName;
        }
        return super.toString();
    }

}
