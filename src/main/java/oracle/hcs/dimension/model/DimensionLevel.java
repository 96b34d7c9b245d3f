/*
 * Describes one level of an attribute dimension as named properties and child lists. The level key
 * is kept as one comma-joined string, while the alternate-key and determines-key sets are kept as
 * string children, next to member name, caption and description expressions, ordering and a map.
 * setLevelKeys and getLevelKeys convert between that string and an array, and
 * getLevelAlternateKeysClause renders the alternate key sets as ALTERNATE KEY clauses. Level order
 * is a string that AttributeDimension.setLevels fills with the level's index. The external name is
 * a plain field that takes precedence in toString.
 */
package oracle.hcs.dimension.model;

import oracle.hcs.db.model.DataTypeProperty;
import oracle.javatools.db.property.Internal;

/**
 * A level of an attribute dimension, with its keys, member expressions,
 * ordering and map.
 */
public class DimensionLevel extends SubDimension implements DataTypeProperty {

    public static final String TYPE = "DIMENSION LEVEL";

    private String externalName = null;
    
    public DimensionLevel(){
        super();
        setDataType("VARCHAR2(60)");
    }

    /**
     * Sets the parent directly and records the given name as the original level name, which keeps
     * that value unless set again.
     */
    public DimensionLevel(AttributeDimension dim, String levelName) {
        super(levelName);
        setParent(dim);
        setOriginalLevelName(levelName);
        setDataType("VARCHAR2(60)");
    }

    @Override
    public String getType() {
        return TYPE;
    }
    
    public void setOriginalLevelName(String levelName) {
        setProperty("originalLevelName", levelName);
    }

    public String getOriginalLevelName() {
        return (String)getProperty("originalLevelName") ;
    }

    @Override
    public void setDataType(String type) {
        setProperty("dataType", type);
    }
    @Override
    public String getDataType() {
        return (String) getProperty("dataType");
    }

    public void setLevelKey(String key) {
        setProperty("levelKey", key);
    }

    public String getLevelKey() {
        return (String) getProperty("levelKey");
    }
    /**
     * Joins the keys with commas and no spaces, so ["YEAR_ID","YEAR_NAME"] gives
     * "YEAR_ID,YEAR_NAME"; an empty array stores an empty string.
     */
    public void setLevelKeys(String [] keys) {
        
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        for (String k : keys) {
            if (idx > 0)
                sb.append(",");
            sb.append(k);
            idx ++;
        }
        
        setLevelKey(sb.toString());
    }
    /**
     * Strips every parenthesis before splitting on commas, so "(A,B)" and "A,B" both give
     * ["A","B"]; spaces around commas stay in the parts. The levelKey property must already be
     * set.
     */
    public String [] getLevelKeys() {
        String key = (String) getProperty("levelKey");
        key = key.replaceAll("[()]", "");
        String [] keys = key.split(",");
        return keys;
    }
    
    public void setLevelAlternateKey(String key) {
        setProperty ("levelAlternateKey",key);
    }
    public String getLevelAlternateKey() {
        return (String) getProperty("levelAlternateKey");
    }
    
    public void setLevelAlternateKeys(String [] keys) {
        getChildSupport("levelAlternateKeys").setChildArray(keys);
    }
    
    public String [] getLevelAlternateKeys() {
        return (String [])getChildSupport("levelAlternateKeys").getChildArray(String.class);
    }
    
