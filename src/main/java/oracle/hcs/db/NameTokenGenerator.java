package oracle.hcs.db;

import oracle.hcs.av.model.cache.AVCacheLevelGroupDimHierLevel;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupMeasure;
import oracle.hcs.av.model.cache.AVCacheMeasureProviderContext;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ddl.TokenContext;
import oracle.javatools.db.ddl.TokenGenerator;

/**
 * TokenGenerator customized for HCS cache level and measure names.
 *                    Token generators are used by token-based SystemObjectGenerators.
 *                    
 * <p>
 * Each generator returns a result for the token base on the provided context.
 * An example would be a generator returning "SYS" in response to "user" token. 
 * DDL extensions that are configured using templates use tokens for argument values.
 * Numbered tokens, like #name1#, #name2,  use the token and number as a key and produces
 * the same name from the generator for multiple invocations.  Numbered tokens are useful
 * for objects that reference other objects like constraints or indexes referencing 
 * tables, or indexes referencing function based expressions.
 * 
 */
public class NameTokenGenerator extends TokenGenerator {
    /** The tokens supported by this generator. */
    public static final String TOKEN = "name";
    /** The tokens supported by this generator. */
    public static final String LEVEL_NAME_TOKEN = "level/name";
    /** The tokens supported by this generator. */
    public static final String ATTRIBUTE_NAME_TOKEN = "attribute/name";
    /** The tokens supported by this generator. */
    public static final String CACHE_LEVEL_GROUP_HIER_LEVEL = "cacheLevelGroupHierLevel";
    /** The tokens supported by this generator. */
    public static final String CACHE_MEASURE_GROUP_MEASURE = "cacheMeasureGroupMeasure";

    /** The token that is this generator is generating for. */
    private String token;

    /**
     * @param token the token this generator will generate output for
     */
    public NameTokenGenerator(final String token) {
        this.token = token;
    }
    
    /**
     * Executes the generator with one of the supported tokens.
     * 
     * @param context the context containing the token being evaluated
     */
    public void generateToken(final TokenContext context) {
        Object object = context.getObject();
        if (object instanceof DBObject) {
            // Only the two cache tokens get special handling, compared case-insensitively; every
            // other token, including the name tokens above, falls through to appending the object
            // itself.
            if (this.token.equalsIgnoreCase(CACHE_LEVEL_GROUP_HIER_LEVEL)) {
                String propname = (String ) context.getPropertyValue(CACHE_LEVEL_GROUP_HIER_LEVEL);
                if (object instanceof AVCacheLevelGroupDimHierLevel) {
                    String name = ((AVCacheLevelGroupDimHierLevel)object).getName();
                    DBObjectProvider dbp = AVCacheMeasureProviderContext.getInstance().getProvider();                    
                    // The name is split on literal dots and each segment is mapped separately
                    // through the provider, so "A.B" becomes external(A) + "." + external(B).
                    // Trailing empty segments are dropped by split.
                    String[] pieces = name.split("\\.");
                    StringBuffer sbuff = new StringBuffer();
                    int i = 0;
                    for(String string : pieces){               
                        String externalName = dbp.getExternalName(string);
                        // Only segments after the first get a leading dot, so the result never
                        // starts with a separator.
                        if (i > 0){
                            sbuff.append("." + externalName);
                        } else {
                            sbuff.append(externalName);              
                        }
                        i++;
                      }
                      context.append(sbuff.toString());
                } else {
                   context.append(object);
                }
            } else if (this.token.equalsIgnoreCase(CACHE_MEASURE_GROUP_MEASURE)) {
                String propname = (String ) context.getPropertyValue(CACHE_MEASURE_GROUP_MEASURE);              
                if (object instanceof AVCacheMeasureGroupMeasure) {    
                    String name =  ((AVCacheMeasureGroupMeasure)object).getName();
                    boolean cacheMeasureGroupAllActive = ((AVCacheMeasureGroupMeasure)object).getCacheMeasureGroupAllActive();
                    // When every measure in the group is active the internal name is appended
                    // unchanged; otherwise it is mapped to the provider's external name.
                    if (!cacheMeasureGroupAllActive){
                        DBObjectProvider dbp = AVCacheMeasureProviderContext.getInstance().getProvider();
                        name = dbp.getExternalName(name);
                    }
                    context.append(name);                     
                } else {
                   context.append(object);
                }
            } else {
                context.append(object);
            }    
        } else {
            // Objects that are not DBObjects are appended as they are, whatever the token.
            context.append(object);
        }
    }

    /**
     * Evaluates to true for every context.
     */
    public Object evaluateToken(final TokenContext context) {
        return (Object) true;
    }
}
