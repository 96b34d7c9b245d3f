/*
 * Holds the model of an attribute dimension as named properties and child lists kept by the
 * inherited property and child support. Scalar settings such as dimension type, sort settings and
 * all-member fields are stored with setProperty under fixed keys. Sources, join paths, levels and
 * attributes live in named child lists, and the find methods scan these linearly by name, original
 * name or map expression. Level order is renumbered whenever the whole level array is replaced.
 * The time-specific END_DATE and TIME_SPAN attributes are added or removed under one lock shared
 * by every instance, and a static flag marks when a dimension type change is in progress.
 */
package oracle.hcs.dimension.model;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.property.Internal;

/**
 * Model object for an attribute dimension: its sources, join paths, levels,
 * attributes and dimension map.
 */
public class AttributeDimension extends AbstractMappableSchemaObjectWithDesc {
    /**
     * Type name returned by getType for every attribute dimension.
     */
    public static final String TYPE = "ATTRIBUTE DIMENSION";

    /**
     * Static, so every AttributeDimension instance synchronizes on the same monitor when adding or
     * removing the time attributes.
     */
    private final static Object OBJ_LOCK = new Object();
    
    public final static int MAP_DIM_FLAT_WITH_SURROGATE = 1;
    public final static int MAP_DIM_HIERARCHY_WITH_SURROGATE = 2;

    public enum MAP_TYPE {
        STAR,
        SNOW_FLAKE
    }
    
    public AttributeDimension(){
        super();
    }

    /**
     * Goes through setDimensionType, so the static type-change flag is raised during construction
     * as well.
     */
    public AttributeDimension(HCSSchema schema, String name, String dimType){
        super();
        setSchema(schema);
        setName(name);
        setDimensionType(dimType);
    }
    
    @Override
    public String getType() {
        return TYPE;
    }
    
    /**
     * Static and shared by all instances: it is true only for the duration of the setProperty call
     * made by setDimensionType, so code running inside that call can ask
     * isDimTypeChangeEventActive whether a dimension type change caused it.
     */
    private static boolean isEventDimTypeChangeActive = false;
    public static boolean isDimTypeChangeEventActive(){
        return isEventDimTypeChangeActive;
    }

    public void setDimensionType(String dimType) {
        // The flag is raised only around the write, so it reads true solely while the
        // dimensionType property is being set.
        isEventDimTypeChangeActive = true;    
        setProperty("dimensionType", dimType);
        isEventDimTypeChangeActive = false;
    }

    /**
     * True only for the exact, case-sensitive type "TIME"; a null or unset type gives false, and
     * so does "time".
     */
    public boolean isTime(){
        String type = getDimensionType();
        if( type != null && type.equals("TIME") )
            return true;
        else
            return false;
    }

    public String getDimensionType() {
        return (String)getProperty("dimensionType");
    }

    public void setSources (DatabaseSource [] sources) {
        getChildSupport("sources").setChildArray(sources);
    }

    /**
     * Skips the source when one with the same schema name and the same name is already present, so
     * adding the same table twice leaves one entry; a source that matches on only one of the two
     * names is still added.
     */
    public void addSource(DatabaseSource source) {
       
        // check to see if it is already there
        DatabaseSource [] sources = getSources();
        for(DatabaseSource s : sources){
            if( s.getSchemaName().equals(source.getSchemaName()) ){
                if( s.getName().equals(source.getName()) )
                    return;
            }
        }
        getChildSupport("sources").addChild(source); 
        
    }

    public DatabaseSource [] getSources() {
        return (DatabaseSource[])getChildSupport("sources").getChildArray(DatabaseSource.class);
    }
    
    public void setJoinPaths (JoinPath [] joinPaths) {
        getChildSupport("joinPaths").setChildArray(joinPaths);
    }

    public JoinPath [] getJoinPaths() {
        return (JoinPath[])getChildSupport("joinPaths").getChildArray(JoinPath.class);
    }

    public void removeJoinPath(JoinPath path){
        getChildSupport("joinPaths").removeChild(path);
    }

    public void setDimensionClassType(String dimensionClassType) {
        setProperty("dimensionClassType", dimensionClassType);
    }

    public String getDimensionClassType() {
        return (String)getProperty ("dimensionClassType");
    }
    
    public void setDimensionSortAttribute(String dimensionSortAttribute){
        setProperty("dimensionSortAttribute", dimensionSortAttribute);
    }

    public String getDimensionSortAttribute(){
        return (String)getProperty("dimensionSortAttribute");
    }

    public void setDimensionSortOrder(String dimensionSortOrder){
        setProperty("dimensionSortOrder", dimensionSortOrder);
    }

