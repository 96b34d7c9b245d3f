/*
 * Loads an analytic view's definition from the Oracle data dictionary into an AnalyticView model.
 * The build method clears the view's dimensions and measures and prepares parameterized queries
 * keyed by view name and owner. It then runs them in a fixed order, and each anonymous row handler
 * adds to the same view object. Measures load before their classifications, the cache groups and
 * the default measure, and dimensions load before hierarchies and dimension classifications,
 * because later handlers look up objects that earlier handlers added. Two private helpers rebuild
 * the cache groups from sorted level-group rows, and the supportDistinct field carries a feature
 * check from build into the dimension handler.
 */
package oracle.hcs.av;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheLevelGroup;
import oracle.hcs.av.model.cache.AVCacheLevelGroupDimHierLevel;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupMeasure;
import oracle.hcs.db.model.AbstractAVDBObjectBuilder;
import oracle.hcs.util.FeatureMap;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Builder for the "ANALYTIC VIEW" object type: createObject makes an empty shell, and build fills
 * it from the dictionary queries.
 */
public class AVBuilder extends AbstractAVDBObjectBuilder<AnalyticView>	 {
  protected static final String AMERICAN = "AMERICAN";
  private static final String DESCRIPTION = "DESCRIPTION";
  private static final String CAPTION = "CAPTION";

  /**
   * The type string passed up matches the object_type value that the final default-measure query
   * filters on.
   */
  public AVBuilder(OracleDatabaseImpl provider) {
    super(provider, "ANALYTIC VIEW");
  }

  @Override
  protected boolean canBuildComponents() {
    return true;
  }

  @Override
  public AnalyticView createObject(String name, Schema schema, DBObjectID parameter) {
    // Only the identity of the view is set here: name, schema and ID. Its measures, dimensions and
    // other properties stay empty until build runs on it.
    AnalyticView objectAV = new AnalyticView();
    objectAV.setName(name);
    objectAV.setSchema(schema);
    objectAV.setID(parameter);

    return objectAV;
  }
  
  /**
   * Set by build when the connection supports REFERENCES_DISTINCT. When true, the dimension query
   * selects a seventh column and the dimension handler reads it.
   */
  private boolean supportDistinct;

