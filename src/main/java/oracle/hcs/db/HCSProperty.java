package oracle.hcs.db;

/**
 * This class is used to define properties needed for SQL generation of HCS DDL
 * statements. This class defines property names that are used by both
 * the syntax builder classes and the GUI.
 *
 * Add constants for each syntax builder used in a generated SQL statement.
 */
public class HCSProperty {
    
    /**
     * Property that indicates if the object should be forcibly recreated
     */
    public static final String FORCE_CREATE = "forceCreate";
    
    /**
     * The Analytic view string
     */
    public static final String ANALYTIC_VIEW = "ANALYTIC VIEW";
    
    /**
     * The name of the hierarchy
     */
    public static final String HIERARCHY_NAME = "hierarchyName";
    
    /**
     * The hierarchy alias
     */
    public static final String HIERARCHY_ALIAS = "hierarchyAlias";
    
    /**
     * The dimension alias
     */
    public static final String DIMENSION_ALIAS = "dimensionAlias";
    
    /**
     * The description for a hierarchy, dimension or attribute in AV
     */
    public static final String DESCRIPTION = "description";
    
    /**
     * The short_description for a hierarchy, dimension or attribute in AV
     */
    public static final String SHORT_DESCRIPTION = "shortDescription";
    
    /**
     * The caption for a hierarchy, dimension or attribute in AV
     */
    public static final String CAPTION = "caption";
    
    /**
     * Keys for flags kept beside the description, short description, long description and caption
     * values; each is a different string from the value key it accompanies.
     */
    public static final String DESCRIPTION_DIRTY = "descriptionDirty";
    public static final String SHORT_DESCRIPTION_DIRTY = "shortDescriptionDirty";
    public static final String LONG_DESCRIPTION_DIRTY = "longDescriptionDirty";
    public static final String CAPTION_DIRTY = "captionDirty";
    
    /**
     * Language specific descriptions
     */
    public static final String LANGUAGE_DESCRIPTIONS = "languageDescriptions";
    /**
     * Language specific description
     */
    public static final String LANGUAGE_DESCRIPTION = "LANGUAGEDESCRIPTION";
    
    /**
     * The language
     */
    public static final String LANGUAGE = "language";
    
    /**
     * Same string as DIMENSION_MAP, so both constants address one property; changing either value
     * makes them separate keys.
     */
    public static final String MAP = "map";

    public static final String SHARING = "sharing";
    
    public static final String SQLXMLMAP = "sqlxmlmap";
   
    /**
     * Same string as DATATYPE below, so the two constants are interchangeable as property keys.
     */
    public static final String DATA_TYPE = "dataType";
    
    //Dimension Mapping properties.
    public static final String DIMENSION_MAP = "map";
    
    /**
     * The key is plain attributeMaps, without the dimension prefix the constant name carries.
     */
    public static final String DIMENSION_ATTRIBUTE_MAPS = "attributeMaps";
    
    public static final String DIMENSION = "dimension";
    
    public static final String DIMENSION_NAME = "dimensionName";
    
    public static final String DIMENSION_TYPE = "dimensionType";

    /**
     * Upper-case type values, unlike the camel-case property names around them; comparisons
     * against them are case-sensitive unless the caller says otherwise.
     */
    public static final String DIMENSION_TYPE_TIME  = "TIME";
    
    public static final String DIMENSION_TYPE_STANDARD  = "STANDARD";
    
    public static final String DIMENSION_SOURCES = "sources";
    
    public static final String DIMENSION_JOIN_PATHS = "joinPaths";
    

    /**
     * The key strings for join paths drop the dimension prefix only in the plural key above; the
     * name and condition keys keep the joinPath stem.
     */
    public static final String DIMENSION_JOIN_PATH_NAME = "joinPathName";
    

    public static final String DIMENSION_JOIN_PATH_CONDITION = "joinPathCondition";
    
    /**
     * The two constants that follow hold upper-case values, not property names.
     */
    public static final String DIMENSION_CLASS_TYPE  = "dimensionClassType";
    
    /**
     * This is the plain word MEASURE, which is not the value of the MEASURE constant further down.
     */
    public static final String DIMENSION_CLASS_TYPE_MEASURE  = "MEASURE";
    public static final String DIMENSION_CLASS_TYPE_NONE  = "NONE";
    

    /**
     * Constant indicating add key property of Dimension object
     */
    public static final String DIMENSION_ADD_UNIQUE_KEYS  = "addUniqueKeys";
    
    /**
     * the dimension hierarchy mode
     */
    public static final String DIMENSION_HIERARCHY_CONSISTENCY_RULE  = "hierarchyConsistencyRule";