    public String getDimensionSortOrder(){
        return (String)getProperty("dimensionSortOrder");
    }

    public void setDimensionNullSortOrder(String dimensionNullSortOrder){
        setProperty("dimensionNullSortOrder", dimensionNullSortOrder);
    }

    public String getDimensionNullSortOrder(){
        return (String)getProperty("dimensionNullSortOrder");
    }

    public void setAllMemberName(String allMemberName){
        // an empty name is ignored while no member name is set yet
        if( allMemberName != null && allMemberName.isEmpty() && getAllMemberName() == null)
            return;
        
        setProperty("allMemberName", allMemberName);
    }

    public String getAllMemberName(){
        return (String)getProperty("allMemberName");
    }

    public void setAllMemberCaption(String allMemberCaption){
        setProperty("allMemberCaption", allMemberCaption);
    }

    public String getAllMemberCaption(){
        return (String)getProperty("allMemberCaption");
    }

    public void setAllMemberDescription(String allMemberDescription){
        setProperty("allMemberDescription", allMemberDescription);
    }

    public String getAllMemberDescription(){
        return (String)getProperty("allMemberDescription");
    }

    public DimensionLevel [] getLevels(){
        return (DimensionLevel [])getChildSupport("levels").getChildArray(DimensionLevel.class);
    }

    public void removeLevel(DimensionLevel level){
        getChildSupport("levels").removeChild(level);
    }

    public void removeAllLevels() {
        getChildSupport("levels").clearChildren();
    }

    /**
     * Overwrites each level's order with its array index as a string, so passing [YEAR, QUARTER,
     * MONTH] gives the orders "0", "1" and "2"; the array must not be null. Levels added later
     * through addLevel keep whatever order they already had.
     */
    public void setLevels(DimensionLevel [] levels){
        // process the levels order
        for (int i = 0;i < levels.length;i++) {
            levels[i].setLevelOrder(Integer.toString(i));
        }
        
        getChildSupport("levels").setChildArray(levels);
    }

    public void addLevel(DimensionLevel level){
       getChildSupport("levels").addChild(level);
    }

    /**
     * Returns the first level whose name equals the given one exactly; a null or empty name
     * returns null without scanning.
     */
    public DimensionLevel findLevel(String levelName){
        if (levelName != null && !levelName.isEmpty()) {
            for (DimensionLevel l : (DimensionLevel[]) getChildSupport("levels").getChildArray(DimensionLevel.class)) {
                if (l.getName().equals(levelName)) {
                    return l;
                }
            }
        }
        return null;
    }

    public DimensionAttribute [] getAttributes(){
        return (DimensionAttribute [])getChildSupport("attributes").getChildArray(DimensionAttribute.class);
    }

    public void removeAttribute(DimensionAttribute attribute){
        getChildSupport("attributes").removeChild(attribute);
    }

    public void removeAllAttributes() {
        getChildSupport("attributes").clearChildren();
    }

    public void setAttributes(DimensionAttribute [] attributes){
        getChildSupport("attributes").setChildArray(attributes);
    }

    public void addAttribute(DimensionAttribute attribute){
        getChildSupport("attributes").addChild(attribute);
    }

    /**
     * Exact, case-sensitive match on the current name; returns the first hit, or null for a null
     * or empty name or when nothing matches.
     */
    public DimensionAttribute findAttribute(String name){
        if( name != null && !name.isEmpty() ){
            for( DimensionAttribute a : (DimensionAttribute [])getChildSupport("attributes").getChildArray(DimensionAttribute.class) ){
                if( a.getName().equals(name) )
                    return a;
            }
        }
        return null;
    }