    /** Builds one ALTERNATE KEY clause per alternate key set, each on its
     * own line; a set with more than one key is put in parentheses.
     * @return The alternate key clauses.
     */
    public String getLevelAlternateKeysClause(){
        StringBuilder sb = new StringBuilder();
        int idx = 0;
        String [] sets = getLevelAlternateKeys();
        for(String k : sets ){
            // Parentheses are removed first, so a set stored as "(A,B)" renders the same as "A,B".
            // Sets ["K1","(A,B)"] give "ALTERNATE KEY K1", a newline with four spaces, then
            // "ALTERNATE KEY (A,B)".
            k = k.replaceAll( "[()]", "");
            String [] s = k.split(",");
            if (s.length == 1) {
                String tmp = "ALTERNATE KEY " + s[0];
                sb.append(tmp);
            } else {
                String tmp = "(";
                for (int i = 0;i < s.length;i++) {
                    tmp += s[i];
                    if (i < s.length - 1) {
                        tmp += ",";
                    }
                }
                tmp += ")";
                tmp = "ALTERNATE KEY " + tmp;
                sb.append(tmp);
            }
            // The separator goes only between sets, so the result has no trailing newline and an
            // empty list gives an empty string.
            if (idx < sets.length - 1) {
                sb.append("\n    ");
            }
            idx ++;
        }
        return sb.toString();
    }
    
    public void setLevelDeterminesKeys(String [] keys) {
        getChildSupport("levelDeterminesKeys").setChildArray(keys);
    }
    
    public String [] getLevelDeterminesKeys() {
        return (String [])getChildSupport("levelDeterminesKeys").getChildArray(String.class);
    }
    
    /**
     * Keeps the key's position: for [A,B,C], replacing B with X gives [A,X,C]; an origKey that is
     * not in the list leaves it unchanged.
     */
    public void replaceLevelDeterminesKey(String origKey, String newKey){
        int idx = getChildSupport("levelDeterminesKeys").indexOfChild(origKey);
        if( idx > -1 ){
            getChildSupport("levelDeterminesKeys").removeChild(origKey);
            getChildSupport("levelDeterminesKeys").addChild (idx, newKey);
        }
    }

    public void setLevelMemberName(String memberName) {
        setProperty("levelMemberName", memberName);
    }

    public String getLevelMemberName() {
        return (String)getProperty("levelMemberName");
    }

    public void setLevelMemberCaption(String memberCaption) {
        setProperty("levelMemberCaption", memberCaption);
    }

    public String getLevelMemberCaption() {
        return (String)getProperty("levelMemberCaption");
    }

    public void setLevelMemberDescription(String memberDescription) {
        setProperty("levelMemberDescription", memberDescription);
    }

    public String getLevelMemberDescription() {
        return (String)getProperty("levelMemberDescription");
    }
    
    public void setMap(DimensionMap map){
        setProperty("map", map);
    }

    public DimensionMap getMap(){
        return (DimensionMap)getProperty("map");
    }
    

    public String getQualifiedName(){
        // The dimension is rendered with %s, that is through its toString.
        return String.format ("%s.%s", getDimension(), getName());
    }

    public boolean getLevelSkipNullValues(){
        // An unset flag reads as false.
        Boolean skipNull = (Boolean)getProperty("levelSkipNullValues");
        if( skipNull != null )
            return skipNull.booleanValue();
        else
            return false;
    }

    public void setLevelSkipNullValues(boolean skip){
          setProperty("levelSkipNullValues", skip);
    }
    
    public String getLevelType () {
        return (String)getProperty("levelType");
    }
    public void setLevelType(String levelType ) {
        setProperty("levelType", levelType);
    }

    /**
     * Stored as a string; AttributeDimension.setLevels writes the zero-based index, such as "2"
     * for the third level.
     */
    public String getLevelOrder(){
        return (String)getProperty("levelOrder");
    }
    public void setLevelOrder(String order){
        setProperty("levelOrder", order);
    }
    
    public void addLevelOrderByClause(OrderByClause clause) {
        getChildSupport("levelOrderByClauses").addChild(clause);
    }
    
    public OrderByClause [] getLevelOrderByClauses(){
        return (OrderByClause[]) getChildSupport("levelOrderByClauses").getChildArray(OrderByClause.class);
    }
    
    public void setLevelOrderByClauses(OrderByClause[] orderByClauses){
        getChildSupport("levelOrderByClauses").setChildArray(orderByClauses);
    }
    
    public void removeLevelOrderByClauses(){
        getChildSupport("levelOrderByClauses").clearChildren();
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