    /**
     * The name for dimensions all member
     */    
    public static final String DIMENSION_ALL_MEMBER_NAME = "allMemberName";
    public static final String DIMENSION_ALL_MEMBER_CAPTION = "allMemberCaption";
    public static final String DIMENSION_ALL_MEMBER_DESCRIPTION = "allMemberDescription";
    public static final String DIMENSION_SORT_ATTRIBUTE = "dimensionSortAttribute";
    public static final String DIMENSION_SORT_ORDER = "dimensionSortOrder";
    /**
     * The key string reads dimensionNullSortOrder, which does not follow the wording of the
     * constant name.
     */
    public static final String DIMENSION_SORT_ORDER_FOR_NULLS = "dimensionNullSortOrder";
    
    /**
     * The attribute or level name used in the dimension mapping are the same name for the source object
     * There are few levels require to omit hierarchy name, store the hierarchy name in this property
     * Privately keeps the original level name used in the dimension mapping
     */
    public static final String LEVELS = "levels";
    /**
     * The key strings here are short and unprefixed, so other classes using the same words address
     * the same properties.
     */
    public static final String LEVEL_ORIGINAL_NAME = "originalLevelName";
    public static final String DTY_HIERARCHIES = "hierarchies";
    
    public static final String ATTRIBUTES = "attributes";
    public static final String VISIBLE_ATTRIBUTES = "visibleAttributes";
    
    
    /**
     * Upper-case values of the kind held by the hierarchyConsistencyRule key, not property names
     * themselves.
     */
    public static final String DIMENSION_HIERARCHY_CONSISTENT  = "CONSISTENT";
    public static final String DIMENSION_HIERARCHY_SOLVE_CONSISTENT  = "SOLVE_CONSISTENT";
    public static final String DIMENSION_HIERARCHY_STAR_CONSISTENT  = "STAR_CONSISTENT";
    
    /**
     * The level key
     */
    public static final String LEVEL_KEY = "levelKey";
    
    /**
     * Singular and plural keys differ only by a trailing s, so a typo silently selects the other
     * property.
     */
    public static final String LEVEL_ALTERNATE_KEY = "levelAlternateKey";
     
    public static final String LEVEL_ALTERNATE_KEYS = "levelAlternateKeys";
    
    
    /**
     * The level name
     */
    public static final String LEVEL_MEMBER_NAME = "levelMemberName";
    
    /**
     * The level caption
     */
    public static final String LEVEL_MEMBER_CAPTION = "levelMemberCaption";
    
    /**
     * The level description
     */
    public static final String LEVEL_MEMBER_DESCRIPTION = "levelMemberDescription";
    
    /**
     * Order-by keys all share the levelOrderBy stem; the clauses key differs from the
     * single-clause keys only by its suffix.
     */
    public static final String LEVEL_ORDER_BY = "levelOrderBy";
    public static final String LEVEL_ORDER_BY_AGGREGATION = "levelOrderByAggregation";
    public static final String LEVEL_ORDER_BY_CRITERIA = "levelOrderByCriteria";
    public static final String LEVEL_ORDER_BY_NULLS_POSITION = "levelOrderByNullsPosition";
    public static final String LEVEL_ORDER_BY_CLAUSES = "levelOrderByClauses";
	/**
	 * Per-level flags; both keys carry the level prefix, unlike the attribute keys below.
	 */
	public static final String LEVEL_DETERMINES_KEYS = "levelDeterminesKeys";
	public static final String LEVEL_SKIP_NULL_VALUES = "levelSkipNullValues";
    
    /**
     * The Date/time
     */
    
    public static final String LEVEL_TYPE = "levelType";
    
    /**
     * Distinct from HIER_LEVEL_ORDER, whose string is hierLevelOrder.
     */
    public static final String LEVEL_ORDER = "levelOrder";
    
    /**
     * The attribute roles
     * */
	public final static String ATTRIBUTE_ROLE_END_DATE = "END_DATE";
	/**
	 * Role values are upper case; ATTRIBUTE_ROLE_SHORT_DESCRIPTION is SHORT_DESCRIPTION, which is
	 * not the same string as the shortDescription key.
	 */
	public final static String ATTRIBUTE_ROLE_TIME_SPAN = "TIME_SPAN";
	public final static String ATTRIBUTE_ROLE_SHORT_DESCRIPTION = "SHORT_DESCRIPTION";
	public final static String ATTRIBUTE_ROLE_LONG_DESCRIPTION = "LONG_DESCRIPTION";
	
	/**
	 * Generic key strings with no attribute prefix; any other use of index, star or nls as a key
	 * names the same property.
	 */
	public static final String ATTRIBUTE_INDEX = "index";
	public static final String ATTRIBUTE_IS_STAR = "star";
	
	public static final String ATTRIBUTE_NLS = "nls";
	
	/**
	 * The group name
	 */
	public static final String ATTRIBUTE_GROUP_NAME = "groupName";
    