    /**
     * With an alias, an attribute must match both map expression and alias; with a null alias, the
     * first attribute whose map expression matches is returned whatever its alias. For attributes
     * (COL1, "A") and (COL1, "B"), alias "B" finds the second and a null alias finds the first.
     */
    public DimensionAttribute findAttribute(String expression, String alias) {
        if (expression != null && !expression.isEmpty()) {
            for (DimensionAttribute a : (DimensionAttribute[]) getChildSupport("attributes").getChildArray(DimensionAttribute.class)) {
                if (alias != null) {
                    if (expression.equals(a.getMapExpression())) { 
                        if (alias.equals(a.getAlias())) {
                            return a;
                        }
                    }
                } else {
                    if (expression.equals(a.getMapExpression())) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches on the original name, which stays fixed across renames of persisted or special
     * attributes; unlike the other finders it does not screen out a null or empty argument.
     */
    public DimensionAttribute findAttributeFromOriginalName(String attributeName){
        for( DimensionAttribute a : (DimensionAttribute [])getChildSupport("attributes").getChildArray(DimensionAttribute.class) ){
            if( a.getOriginalAttributeName().equals(attributeName) )
                return a;
        }
        return null;
    }

    /**
     * Behaves like findAttribute(expression, null): it returns the first attribute whose map
     * expression equals the column text.
     */
    public DimensionAttribute findAttributeFromColumn(String column){
        if( column != null && !column.isEmpty() ){
            for( DimensionAttribute a : (DimensionAttribute [])getChildSupport("attributes").getChildArray(DimensionAttribute.class) ){
                if( column.equals(a.getMapExpression()) )
                    return a;
            }
        }
        return null;
    }
    
    public void setMap(DimensionMap map){
        setProperty("map", map);
    }

    public DimensionMap getMap(){
        return (DimensionMap)getProperty("map");
    }
    
    /**
     * Adds an END_DATE and a TIME_SPAN attribute only when no existing attribute already carries
     * that role, so calling it twice adds each at most once.
     */
    private void addTimeAttributes(){
        
        boolean needEndDate = true;
        boolean needTimeSpan = true; 
        synchronized (OBJ_LOCK) {
            DimensionAttribute [] attributes = getAttributes();
            for (DimensionAttribute a : attributes) {
                String role = a.getRole();
                if (role != null) {
                    if (role.equals(DimensionAttribute.END_DATE)) {
                        needEndDate = false;
                    }
                    if (role.equals(DimensionAttribute.TIME_SPAN)) {
                        needTimeSpan = false;
                    }
                }
            }
            if (needEndDate) {
                // The attribute is attached before its name, role and data type are set;
                // setRole(END_DATE) already forces DATE, which the explicit setDataType repeats.
                // The persisted-or-special flag keeps later renames from changing its original
                // name.
                DimensionAttribute da = new DimensionAttribute(DimensionAttribute.END_DATE);
                addAttribute(da);
                da.setName(DimensionAttribute.END_DATE);
                da.setOriginalAttributeName(DimensionAttribute.END_DATE);
                da.setRole(DimensionAttribute.END_DATE);
                da.setPersistedOrSpecial(true);
                da.setDataType("DATE");
                // Description and caption come from a localized resource key, not from the role
                // name.
                da.setDescription(HCSArb.getString("DIMENSION_ATTRIBUTE_END_DATE"));
                da.setCaption(HCSArb.getString("DIMENSION_ATTRIBUTE_END_DATE"));
            }
            if (needTimeSpan) {
                DimensionAttribute da = new DimensionAttribute(DimensionAttribute.TIME_SPAN);
                addAttribute(da);
                da.setName(DimensionAttribute.TIME_SPAN);
                da.setOriginalAttributeName(DimensionAttribute.TIME_SPAN);
                da.setRole(DimensionAttribute.TIME_SPAN);
                da.setPersistedOrSpecial(true);
                da.setDataType("NUMBER");
                da.setDescription(HCSArb.getString("DIMENSION_ATTRIBUTE_TIMESPAN"));
                da.setCaption(HCSArb.getString("DIMENSION_ATTRIBUTE_TIMESPAN"));
            }
        }    
    }
    
    /**
     * Removes every attribute whose role is END_DATE or TIME_SPAN, then checks whether the
     * dimension sort attribute still names an existing attribute.
     */
    public void removeTimeAttributes(){
        DimensionAttribute [] attributes = getAttributes();

        synchronized (OBJ_LOCK) {
            for (DimensionAttribute a : attributes) {
                String role = a.getRole();
                if (role != null) {
                    if (role.equals(DimensionAttribute.END_DATE)) {
                        removeAttribute(a);
                    }
                    if (role.equals(DimensionAttribute.TIME_SPAN)) {
                        removeAttribute(a);
                    }
                }
            }
            // clear the sort attribute if it no longer exists
            String order = getDimensionSortAttribute();
            if (order != null) {
                boolean found = false;
                for (DimensionAttribute a : getAttributes()) {
                    if (a.getOriginalAttributeName().equalsIgnoreCase(order)) {
                        found = true;
                    }
                }
                if (!found) {
                    setDimensionSortAttribute(null);
                }
            }
        }
    }

    /* does nothing at this level */
    public void removeLevelCascade(String levelName) {
    }

    /**
     * Empty body, like removeLevelCascade.
     */
    public void removeAttributeCascade(DimensionAttribute attr) {
    }   
    
    /**
     * Fixed answers here: an attribute dimension reports itself as not flat and as level based.
     */
    @Internal  
    public boolean isFlat(){
        return false;
    }
    @Internal
    public boolean isLevelBased(){
        return true;
    }
    /**
     * Always 0 here, whatever the dimension holds.
     */
    @Override
    public int getNotMappableCause(){
        return 0;
    }

}