  /**
   * Loads measures, calculated measures, dimensions, hierarchies, classifications,
   * cache groups, sharing and the default measure of the analytic view.
   */
  @AbstractDBObjectBuilder.PropertyBuilder({"description", "caption", "measures", "calculatedMeasures", "dimensions", "dimensionNames", "defaultMeasure", "consistentSolveSpec", "sharing"})
  public void build(final AnalyticView av) throws DBException {

    // Clear previously loaded dimensions, measures, and calculated measures
    av.removeAllDimensions();
    // Every handler below appends to the view, so earlier content is removed first and the same
    // view can be built again without doubling its dimensions or measures.
    av.removeAllMeasures();
    av.removeAllCalculatedMeasures();
    av.setForceCreate(true);
    
    // Check for referenses distinct
    Connections connections = Connections.getInstance();
    // The connection name identifies this database to the feature map, which decides whether the
    // references_distinct column is queried.
    String connName = connections.getConnectionName((OracleDatabaseImpl) getProvider());
    FeatureMap featureMap = FeatureMap.getInstance();
    if(featureMap.isSupported(connName, "REFERENCES_DISTINCT")) {
     supportDistinct = true;
    }

    // Select all dimension information
    StringBuilder selectDim = new StringBuilder();
    // Each row pairs one dimension with one of its key columns, so a dimension with several keys
    // yields several rows. The handler reads columns 1 to 6 by position.
    selectDim.append("SELECT dty.dimension_name, dty.dimension_alias, dty.dimension_type, ky.av_key_column, ky.ref_dimension_attr, dty.order_num");
    if (supportDistinct) {
      selectDim.append(", dty.references_distinct");
    }
    selectDim.append("\n FROM all_analytic_view_dimensions dty, all_analytic_view_keys ky \n");
    selectDim.append("WHERE dty.analytic_view_name = ? AND dty.owner = ?\n");
    selectDim.append(" and dty.owner = ky.owner and dty.analytic_view_name = ky.analytic_view_name and dty.dimension_alias = ky.dimension_alias\n");
    // Ordering by key order within each dimension means the key columns reach the handler in key
    // order, so the mapping arrays are extended in that order.
    selectDim.append(" ORDER BY dty.order_num, ky.order_num");
    // Each query binds the view name and then the owner, matching the order of its two
    // placeholders.
    final QueryWrapper wrapDimensionality = new QueryWrapper((Database) getProvider(), selectDim.toString(), new Object[] { av.getName(), av.getSchema() });
        
    // Each hierarchy is joined to its dimension row so that every row carries the dimension alias
    // the hierarchy handler looks up.
    final QueryWrapper wrapAVHierarchies = new QueryWrapper((Database) getProvider(),
        "SELECT cd.dimension_alias, hier_name, hier_alias, is_default\n" + 
        "FROM all_analytic_view_hiers ch, all_analytic_view_dimensions cd\n" + 
        "where ch.dimension_alias = cd.dimension_alias and ch.owner = cd.owner \n" + 
        "and ch.analytic_view_name = cd.analytic_view_name \n" + 
        "and ch.analytic_view_name = ? AND ch.owner = ? ORDER BY ch.owner, ch.order_num", new Object[] { av.getName(), av.getSchema() });

    // The left join keeps base measures that have no matching MEASURES column row. For those,
    // data_type comes back null and the handler treats it as NUMBER.
    final QueryWrapper wrapMeasure = new QueryWrapper((Database) getProvider(),
        "select meas.measure_name,meas.table_alias, meas.column_name, meas.aggr_function, columns.data_type, meas.order_num from all_analytic_view_base_meas meas left "
        + "join all_analytic_view_columns columns on meas.owner = columns.owner and meas.analytic_view_name = columns.analytic_view_name and meas.measure_name = columns.column_name and "
        + "columns.dimension_name is null and columns.hier_name = 'MEASURES' where meas.analytic_view_name = ? and meas.owner = ? order by meas.order_num",
        new Object[]{av.getName(), av.getSchema()});
    
    // Each row is matched by measure name, against base measures first and then against calculated
    // measures.
    final QueryWrapper wrapClassifications = new QueryWrapper((Database) getProvider(),
        "select measure_name,classification, value, language from all_analytic_view_meas_class "
        + " where analytic_view_name = ? and owner = ?  order by measure_name,language,classification",
        new Object[]{av.getName(), av.getSchema()});

    // Ordering by order_num adds the calculated measures to the view in their defined order.
    final QueryWrapper wrapDerivedMeasure = new QueryWrapper((Database) getProvider(),
        "select measure_name, meas_expression from all_analytic_view_calc_meas where analytic_view_name = ? and owner = ? order by order_num",
        new Object[]{av.getName(), av.getSchema()});    

    final QueryWrapper wrapAVClassfications = new QueryWrapper((Database) getProvider(),
        "select classification, value, language from all_analytic_view_class "
        + " where analytic_view_name = ? and owner = ? order by language,classification",
        new Object[]{av.getName(), av.getSchema()});
    
    // The cache handler depends on this sort. It detects a new level group only when
    // av_lvlgrp_order changes from one row to the next, so rows of one group must be adjacent.
    final QueryWrapper wrapCacheMeasureGroups = new QueryWrapper((Database) getProvider(),
        "select cache_type, dimension_alias, hier_alias, level_name, measure_name, av_lvlgrp_order from all_analytic_view_lvlgrps where analytic_view_name = ? and owner = ? order by av_lvlgrp_order, level_meas_order", new Object[] { av.getName(), av.getSchema() });
    
    final QueryWrapper wrapAVDimClassifications = new QueryWrapper((Database) getProvider(),
      "select dimension_alias, classification, value, language from all_analytic_view_dim_class "
      + " where analytic_view_name = ? and owner = ? order by language,classification", new Object[] { av.getName(), av.getSchema() });
      
    // Binds three values: the view's type, name and owner.
    final QueryWrapper wrapSharing = new QueryWrapper((Database) getProvider(), " select sharing from all_objects "
        + " where object_type = ? and object_name = ? and owner = ?", new Object[] { av.getType(), av.getName(), av.getSchema() });

    // Measures
    wrapMeasure.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet results) throws DBException {
        try {
          // Each row becomes one AVMeasure, added to the view in order_num order.
          while (results.next()) {
            String name = results.getString(1);
            
            String table = results.getString(2);
            String expr = results.getString(3);
            String aggr = results.getString(4);
            String type = results.getString(5);
            int order = results.getInt(6);
                        
            // A null type means the left join found no column row, and defaulting to NUMBER makes
            // such measures numeric. For example, a null type becomes "NUMBER", which then calls
            // setNumeric(true).
            if(type == null) type = "NUMBER";
            
            //Start by adding it to regular measure
            AVMeasure measure = new AVMeasure(name);
            measure.setMapExpression(expr);
            // The aggregation function becomes the measure's consistent solve spec, and the order
            // is stored as text, so 3 becomes "3".
            measure.setConsistentSolveSpec(aggr);
            measure.setMeasureOrder(Integer.toString(order));
            
            // Only the exact string NUMBER marks a measure numeric. Other data types such as
            // VARCHAR2 leave the numeric flag unset.
            if(type.equals("NUMBER"))
              measure.setNumeric(true);
            
            av.addMeasure(measure);
          }
        } catch (SQLException caught) {
          wrapMeasure.throwDBException(av, caught);
        }
      }
    });
    
    // Derived measures
    wrapDerivedMeasure.executeQuery(new QueryWrapper.QueryRunnable(){
      @Override
      public void processResultSet(ResultSet results) throws DBException{
        try {
          while (results.next()) {
            String name = results.getString(1); // Name of measure
            String expression = results.getString(2); // Expression
            
            AVCalculatedMeasure ocmeasure = new AVCalculatedMeasure(name);
            
            av.addCalculatedMeasure(ocmeasure);
            ocmeasure.setMeasureExpression(expression);
          }
        } catch (SQLException caught) {
          wrapDerivedMeasure.throwDBException(av, caught);
        }
      }
    });
    
    // Classifications
    wrapClassifications.executeQuery(new QueryWrapper.QueryRunnable(){
      @SuppressWarnings("synthetic-access")
      @Override
      public void processResultSet(ResultSet results) throws DBException{
        try {
          // One counter starts at zero and is shared across every classification row of every
          // measure. It is handed to the language-description helper with each caption,
          // description or language-tagged row.
          LanguageDescriptionsCount langDescriptionCount = new LanguageDescriptionsCount();
          langDescriptionCount.setDescriptionsCount(0);
          while (results.next()) {
            String measName = results.getString(1); // Name of measure
            String classification = results.getString(2); // CAPTION/DESC
            String value = results.getString(3); // caption/description
            // Null values become an empty string and other values are trimmed, so the helpers
            // never receive a null value.
            if(value != null) value = value.trim();
            else value = "";
            String language = results.getString(4);
            
            AVMeasure measureBuilder = av.findMeasure(measName);
            if(measureBuilder != null){
              // Captions, descriptions and any row that carries a language go to the
              // language-description helper. Only language-less classifications other than CAPTION
              // and DESCRIPTION go to setClassification. For example, ("UNITS", "CAPTION",
              // "Units", null) goes to the helper, while ("UNITS", "FORMAT", "x", null) goes to
              // setClassification.
              if(classification.equalsIgnoreCase(CAPTION) || classification.equalsIgnoreCase(DESCRIPTION) || language != null) {
                processLanguageDescriptions(langDescriptionCount, language, classification, value, measureBuilder, measureBuilder);
              } else
                setClassification(measureBuilder,classification, value, language);
            } else{
              // A name that matches no base measure is tried as a calculated measure, and rows
              // that match neither are skipped.
              AVCalculatedMeasure calcBuilder = av.findCalculatedMeasure(measName);
              if(calcBuilder != null){
                if(classification.equalsIgnoreCase(CAPTION) || classification.equalsIgnoreCase(DESCRIPTION) || language != null) {
                  processLanguageDescriptions(langDescriptionCount, language, classification, value, calcBuilder, calcBuilder);
                } else
                  setClassification(calcBuilder,classification, value, language);
              }
            }
          }
        } catch (SQLException caught) {
          wrapMeasure.throwDBException(av, caught);
        }
      }
    });

    // Select dimensions for the Analytic View
    wrapDimensionality.executeQuery(new QueryWrapper.QueryRunnable() {
      
      @Override
      public void processResultSet(ResultSet results) throws DBException {
        try {
          // Rows arrive one per key column. The first row for an alias creates the dimension, and
          // later rows for the same alias only append their key mapping.
          while (results.next()) {
            String dimName = results.getString(1);
            String alias = results.getString(2);
            String table = results.getString(3);
            String mapExpression = results.getString(4);
            String mapDimension = results.getString(5);
            int order = results.getInt(6);
            
            // The lookup is by alias, not name, so a dimension used twice under different aliases
            // becomes two entries.
            AVDimensionality dimensionalityBuilder = av.findDimensionalityForAlias(alias);
            if (dimensionalityBuilder != null) {
              // add dimensionality mapping
              dimensionalityBuilder.addMapExpression(mapExpression);
              dimensionalityBuilder.addMappedDimension(mapDimension);
              // The continue skips the creation code, so name, order and distinct flag come only
              // from the alias's first row. For example, alias TIME with keys K1 then K2 ends with
              // map expressions [K1, K2].
              continue;
            }
                          
            AVDimensionality newDimensionality = new AVDimensionality();
            newDimensionality.setName(dimName);
            newDimensionality.setDimensionalityName(dimName);
            newDimensionality.setDimensionAlias(alias);
            newDimensionality.setPhysicalOrder(order);
            
            // Single-element arrays seed the mappings that later rows for this alias extend.
            newDimensionality.setMapExpressions(new String[]{mapExpression});
            newDimensionality.setMappedDimensions(new String[]{mapDimension});
            
            // Column 7 exists only when the query added references_distinct. "Y" gives true and
            // any other value gives false.
            if(supportDistinct){
              newDimensionality.setDistinct(results.getString(7).equals("Y")? true : false);
            }
            
            av.addDimensionality(newDimensionality);
          }
        } catch (SQLException caught) {
          wrapDimensionality.throwDBException(av, caught);
        }
      }
    });

    // Hierarchies of each dimension
    wrapAVHierarchies.executeQuery(new QueryWrapper.QueryRunnable() {

      @Override
      public void processResultSet(ResultSet results) throws DBException {
        try {
          // Each row attaches one hierarchy to the dimension found by its alias, which is why
          // dimensions are loaded before this query runs.
          while (results.next()) {
            String dimAlias = results.getString(1);
            String hierName = results.getString(2);
            String hierAlias = results.getString(3);
            String def = results.getString(4);
            
            AVDimensionality dimensionalityBuilder = av.findDimensionalityForAlias(dimAlias);
            
            AVHierarchy hierAV = new AVHierarchy();
            hierAV.setName(hierName);
            hierAV.setHierarchyName(hierName);
            hierAV.setHierarchyAlias(hierAlias);
                       
            // Only "Y", in any case, marks the default hierarchy; "N" or any other value gives
            // false.
            Boolean defBool = false;
            if(def.equalsIgnoreCase("Y"))
              defBool = true;
            // Every hierarchy returned for the view is marked as included.
            hierAV.setHierarchyIncluded(true);
            hierAV.setHierarchyDefault(defBool);
            
            dimensionalityBuilder.addHierarchy(hierAV);            
          }
        } catch (SQLException caught) {
          wrapAVHierarchies.throwDBException(av, caught);
        }
      }
    });
    
    wrapAVClassfications.executeQuery(new QueryWrapper.QueryRunnable(){
      
      @SuppressWarnings("synthetic-access")
      @Override
      public void processResultSet(ResultSet results) throws DBException{
        try {
          // View-level classifications go to the processClassificationsResultSet helper, with the
          // view passed as both targets, just as the measure handler passes measureBuilder twice.
          processClassificationsResultSet(av, av, results);
        } catch (SQLException caught) {
          wrapAVClassfications.throwDBException(av, caught);
        }
      }
    });

    // ResultSet for Cache Measure Group
    wrapCacheMeasureGroups.executeQuery(new QueryWrapper.QueryRunnable() {

      @SuppressWarnings("synthetic-access")
      @Override
      public void processResultSet(ResultSet results) throws DBException {
        try {
          // first becomes true at the first change of av_lvlgrp_order. Until then, the measures
          // gathered belong to the first group and are not compared with anything.
          boolean first = false;
          // Marks that at least one row was seen. It gates creation of the first group here and
          // all processing after the loop.
          boolean firstMeasureProcessed = false;
          String dimAlias;
          String hierAlias;
          String levelAlias;
          String measureName;
          int lvlgrpOrder;
          // currentLvlgrpOrder and cacheType describe the level group being read, so its own cache
          // type is used when its levels are flushed.
          int currentLvlgrpOrder = 0;
          String cacheType = null;
          // acms collects measure groups in creation order, and cacheMeasureGroup is the group
          // that finished level groups are attached to.
          List<AVCacheMeasureGroup> acms = new ArrayList<AVCacheMeasureGroup>();
          AVCacheMeasureGroup cacheMeasureGroup = null;
          List<String> measureNames = new ArrayList<String>();
          List<LevelNameAndState> levelAliases = new ArrayList<LevelNameAndState>();
          // Holds the measures of the last finished level group, the baseline for deciding whether
          // the next level group can share its measure group.
          List<String> previousMeasureNames = new ArrayList<String>();
          while (results.next()) {
            int levelNameState = 0;
            String cache_type = results.getString(1); // CACHE_TYPE           
            dimAlias = results.getString(2); // DIMENSION_ALIAS
            hierAlias = results.getString(3); // HIER_ALIAS
            levelAlias = results.getString(4); // LEVEL_NAME
            measureName = results.getString(5); // MEASURE_NAME
            lvlgrpOrder = results.getInt(6); // AV_LVLGRP_ORDER
            // The first row creates the first measure group before any comparison, so a group
            // exists when the first level group is flushed.
            if(!firstMeasureProcessed) {
              firstMeasureProcessed = true; // first measure in the ReslutSet
              currentLvlgrpOrder = lvlgrpOrder; // fist lvlgrp in ResultSet with that order number
              cacheType = cache_type; // reset
              cacheMeasureGroup = new AVCacheMeasureGroup(); // first group
              acms.add(cacheMeasureGroup); // add first group to the list of groups
            }
            // Within one level group, each row carries either a level (level name set) or a
            // measure (level name null or empty).
            if(currentLvlgrpOrder == lvlgrpOrder) { // same lvlgrp (AV_LVVLRP_ORDER) represents same Cache Measure Group
                if ((levelAlias != null) && !levelAlias.isEmpty()) {
                    // set level state: 1, 2 or 3
                    levelNameState = 1;
                    // State 1 is a full dim.hier.level name, state 2 drops the dimension, and
                    // state 3 is the bare level. The hierarchy check runs last, so a missing
                    // hierarchy gives state 3 even when the dimension is missing too. For example,
                    // dim TIME, hier null and level YEAR give state 3 and the name "YEAR".
                    if ((dimAlias == null) || dimAlias.isEmpty())
                      levelNameState = 2;
                    if ((hierAlias == null) || hierAlias.isEmpty())
                      levelNameState = 3;

                    // add level to the list of levelNames
                    switch(levelNameState){
                      case 1:
                        levelAliases.add(new LevelNameAndState(dimAlias + "." + hierAlias + "." + levelAlias,
                            levelNameState));
                        break;
                      case 2:
                        levelAliases.add(new LevelNameAndState(hierAlias + "." + levelAlias,
                            levelNameState));
                        break;
                      case 3:
                        levelAliases.add(new LevelNameAndState(levelAlias,
                            levelNameState));
                        break;
                      default:
                        break;
                    }
                } else { // no level: the row names a measure
                  // add measure to the list of measureNames
                  measureNames.add(measureName);
                } // end add level to the list of levelNames
            } else { // lvlgrp changed AV_LVVLRP_ORDER as we are going through ResultSet
              // On the first change of order number, the gathered measures go into the first group
              // without comparison.
              if(!first) {
                first = true;
                addMeasuresToCacheMeasureGroup(measureNames, cacheMeasureGroup, false);
              } else {
                boolean measuresModified = false;
                // Two level groups share a measure group when their measure lists have the same
                // size and every current name appears in the previous list. Order is ignored, so
                // [A, B] matches [B, A].
                if(previousMeasureNames.size() == measureNames.size()) { // same number of measures
                  for(String name : measureNames)
                    if(!previousMeasureNames.contains(name)) {
                        measuresModified = true;
                        break;
                    }
                } else { // different number of measures than previous CacheMeasureGroup
                    measuresModified = true;
                }
              // A changed measure list starts a new measure group. Otherwise the finished level
              // group's levels join the current group, so one measure group can hold several level
              // groups.
              if(measuresModified == true) {
                    cacheMeasureGroup = new AVCacheMeasureGroup();
                    acms.add(cacheMeasureGroup);
                    addMeasuresToCacheMeasureGroup(measureNames, cacheMeasureGroup, false);
                }
              }
              
                // remember the measures of the finished lvlgrp
                previousMeasureNames.clear(); 
                // The copy must be taken before measureNames is cleared below.
                for(String name : measureNames)
                  previousMeasureNames.add(name);                
                // Each finished level group becomes exactly one AVCacheLevelGroup on the current
                // measure group, using the cache type read with its rows.
                addLevelsToCacheMeasureGroup(cacheType, levelAliases, cacheMeasureGroup);
                measureNames.clear(); // measureNames will be used from the initial state below
                levelAliases.clear(); // levelAliases will be used from the initial state below

                  // The row that triggered the change is the first row of the next level group.
                  // Its order, cache type and level or measure are recorded here so it is not
                  // lost.
                  currentLvlgrpOrder = lvlgrpOrder;
                  cacheType = cache_type;
                  if ((levelAlias != null) && !levelAlias.isEmpty()) {
                      // set level state: 1, 2 or 3
                      levelNameState = 1;
                      if ((dimAlias == null) || dimAlias.isEmpty())
                        levelNameState = 2;
                      if ((hierAlias == null) || hierAlias.isEmpty())
                        levelNameState = 3;
                      // add level to the list of levelNames
                      switch(levelNameState){
                        case 1:
                          levelAliases.add(new LevelNameAndState(dimAlias + "." + hierAlias + "." + levelAlias,
                              levelNameState));
                          break;
                        case 2:
                          levelAliases.add(new LevelNameAndState(hierAlias + "." + levelAlias,
                              levelNameState));
                          break;
                        case 3:
                          levelAliases.add(new LevelNameAndState(levelAlias,
                              levelNameState));
                          break;
                        default:
                          break;
                      }
                  } else { // no level: the row names a measure
                    // add measure to the list of measureNames
                    measureNames.add(measureName);
                  }
            } // end different AV_LVVLRP_ORDER (lvlgrp changed)
          } // end while ResultSet
        // The last level group is still unflushed after the loop, and the same comparison decides
        // whether its measures need a new group. For example, order 1 {SALES, UNITS} with level
        // TIME.CAL.YEAR, order 2 {SALES, UNITS} with PROD.STD.CAT, then order 3 {SALES}: orders 1
        // and 2 share one measure group with two level groups, and order 3 gets a second measure
        // group here.
        if(firstMeasureProcessed) { // measures of the last lvlgrp
          // With a single level group, first is still false, and its measures go straight into the
          // first group.
          if(!first) { // only one lvlgrp
            int measuresAll = 1;
            addMeasuresToCacheMeasureGroup(measureNames, cacheMeasureGroup, false);
          } else { // if measures found in previous group.
            boolean measuresModified = false;
            if(previousMeasureNames.size() == measureNames.size()) { // same number of qualified measures
                for(String name : measureNames)
                  if(!previousMeasureNames.contains(name)) {
                    measuresModified = true;
                    break;
                  }
            } else { // different number of measures than previous CacheMeasureGroup
              measuresModified = true;
            }
            if(measuresModified == true) {
                cacheMeasureGroup = new AVCacheMeasureGroup();
                acms.add(cacheMeasureGroup);
                addMeasuresToCacheMeasureGroup(measureNames, cacheMeasureGroup, false);
            }
          } // end CacheMeasureGroups
        } // end measures of the last lvlgrp
        // Groups are stored on the view only when rows were seen. With no rows, no cache measure
        // groups are set.
        if(firstMeasureProcessed) {
          // process the last CacheLevelGroup
          addLevelsToCacheMeasureGroup(cacheType, levelAliases, cacheMeasureGroup);
          AVCacheMeasureGroup[] cacheMeasureGroupsArray = acms.toArray(new AVCacheMeasureGroup[] {});
          av.setCacheMeasureGroups(cacheMeasureGroupsArray);
          // Post-processing all cache mearues groups
          for(AVCacheMeasureGroup cacheGroup : cacheMeasureGroupsArray) {
              AVCacheMeasureGroupMeasure[] cmgm = cacheGroup.getCacheMeasureGroupMeasures();
              // A group whose measure count equals the view's measure count is rewritten to a
              // single ALL entry. Only the count decides, not which names are present. For
              // example, in a view with 3 measures, a group [A, B, C] becomes [ALL] with the all
              // flags set.
              if(av.getMeasures().length == cmgm.length) {
                // a group holding every measure is shown as ALL
                measureNames.clear();
                // measureNames is reused as scratch space because the loop no longer needs it.
                measureNames.add(new String("ALL"));                
                addMeasuresToCacheMeasureGroup(measureNames, cacheGroup, true);
              }
          }
        }
        } catch (SQLException ex) {
          wrapCacheMeasureGroups.throwDBException(av, ex);
        }
      }
    });

    // Analytic View Dimension Classifications for End Users
    wrapAVDimClassifications.executeQuery(new QueryWrapper.QueryRunnable() {
      
      @Override
      public void processResultSet(ResultSet results) throws DBException {
        try {
          while (results.next()) {
            String dimAlias = results.getString(1);
            String classification = results.getString(2);
            String value = results.getString(3);
            String language = results.getString(4);
            
            AVDimensionality dimensionalityBuilder = av.findDimensionalityForAlias(dimAlias);
            // Dimension captions and descriptions go to setDescription without their language. All
            // other classifications keep their language through setClassification.
            if (!classification.equalsIgnoreCase(CAPTION) && 
                !classification.equalsIgnoreCase(DESCRIPTION)) {
              setClassification(dimensionalityBuilder,classification, value, language);
            }
            else {
              setDescription(dimensionalityBuilder, classification, value);
            }
          }
        } catch (SQLException caught) {
          wrapAVDimClassifications.throwDBException(av, caught);
        }
      }
    });

    // ResultSet for Sharing
    wrapSharing.executeQuery(new QueryWrapper.QueryRunnable() {

      @Override
      public void processResultSet(ResultSet results) throws DBException {
        try {
          // Each row replaces the sharing value, so with several rows the last one read wins.
          while (results.next()) {
            String sharingValue = results.getString(1);
            // getSharing turns the dictionary text into the value stored on the view.
            av.setSharing(AVBuilder.this.getSharing(sharingValue));
          }
        } catch (SQLException caught) {
          wrapSharing.throwDBException(av, caught);
        }
      }
    });


    // The join with all_objects on owner and name, limited to analytic views, reads the source
    // table, the default measure and the default aggregation.
    QueryWrapper wrap = new QueryWrapper((Database) getProvider(),
"select table_owner, table_name, default_measure, default_aggr from all_analytic_views aav " +  
    "join all_objects ao on aav.owner = ao.owner and aav.analytic_view_name = ao.object_name where " +
        "ao.object_type = 'ANALYTIC VIEW' and analytic_view_name = ? and aav.owner = ?  ", new Object[]{av.getName(), av.getSchema()});
      
    try {
      wrap.executeQuery(new QueryWrapper.QueryRunnable(){
        
        @Override
        public void processResultSet(ResultSet results) throws DBException {
          try {
            // Only the first row is read. With no row, the source table, default measure and solve
            // spec are left unchanged.
            if(results.next()){
              String tableOwner = results.getString(1);
              String table = results.getString(2);
              av.setavSourceTableOwner(tableOwner);
              av.setavSourceTable(table);
              
              String defaultMeasure = results.getString(3);
              String aggregation = results.getString(4);
              
              // Try to find the matching measure, if it can be found do the following
              // Mark builder with default measure
              // Mark builder with aggregation
              AVBaseMeasure defMeasure = av.findBaseMeasure(defaultMeasure);
              if(defMeasure != null){
                defMeasure.setDefaultMeasure(true);
                av.setDefaultMeasure(defMeasure.getName());
              }
              // The view-level solve spec is set from default_aggr whether or not the default
              // measure was found.
              av.setConsistentSolveSpec(aggregation);
            }
              
          } catch (SQLException caught) {
            wrap.throwDBException(av, caught);
          }
        }
      });    
    } catch (DBException dbe) {
      // A DBException from the query or from throwDBException reaches build's caller unchanged.
      throw dbe;
    }
          
  }
  
  /**
   * Replaces the group's whole measure list with one entry per name, in list order. The all flag
   * is written onto each entry and onto the group. With an empty list, the group's flag is not
   * written and its measure list becomes empty.
   */
  private void addMeasuresToCacheMeasureGroup(final List<String> measureNames,
      final AVCacheMeasureGroup cacheMeasureGroup, final boolean all) {
    List<AVCacheMeasureGroupMeasure> tmps = new ArrayList<AVCacheMeasureGroupMeasure>();
    for(String name : measureNames) {
      AVCacheMeasureGroupMeasure acmgm = new AVCacheMeasureGroupMeasure(name);
      if(all) {
        acmgm.setCacheMeasureGroupAllActive(true);
        cacheMeasureGroup.setCacheMeasureGroupAllSelected(true);
      } else {
          acmgm.setCacheMeasureGroupAllActive(false);
          cacheMeasureGroup.setCacheMeasureGroupAllSelected(false);
      }
      tmps.add(acmgm);
    }
    // Set all measures for the current CacheMeasureGroup
    cacheMeasureGroup.setCacheMeasureGroupMeasures(tmps.toArray(new AVCacheMeasureGroupMeasure[] {}));
  }
  
  /**
   * Every call adds exactly one new level group to the measure group, even for an empty level
   * list, and never replaces earlier ones. The levels are copied into a new array, so clearing the
   * list afterwards in build leaves the group unchanged.
   */
  private void addLevelsToCacheMeasureGroup(final String cacheType,
      final List<LevelNameAndState> levelNameAndStateList, AVCacheMeasureGroup cacheMeasureGroup) {
    AVCacheLevelGroup cacheLevelGroup = new AVCacheLevelGroup();
    // Set CACHE_TYPE (MATERIALIZED, VIRTUAL)
    cacheLevelGroup.setCacheLevelGroupProcessMode(cacheType);         
    List<AVCacheLevelGroupDimHierLevel> acglevels = new ArrayList<AVCacheLevelGroupDimHierLevel>();
    // Each level name travels with its state from the naming step, which tells whether the name
    // has three, two or one dotted parts.
    for(LevelNameAndState levelNamentrState : levelNameAndStateList) {
      // Create level in CacheLevelGroup
      AVCacheLevelGroupDimHierLevel acglevel = 
          new AVCacheLevelGroupDimHierLevel(levelNamentrState.name, levelNamentrState.state);
      acglevels.add(acglevel);
    }
    // Set levels for the cacheLevelGroup
    cacheLevelGroup.setCacheLevelGroupHierLevels(acglevels.toArray(new AVCacheLevelGroupDimHierLevel[] {}));
    // Set CACHE_TYPE attribute and levels for the current CacheLevelGroup
    cacheMeasureGroup.addCacheLevelGroup(cacheLevelGroup);
  }
  
  /**
   * Pairs a level name built in the cache handler with its state: 1 for dim.hier.level, 2 for
   * hier.level, 3 for a bare level.
   */
  private static class LevelNameAndState {
    public String name;
    public int state;
    
    public LevelNameAndState(final String name, final int state) {
      this.name = name;
      this.state = state;
    }
  }  
}