    /**
     * The attribute or level name used in the dimension mapping are the same name for the source object
     * There are few levels require to omit hierarchy name, store the hierarchy name in this property
     * Privately keeps the original attribute name used in the dimension mapping
     */
    public static final String ATTRIBUTE_ORIGINAL_NAME = "originalAttributeName";
    
    /**
     * Pairs with ATTRIBUTE_ORIGINAL_MAP_ATTRIBUTE; the two keys must stay different strings.
     */
    public static final String ATTRIBUTE_MAP_ATTRIBUTE = "mapAttribute";
    
    /**
     * The originalMapAttribute property of the Attribute class keeps the original map attribute used during dimension mapping
     */
    public static final String ATTRIBUTE_ORIGINAL_MAP_ATTRIBUTE = "originalMapAttribute";
    
    
    /**
     * Same string as LANGUAGE, so both constants address one property.
     */
    public static final String ATTRIBUTE_MAP_LANGUAGE = "language";

    /**
     * The persistedOrSpecial property indicates if the attribute was persisted or a special attribute
     */
    public static final String ATTRIBUTE_PERSISTED_OR_SPECIAL = "persistedOrSpecial";

    /**
     * The spreaded property indicates if the attribute is spreaded
     */
    public static final String ATTRIBUTE_SPREADED = "spreaded";
    
    /**
     * The hierarchy to which the level is being added.
     */
    public static final String HIERARCHY = "hierarchy";
    
    public static final String HIERARCHY_LEVELS = "hierarchyLevels";
    
    public static final String HIERARCHY_LEVEL = "hierarchyLevel";
    
    /**
     * This propery holds the 'level name' value of Level.class objects in 'AddHierarchyLevelModel'.
     */
    public static final String HIERARCHY_LEVEL_NAME = "hierarchyLevelName";
    
    /**
     * The key is levelIDs, without the hierarchy prefix the neighbouring keys carry.
     */
    public static final String HIERARCHY_LEVELIDS = "levelIDs";
    
    public static final String HIERARCHY_LEVEL_TYPE = "hierarchyLevelType";
   
    public static final String HIERARCHY_VALUE_TYPE = "hierarchyValueType";
    
    /**
     * Negated flags: a true value means the hierarchy does not skip levels, or is not ragged.
     */
    public static final String HIERARCHY_NOT_SKIP_LEVEL = "notSkipLevel";
    
    public static final String HIERARCHY_NOT_RAGGED = "notRagged";
    
    public static final String HIERARCHY_DEFAULT = "hierarchyDefault";
    
    public static final String HIERARCHY_INCLUDED_IN_AV = "hierarchyIncludedInAV";
    
    /**
     * Distinct from LEVEL_ORDER, whose string is levelOrder.
     */
    public static final String HIER_LEVEL_ORDER = "hierLevelOrder";
    
    public static final String HIERARCHY_ATTRIBUTES = "hierarchyAttributes";

    
    public static final String HIERARCHY_ATTRIBUTE_NAME = "hierarchyAttributeName";
    
    public static final String HIERARCHY_ATTRIBUTE_EXPRESSION = "hierarchyAttributeExpression";
    
    public static final String HIERARCHY_ATTRIBUTE_ORDER = "hierarchyAttributeOrder";
    
    /**
     * Used as attribute type property for 'AddAttributeModel' class.
     */
    public static final String ATTRIBUTE_ROLE = "attributeType";
    
    /**
     * Used as for 'AddAttributeModel' class.
     */
    public static final String ATTRIBUTE_LANGUAGE = "attributeLanguage";
    
    /**
     * Used for level form of the hierarchy wizard action dialog.
     */
    public static final String ATTRIBUTE_AT_LEVEL = "attributeAtLevel";
    
    /**
     * Used for hierarchy of the hierarchy wizard action dialog.
     */
    public static final String ATTRIBUTE_AT_HIERARCHY = "attributeAtHierarchy";
    
    /**
     * Used for dimensions of the hierarchy wizard action dialog.
     */
    public static final String ATTRIBUTE_VISIBLE_FOR_ALL = "attributeVisibleForAll";
    
    /**
     * The dimensions
     */
    public static final String DIMENSIONS = "dimensions";
    
    /**
     * The String name of the dimension
     */
    public static final String DIMENSION_NAMES = "dimensionNames";

    /**
     * The fact column
     */
    public static final String MEASURE = "MEASURE2";
    
    /**
     * Calculated measures
     */
    public static final String CALCULATED_MEASURE = "CALCULATED_MEASURE2";
    
    /**
     * The plural keys are camel case, while MEASURE and CALCULATED_MEASURE above hold different
     * upper-case strings.
     */
    public static final String MEASURES = "measures";
    
    public static final String CALCULATED_MEASURES = "calculatedMeasures";
    
    /**
     * The constants carry an AV prefix but the key strings do not.
     */
    public static final String AV_CALCULATED_MEASURE_EXPRESSION = "measureExpression";
    public static final String AV_CALCULATED_MEASURE_TYPE = "measureType";
    
    public static final String AV_DEFAULT_MEASURE  = "defaultMeasure";
    
    // Property on the default measure indicating that it does not correspond to a column in the actual fact table
    public static final String IS_AV_DEFAULT_MEASURE = "isDefaultMeasure";
    
    public static final String AV_ALL_MEASURE = "allMeasure";

    /*
     *Source table setting property
     */
    public static final String AV_SOURCE_TABLE = "avSourceTable";          
    public static final String AV_SOURCE_TABLE_OWNER = "avSourceTableOwner";  
    
    public static final String MEASURE_ORDER = "measureOrder";
    
    
    public static final String AV_MEASURE_STORAGE = "measureStorage";
    
    public static final String CONSISTENT_SOLVE_SPEC = "consistentSolveSpec";
    
    
    /*
     * Define the storage segment property
     */
    public static final String AV_STORAGE_DIMENSION_IS_SPARSE = "dimIsSparse";
    /**
     * Storage segment keys are short forms with no AV prefix in the strings.
     */
    public static final String AV_STORAGE_DIMENSION_ORDER = "dimOrder";
    
    /**
     * Same string as DATA_TYPE above.
     */
    public static final String DATATYPE = "dataType";
    
    public static final String AV_DIMENSIONALITY_NAME = "dimensionalityName";
    
    /**
     * The distinct property for the StorageDimension class, indicating it is a distinct StorageDimension 
     */
    public static final String AV_DIMENSIONALITY_REFERENCES_DISTINCT = "distinct";
    
    
    public static final String AGGREGATION_METHOD = "aggregationMethod";
            
    public static final String MAP_QUERY = "mapQuery";
    
    public static final String MAP_WHERE_CLAUSE = "mapWhereClause";
    
    public static final String MAP_JOIN_CONDITION = "mapJoinCondition";
    
    public static final String KEY_EXPRESSION = "keyExpression";
    
    public static final String PARENT_KEY_EXPRESSION = "parentKeyExpression";
    
    public static final String MAP_EXPRESSION = "mapExpression";
    
    public static final String MAPPED_DIMENSION = "mappedDimension";
    
    public static final String FROM_CLAUSE = "fromClause";
        
    /**
     * The classification collection property
     */
    public static final String CLASSIFICATIONS = "classifications";
    
    /*
     * The property of classification
     */
    public static final String CLASSIFICATION_TYPE = "classificationType";
    /**
     * Classification keys all start with classification, unlike the short map keys above them.
     */
    public static final String CLASSIFICATION_VALUE = "classificationValue";
    public static final String CLASSIFICATION_LANGUAGE = "classificationLanguage";
    
    /*
     * Define the source schema name
     */    
    public static final String SOURCE_SCHEMA_NAME = "schemaName";
    
    /**
     * The key is schema, which is not the same string as SOURCE_SCHEMA_NAME, whose key is
     * schemaName.
     */
    public static final String SCHEMA = "schema";
    
    public static final String SOURCE_COLUMNS = "columns";
    
    public static final String ALIAS = "alias";
    
    /**
     * Single-group keys are upper case with no separator, while the plural and detail keys are
     * camel case.
     */
    public static final String CACHE_MEASURE_GROUP = "CACHEMEASUREGROUP";
    
    public static final String CACHE_MEASURE_GROUPS = "cacheMeasureGroups";
    
    public static final String CACHE_MEASURE_GROUP_ALL_SELECTED = "cacheMeasureGroupAllSelected";
    
    public static final String CACHE_MEASURE_GROUP_ALL_ACTIVE = "cacheMeasureGroupAllActive";
    
    public static final String CACHE_MEASURE_GROUP_MEASURES = "cacheMeasureGroupMeasures";
   
    public static final String CACHE_MEASURE_GROUP_MEASURE = "cacheMeasureGroupMeasure";

    public static final String CACHE_LEVEL_GROUP = "CACHELEVELGROUP";
    
    public static final String CACHE_LEVEL_GROUPS = "cacheLevelGroups";
    
    /**
     * The key string omits Dim although the constant name has it, while the state key below keeps
     * Dim.
     */
    public static final String CACHE_LEVEL_GROUP_DIM_HIER_LEVELS = "cacheLevelGroupHierLevels";
    
    public static final String CACHE_LEVEL_GROUP_DIM_HIER_LEVEL = "cacheLevelGroupHierLevel";
    
    public static final String CACHE_LEVEL_GROUP_PROCESS_MODE = "cacheLevelGroupProcessMode";
    
    public static final String CACHE_LEVEL_GROUP_DIM_HIER_LEVEL_STATE = "cacheLevelGroupDimHierLevelState";
    
}
