package oracle.hcs.av.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.hcs.av.model.cache.AVCacheLevelGroup;
import oracle.hcs.av.model.cache.AVCacheLevelGroupDimHierLevel;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupMeasure;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.util.UIStringUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.property.Internal;

/**
 * This class defines a database analytic view object. A database analytic view defines an SQL and business-friendly interface to facilitate 
 * slice-and-dice analytics on top of one or more schema tables (star, snowflake, or flat/denormalized schemas).
 */
public class AnalyticView extends AbstractMappableSchemaObjectWithDesc {
  
  /**
   * Identifies this database object as an analytic view.
   */
  public static final String TYPE = "ANALYTIC VIEW";
  
  /**
   * Identifies that measures are using shared calculations.
   */
  public static final String MEASURE_SHARED="SHARED";
  
  // Not-mappable cause: the analytic view has no measures.
  public static final int MAP_NO_MEASURES = 1;
  
  public AnalyticView() {
	super();
  }
  
  public AnalyticView(HCSSchema schema, String name) {
	super();
	setSchema(schema);
	// setName also sets the map query to the name, because the map query starts out null.
	setName(name);
  }

  public AnalyticView(HCSSchema schema, String name, String source_table_owner, String source_table, String default_measure) {
    super();
    setSchema(schema);
    setName(name);
    setavSourceTable(source_table);
    setavSourceTableOwner(source_table_owner);
    setDefaultMeasure(default_measure);
  }
  
  @Override
  public String getType() {
    return TYPE;
  }
  
  /**
   * Specifies the owner of the data source table for this database analytic view.
   */
  public void setavSourceTableOwner(String source_table_owner){
	setProperty("avSourceTableOwner", source_table_owner);
  }
  public String getavSourceTableOwner(){
	return (String)getProperty("avSourceTableOwner");
  }
  
  /**
   * Returns whether the owner of the source table is the same as the
   * owner of the analytic view.
   * @return <code>true</code> if source table owner is the same as analytic view owner.
   * else returns <code>false</code>
   */
  public boolean getSourceOwnerSameAsAVOwner() {
		String sourceTableOwner = getavSourceTableOwner();
		Schema schema = getSchema();
		String avOwner = schema.getName();
		boolean returnFlag = false;
		// The comparison is exact and case-sensitive. A null source table owner gives false.
		if (avOwner.equals(sourceTableOwner)) {
			returnFlag = true;
		}
		return returnFlag;
  } 
  
  /**
   * Specifies the table name that is used as the data source for this database analytic view .
   */
  public void setavSourceTable(String source_table){
	setProperty("avSourceTable", source_table);
  }
  
  public String getavSourceTable(){
	return (String)getProperty("avSourceTable");
  }  
  
  /**
   * Specifies the default measure for the database analytic view.
   */
  public void setDefaultMeasure(String measure){
	setProperty("defaultMeasure", measure);
  }
  
  public String getDefaultMeasure(){
	return (String)getProperty("defaultMeasure");
  }  
  
  // Measures are Base and Derived measures language for the UI
  
  public AVMeasure[] getMeasures() {
    return (AVMeasure[]) getChildSupport("measures").getChildArray(AVMeasure.class);
  }
  
  public List<AVMeasure> getMeasuresList() {
	AVMeasure[] measures = getMeasures();
	// A new ArrayList is returned, so adding to it or removing from it does not change the view's
	// child measures.
	List<AVMeasure> measList = new ArrayList<AVMeasure>(Arrays.asList(measures));;
	return measList;
  }
  
  public void removeBaseMeasure(AVBaseMeasure avBaseMeas) {
	if (avBaseMeas != null) {
	  String baseMeasureType = avBaseMeas.getType();
	  // Any type other than AVMeasure.TYPE is treated as a calculated measure. A null argument
	  // does nothing.
	  if (baseMeasureType.equals(AVMeasure.TYPE)) {
		removeMeasure((AVMeasure) avBaseMeas);
	  } else {
		removeCalculatedMeasure((AVCalculatedMeasure) avBaseMeas);
	  }
	}
  }
  
  public void removeMeasure(AVMeasure toDelete) {
    getChildSupport("measures").removeChild(toDelete);
  }
  
  public void removeAllMeasures() {
	getChildSupport("measures").clearChildren();
  }
    
  public void setMeasures(AVMeasure[] new_measures) {
    getChildSupport("measures").setChildArray(new_measures);
  }
  
  public AVMeasure addMeasure(String newName) {
	AVMeasure newMeas = new AVMeasure(newName);
	getChildSupport("measures").addChild(newMeas);
	return newMeas;
  }
  
  public void addMeasure(AVMeasure new_measure) {
    getChildSupport("measures").addChild(new_measure);
    new_measure.getName();
  }
  
  public AVMeasure findMeasure(String find_name) {
	AVMeasure returnMeasure = null;
	AVMeasure[] measures = getMeasures();
	// Quotes are stripped before an exact, case-sensitive comparison. Null is returned when
	// nothing matches.
	find_name = UIStringUtils.stripDoubleQuotes(find_name);
	for (AVMeasure meas : measures) {
	  if (meas.getName().equals(find_name)) {
		returnMeasure = meas;
	    break;
	  }
	}
	return returnMeasure;
  }
  
  public AVCalculatedMeasure[] getCalculatedMeasures() {
    return (AVCalculatedMeasure[]) getChildSupport("calculatedMeasures").getChildArray(AVCalculatedMeasure.class);

  }
  
  public List<AVCalculatedMeasure> getCalculatedMeasuresList() {
	AVCalculatedMeasure[] calcMeasures = getCalculatedMeasures();
	List<AVCalculatedMeasure> calcMeasList = new ArrayList<AVCalculatedMeasure>(Arrays.asList(calcMeasures));
	return calcMeasList;
  }
  
  public void removeCalculatedMeasure(AVCalculatedMeasure toDelete) {
    getChildSupport("calculatedMeasures").removeChild(toDelete);
  }
  
  public void removeAllCalculatedMeasures() {
	getChildSupport("calculatedMeasures").clearChildren();
  }
  
  public void setCalculatedMeasures(AVCalculatedMeasure[] new_measures) {
	getChildSupport("calculatedMeasures").setChildArray(new_measures);
  }

  public void addCalculatedMeasure(AVCalculatedMeasure new_measure) {
	getChildSupport("calculatedMeasures").addChild(new_measure);
  }
  
  public AVCalculatedMeasure findCalculatedMeasure(String find_name) {
	AVCalculatedMeasure returnMeasure = null;
	AVCalculatedMeasure[] measures = getCalculatedMeasures();
	find_name = UIStringUtils.stripDoubleQuotes(find_name);
	for (AVCalculatedMeasure meas : measures) {
	  if (meas.getName().equals(find_name)) {
		returnMeasure = meas;
	    break;
	  }
	}
	return returnMeasure;
  }
  
  public AVBaseMeasure findBaseMeasure(String find_name) {
	// check Measure first
	AVBaseMeasure avBaseMeasure = findMeasure(find_name);  
	
	if( avBaseMeasure == null ) { 
		// Null means not found, so try Calc Measure	
		avBaseMeasure = findCalculatedMeasure(find_name);
	}
	
	return avBaseMeasure;	
  }
  
  public List<AVBaseMeasure>  getStoredAndCalculatedMeasures() {
	List<AVBaseMeasure> measureList = new ArrayList<AVBaseMeasure> ();
	// Stored measures come first, followed by calculated measures.
	measureList.addAll(getMeasuresList());
	measureList.addAll(getCalculatedMeasuresList());
	return measureList;
  }
  
  public boolean isNewMeasure(String measName) {
	// Only calculated measures are looked up. A name that matches a stored measure, or nothing at
	// all, yields true.
	boolean retMeas = true;
	AVCalculatedMeasure found = findCalculatedMeasure(measName);
	if (found != null) {
	  retMeas = found.isNewObject();
    }
	return retMeas; 
  }
  
  public StringBuffer getMeasureDependencies(String meas) {
	StringBuffer dependents = new StringBuffer();
	AVCalculatedMeasure[] calcArray = (AVCalculatedMeasure[]) 
		(getChildSupport("calculatedMeasures")).
		getChildArray(AVCalculatedMeasure.class);
	for (AVCalculatedMeasure cm  : calcArray) {
	  String depTest = cm.getMeasureExpression();
	  int pos = depTest.indexOf(meas);
	  if (pos >= 0) {
	    dependents.append(cm.getName() + ",");
	  }
	}
	// The result is a comma-separated list of the names of calculated measures whose expression
	// contains meas as text. The trailing comma is trimmed, and the buffer is empty when nothing
	// matches.
	if (dependents.toString().endsWith(",")) {
	  dependents.delete(dependents.length() - 1, dependents.length());
	}
	return dependents;
  }
  
  public AVDimensionality[] getDimensions() throws IllegalStateException{
    return (AVDimensionality[]) getChildSupport("dimensions").getChildArray(AVDimensionality.class);
  }
  
  public void setDimensions(AVDimensionality[] new_list) {
    getChildSupport("dimensions").setChildArray(new_list);
  }

  public void setDimensions(String[] names) {
    getChildSupport("dimensions").setChildArray(names);
  }

  public void addDimensionality(AVDimensionality new_dim) {
    getChildSupport("dimensions").addChild(new_dim);
    String new_dim_name = new_dim.getName();
    if (new_dim.getMapExpressions() == null && new_dim_name.equalsIgnoreCase("TIME")) {
      new_dim_name = "\"" + new_dim_name + "\"";
    }
  }
  
  public AVDimensionality findDimensionality(String dimensionalityName) {
    //field can have <schema name>.dimname or dimname
    String[] split = dimensionalityName.split("\\.");
    if (split.length == 2) {
      dimensionalityName = split[1]; 
    }

	AVDimensionality returnDim = null;
	AVDimensionality[] dims = getDimensions();
	dimensionalityName = UIStringUtils.stripDoubleQuotes(dimensionalityName);
	for (AVDimensionality dim : dims) {
	  // Matching is exact and case-sensitive after quote stripping. The first match wins, and null
	  // means not found.
	  if (dim.getName().equals(dimensionalityName)) {
		returnDim = dim;
	    break;
	  }
	}
	return returnDim;
  }
  
  public AVDimensionality findDimensionalityForAlias(String dimAlias) {
	//field could have <schema name>.dim_alias or just dim_alias
	String[] split = dimAlias.split("\\.");
	if (split.length == 2) {
	  dimAlias = split[1]; 
	}

	AVDimensionality returnDim = null;
	AVDimensionality[] dims = getDimensions();
	dimAlias = UIStringUtils.stripDoubleQuotes(dimAlias);
	for (AVDimensionality dim : dims) {
	  // Same rules as findDimensionality, applied to the dimension alias instead of the name.
	  if (dim.getDimensionAlias().equals(dimAlias)) {
		returnDim = dim;
	    break;
	  }
	}
	return returnDim;
  }
  
  public void removeAllDimensions() {
    getChildSupport("dimensions").clearChildren();
  }
  
  public String getConsistentSolveSpec() {
	return (String) getProperty("consistentSolveSpec");
  }

  public void setConsistentSolveSpec(String consistentSolveSpec) {
	  setProperty("consistentSolveSpec", consistentSolveSpec);
  }
  
  public void setMapQuery(String mapQuery) {
	setProperty("mapQuery", mapQuery);
  }
  
  public String getHierarchyAlias(String hierarchyName) {
	AVDimensionality[] dimArray =(AVDimensionality[]) 
		getChildSupport("dimensions").
		getChildArray(AVDimensionality.class);
	int dimLen = dimArray.length;
	for (int i = 0; i < dimLen; i++) {
	  AVHierarchy[] hier = dimArray[i].getHierarchies();
	  for (AVHierarchy h : hier) {
		// The first hierarchy match across all dimensionalities wins. With no match, the given
		// name itself is returned as the alias.
		if (h.getHierarchyName().equals(hierarchyName)) {
		  return h.getHierarchyAlias();
		}
	  }
	}
	return hierarchyName;
  }
  
  public String getMapQuery() {
	return (String) getProperty("mapQuery");
  }
  
  public void setMapWhereClause(String mapWhereClause) {
    setProperty("mapWhereClause", mapWhereClause);
  }
  
  public String getMapWhereClause() {
    return (String) getProperty("mapWhereClause");
  }
  
  public AVCacheMeasureGroup[] getCacheMeasureGroups() {
	return (AVCacheMeasureGroup[]) getChildSupport("cacheMeasureGroups").getChildArray(AVCacheMeasureGroup.class);
  }
  
  public void setCacheMeasureGroups(AVCacheMeasureGroup[] new_measureGroups) {
    getChildSupport("cacheMeasureGroups").setChildArray(new_measureGroups);
  }
  
  public void removeCacheMeasureGroup(AVCacheMeasureGroup toDelete) {
	getChildSupport("cacheMeasureGroups").removeChild(toDelete);
  }
  
  public void addCacheMeasureGroup(AVCacheMeasureGroup new_cacheMeasureGroup) {
    getChildSupport("cacheMeasureGroups").addChild(new_cacheMeasureGroup);
  }
  
  public void manageCacheMeasureGroupMeasureAdded() {
	// A new measure is not added to any cache group. The groups are only marked as edited.
	AVCacheMeasureGroup[] measureGroups = getCacheMeasureGroups();
	if (measureGroups != null && measureGroups.length > 0) {
	  for (AVCacheMeasureGroup measureGroup : measureGroups) {
		 measureGroup.setLifeCycleEditOccurred();
	  }
	}
  }
  
  public void manageCacheMeasureGroupMeasureRenamed(DBObjectProvider provider, String oldMeasureName, String newMeasureName) {
	String oldIntMeasureName;
	AVCacheMeasureGroup[] measureGroups = getCacheMeasureGroups();
	if (measureGroups != null && measureGroups.length > 0) {
	  for (AVCacheMeasureGroup measureGroup : measureGroups) {
		// set measure group as a lifecycle edit.
		measureGroup.setLifeCycleEditOccurred();
		// Loop thru cache measure group measures and find match
		AVCacheMeasureGroupMeasure[] measureGroupMeasures = measureGroup.getCacheMeasureGroupMeasures();
		for (AVCacheMeasureGroupMeasure measureGroupMeasure : measureGroupMeasures) {
		  // Stored names are internal. Each is turned into external form before the
		  // case-insensitive comparison with oldMeasureName, and the new name is stored in
		  // internal form.
		  oldIntMeasureName = measureGroupMeasure.getName();
		  String extMeasureName = provider.getExternalName(oldIntMeasureName);
		  if (extMeasureName.equalsIgnoreCase(oldMeasureName)) {
			// get the internal value of the new name
			String newIntMeasureName = provider.getInternalName(newMeasureName);
			// update the measure group measure
			measureGroupMeasure.setName(newIntMeasureName);
		  }
		}
	  }
	}
	
  }
  
  public void manageCacheMeasureGroupMeasureDelete(String measureToRemove) {
    AVCacheMeasureGroup[] measureGroupsArray = getCacheMeasureGroups();
    List<AVCacheMeasureGroup> measureGroupsToRemove = new ArrayList<AVCacheMeasureGroup>();
	if (measureGroupsArray != null && measureGroupsArray.length > 0) {
	  for (AVCacheMeasureGroup measureGroup : measureGroupsArray) {
	    // Every group is marked as edited before matching. At most one measure per group is
	    // removed.
	    measureGroup.setLifeCycleEditOccurred();
		AVCacheMeasureGroupMeasure[] measureArray = measureGroup.getCacheMeasureGroupMeasures();
    	AVCacheMeasureGroupMeasure removeMeasure = null;
    	boolean found = false;
    	for (AVCacheMeasureGroupMeasure m : measureArray) {
    		// The stored name is compared with measureToRemove as is, ignoring case, with no
    		// external or internal conversion.
    		if (m.getName().equalsIgnoreCase(measureToRemove)) {
    			found = true;
    			removeMeasure = m;
    			break;
    		}
    	}
		if (found) {
		  measureGroup.removeCacheMeasureGroupMeasure(removeMeasure);
		  if (measureGroup.getCacheMeasureGroupMeasures().length == 0) {
			// Collected here and removed after the loop
			measureGroupsToRemove.add(measureGroup);
		  }
		} 
	  }
	  // If no measure links left, remove the measure group
	  for (AVCacheMeasureGroup toBeRemoved : measureGroupsToRemove) {
		removeCacheMeasureGroup(toBeRemoved);
	  }
	  // If no measure groups left, set the measureGroups parent to null
	  if (getCacheMeasureGroups().length == 0) {
		setCacheMeasureGroups(null);
	  }
	}
  }
  
  public void manageCacheMeasureGroupHierarchyAliasRename(DBObjectProvider provider, AVHierarchy hierToBeRenamed, String oldHierAlias, String newHierAlias) {
	// Get the Dimension name via Hierarchy
	String dimensionName = hierToBeRenamed.getHierarchy().getDimension().getName();
	// Loop thru Dims until we find matching dimension and get the dimension alias
	AVDimensionality[] dimensionalities = getDimensions();
	String dimensionAlias = null;
	for (AVDimensionality dim : dimensionalities) {
	  if (dim.getDimension().getName().equalsIgnoreCase(dimensionName)) {
		// The hierarchy's dimension must be one of this view's dimensionalities. Otherwise
		// dimensionAlias stays null and the comparison below throws once any level is checked.
		dimensionAlias = provider.getExternalName(dim.getDimensionAlias());
		break;
	  }
	}
	// Get list of AVCacheMeasureGroups
	AVCacheMeasureGroup[] cacheMeasureGroups = getCacheMeasureGroups();
	if (cacheMeasureGroups != null && cacheMeasureGroups.length > 0) {
	  // Loop through all cacheMeasureGroups
	  for (AVCacheMeasureGroup measureGroup : cacheMeasureGroups) {
		measureGroup.setLifeCycleEditOccurred();
		AVCacheLevelGroup[] levelGroups = measureGroup.getCacheLevelGroups();
		// loop thru level Groups
		int len = levelGroups.length;
		for (int i = 0; i < len; i++) {
		  AVCacheLevelGroupDimHierLevel[] levelGroupLevels = levelGroups[i].getCacheLevelGroupHierLevels();
		  for (AVCacheLevelGroupDimHierLevel levelGroupLevel : levelGroupLevels) {
			// Get the dim.hier.level string
			String hierLevelString = levelGroupLevel.getName();
			// Use IdentifierElement to parse
			IdentifierElement IE = new IdentifierElement(hierLevelString, true);
			// Each level name is parsed into its dim, hier and level parts. The dimension part is
			// kept as parsed and the level part is carried over, so "D.CAL.YEAR" with old alias
			// CAL and new alias FISCAL becomes "D.FISCAL.YEAR".
			String dimTest = IE.getFirst();
			String hierTest = IE.getSecond();
			// Both alias comparisons ignore case. The dimension alias is compared in external
			// form.
			if (dimensionAlias.equalsIgnoreCase(dimTest)) {
			  if (oldHierAlias.equalsIgnoreCase(hierTest)) {
			    String newName = dimTest + "." + newHierAlias + "." + IE.getThird();	
			    levelGroupLevel.setName(newName);
			  }
			}
		  }
		}
	  }
	}
  }
  
  public void manageCacheMeasureGroupHierarchyIncludeChanged(DBObjectProvider provider, AVHierarchy hierWasRemoved, boolean wasIncluded, boolean isIncluded) {
	// Only a removal edits level names. Including a hierarchy only marks every cache measure group
	// as edited.
	if (!isIncluded) {
	  // Get hier alias of hierarchy that is being removed
	  String hierarchyAliasRemoved = hierWasRemoved.getHierarchyAlias();
	  // Get Dimension Name of hierarchy that is being removed
	  String dimensionNameRemoved = hierWasRemoved.getHierarchy().getDimension().getName();
	  // Get matching AVDimensionality and then find its DimensionAlias
	  AVDimensionality[] dimensionalities = getDimensions();
	  String dimensionAlias = null;
	  for (AVDimensionality dim : dimensionalities) {
		// Same dimension lookup as in the alias rename. A dimension with no matching
		// dimensionality leaves dimensionAlias null.
		if (dim.getDimension().getName().equalsIgnoreCase(dimensionNameRemoved)) {
          dimensionAlias = provider.getExternalName(dim.getDimensionAlias());
		  break;
		}
	  }
	  // Get list of AVCacheMeasureGroups
	  AVCacheMeasureGroup[] cacheMeasureGroups = getCacheMeasureGroups();
	  if (cacheMeasureGroups != null && cacheMeasureGroups.length > 0) {
		// Loop through all cacheMeasureGroups
		for (AVCacheMeasureGroup measureGroup : cacheMeasureGroups) {
			measureGroup.setLifeCycleEditOccurred();
			// Loop thru all LevelGroups for current measureGroup
			AVCacheLevelGroup[] levelGroups = measureGroup.getCacheLevelGroups();
			for (AVCacheLevelGroup levelGroup : levelGroups) {
				AVCacheLevelGroupDimHierLevel[] levelGroupHierLevels = levelGroup.getCacheLevelGroupHierLevels();
				// Only the first matching level is removed
				AVCacheLevelGroupDimHierLevel levelGroupHierLevelToRemove = null;
				boolean found = false;
				for (AVCacheLevelGroupDimHierLevel levelGroupHierLevel : levelGroupHierLevels) {
					// Get the dim.hier.level string
					String hierLevelString = levelGroupHierLevel.getName();
					// Use IdentifierElement to parse
					IdentifierElement IE = new IdentifierElement(hierLevelString, true);
					String dimTest = IE.getFirst();
					String hierTest = IE.getSecond();
					if (dimensionAlias.equalsIgnoreCase(dimTest)) {
						if (hierarchyAliasRemoved.equalsIgnoreCase(hierTest)) {
							levelGroupHierLevelToRemove = levelGroupHierLevel;
							found = true;
							break;
						}
					}
				}
				if (found) {
					levelGroup.removeCacheLevelGroupHierLevel(levelGroupHierLevelToRemove);
				}
			}
		}
	  }
	} else {
	  // Get list of AVCacheMeasureGroups
	  AVCacheMeasureGroup[] cacheMeasureGroups = getCacheMeasureGroups();
	  if (cacheMeasureGroups != null && cacheMeasureGroups.length > 0) {
		// Loop through all cacheMeasureGroups
		for (AVCacheMeasureGroup measureGroup : cacheMeasureGroups) {
			measureGroup.setLifeCycleEditOccurred();
		}
	  }
	}
  }
  
  public void manageAVCacheMeasureGroupDimensionAliasRename(DBObjectProvider provider, String oldDimAlias, String newDimAlias) {
	// Get list of AVCacheMeasureGroups
	AVCacheMeasureGroup[] cacheMeasureGroups = getCacheMeasureGroups();
	if (cacheMeasureGroups != null && cacheMeasureGroups.length > 0) {
	  // Loop through all cacheMeasureGroups
	  for (AVCacheMeasureGroup measureGroup : cacheMeasureGroups) {
		measureGroup.setLifeCycleEditOccurred();
		AVCacheLevelGroup[] levelGroups = measureGroup.getCacheLevelGroups();
		int len = levelGroups.length;
		// loop through all cacheLevelGroups
		for (int i = 0; i < len; i++) {
		  AVCacheLevelGroupDimHierLevel[] levelGroupLevels = levelGroups[i].getCacheLevelGroupHierLevels();
		  for (AVCacheLevelGroupDimHierLevel levelGroupLevel : levelGroupLevels) {
			// Get the dim.hier.level string
			String hierLevelString = levelGroupLevel.getName();
			// Use IdentifierElement to parse
			IdentifierElement IE = new IdentifierElement(hierLevelString, true);
			String dimTest = IE.getFirst();
			if (oldDimAlias.equalsIgnoreCase(dimTest)) {
			  // Only the first part is replaced. "OLD.H.L" with new alias NEW becomes "NEW.H.L".
			  // oldDimAlias is compared with the parsed part as given, with no external or
			  // internal conversion.
			  String newName = newDimAlias + "." + IE.getSecond() + "." + IE.getThird();
			  levelGroupLevel.setName(newName);
			}
		  }
		}
	  }
	}
  }

  public void manageCacheMeasureGroupDimensionalityAdded() {
	// Get list of AVCacheMeasureGroups
	AVCacheMeasureGroup[] cacheMeasureGroups = getCacheMeasureGroups();
	if (cacheMeasureGroups != null && cacheMeasureGroups.length > 0) {
	  for (AVCacheMeasureGroup measureGroup : cacheMeasureGroups) {
		 measureGroup.setLifeCycleEditOccurred();
	  }
	}
  }

  public void manageCacheMeasureGroupDimensionalityDeleted(String dimensionToBeDeleted) {
	// Get list of AVCacheMeasureGroups
	AVCacheMeasureGroup[] cacheMeasureGroups = getCacheMeasureGroups();
	if (cacheMeasureGroups != null && cacheMeasureGroups.length > 0) {
	List<AVCacheMeasureGroup> measureGroupsToRemove = new ArrayList<AVCacheMeasureGroup>();
	  for (AVCacheMeasureGroup measureGroup : cacheMeasureGroups) {
		measureGroup.setLifeCycleEditOccurred();
		AVCacheLevelGroup[] levelGroups = measureGroup.getCacheLevelGroups();
		List<AVCacheLevelGroup> levelGroupsToRemove = new ArrayList<AVCacheLevelGroup>();
		// Pruning cascades. Matching levels are removed, then level groups left empty, then
		// measure groups left with no level groups, and finally the whole collection. Each removal
		// runs after its scan, not inside it.
		for (AVCacheLevelGroup levelGroup : levelGroups) {
		  AVCacheLevelGroupDimHierLevel[] levelGroupHierLevels = levelGroup.getCacheLevelGroupHierLevels();
		  List<AVCacheLevelGroupDimHierLevel> removeList = new ArrayList<AVCacheLevelGroupDimHierLevel>();
		  boolean found = false;
		  for (AVCacheLevelGroupDimHierLevel levelGroupItem : levelGroupHierLevels) {
			// Get the level string
			String levelString = levelGroupItem.getName();
			// Use IdentifierElement to parse
			IdentifierElement IE = new IdentifierElement(levelString, true);
			// Grab dim alias
			String dimTest = IE.getFirst();
			// The argument is compared with the dimension alias part of each level name, not with
			// the dimension name.
			if (dimensionToBeDeleted.equalsIgnoreCase(dimTest)) {
				found = true;
				removeList.add(levelGroupItem);
			}
		  }
		  if (found) {
			// Remove the AVCacheLevelGroupDimLevels that hold the matching dimAlias.Hier
			for (AVCacheLevelGroupDimHierLevel levelItem : removeList) { 
			  levelGroup.removeCacheLevelGroupHierLevel(levelItem);
			}
		
			// If no levels left, remove the levelGroup
			if (levelGroup.getCacheLevelGroupHierLevels().length == 0) {
			// Collected here and removed after the loop
			levelGroupsToRemove.add(levelGroup);
			}
		  }
		}
		// Remove the emptied level groups
		for (AVCacheLevelGroup toBeRemoved : levelGroupsToRemove) {
		measureGroup.removeCacheLevelGroup(toBeRemoved);
		}
		//remove measure groups if no levelLinks exist
		if (measureGroup.getCacheLevelGroups().length == 0){
			measureGroupsToRemove.add(measureGroup);
		}
	  }
	  //remove the measureGroups required
	  for (AVCacheMeasureGroup rem : measureGroupsToRemove) {
		removeCacheMeasureGroup(rem);
	  }
	  // If no measure groups left, set the measureGroups parent to null
	  if (getCacheMeasureGroups().length == 0) {
		setCacheMeasureGroups(null);
	  }
	}
  }

  /**
  * Sets the name of this object in external form.
  * @param newName the new external name
  */
  @Override
  public void setName(String newName) {
    String oldViewName = getName();
    // The old name must be read before super.setName replaces it. The map query follows the view
    // name only while it is unset or still equal to that old name. Example: renaming SALES to
    // SALES2 turns a map query of "SALES" into "SALES2", but a map query of "SALES_MV" is kept.
    super.setName(newName);
    String mapQuery = getMapQuery();
    if (mapQuery == null 
        || mapQuery.equals(oldViewName)) {
      setMapQuery(newName);
    }
  }

  /**
  * Indicates whether a capability of this object is supported by a specified database. 
  * @param capability is the property of interest
  * @return <code>true</code> if the capability is supported for this 
  * object
  * Currently returns true for all capabilities unless overriden in a specific object.
  */
  public boolean isSupported(String capability) {
    return true; // AVs are supported everywhere
  }

  
  /**
   * {@inheritDoc}
   * @see oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc#getNotMappableCause()
   */
  @Override
  public int getNotMappableCause() {
    int returnFlag = 0;
    // 0 means mappable. Only stored measures are counted, so a view with only calculated measures
    // still reports MAP_NO_MEASURES.
    if (getMeasures().length == 0) {
      returnFlag = MAP_NO_MEASURES;
    }
    return returnFlag;
  }
  
  /**
   * Returns a Map of AVDimensionality names to the actual AttributeDimension that the dimensionality defines.
   * @param dimensionSource is an opaque object to the model. It contains a list of the attribute dimensions
   * requested by the analytic view.
   * @return Map of AVDimensionality names to the actual AttributeDimension that the dimensionality defines.
   */
  @Internal
  public Map<String, AttributeDimension> getDimensionMap(Object dimensionSource) {
    // LinkedHashMap keeps the keys in dimensionality order, which getDimensions(Object) relies on
    // for its array order.
    Map<String, AttributeDimension> ret = new LinkedHashMap<String, AttributeDimension>();
    // dimensionSource must be a List of AttributeDimension. The cast is unchecked, so a wrong
    // element type fails only while iterating.
    List<AttributeDimension> dimensionNames = (List<AttributeDimension>) dimensionSource;
    for (AVDimensionality dim : getDimensions()) {
      for (AttributeDimension avDimname : dimensionNames) {
          // Dimensionalities with no matching attribute dimension are left out. If several
          // attribute dimensions share a name, the last one wins.
          if (dim.getName().equals(avDimname.getName())) {
            ret.put(dim.getName(), avDimname);
          }
      }
    }
    return ret;
  }
  
  /**
   * Returns the list of AttributeDimension objects that the analytic view referenced.
   * @param dimensionSource is an opaque object to the model. It contains a list of the attribute dimensions
   * requested by the analytic view.
   * @return array of the AttributeDimension objects that the dimensionalities define.
   */
  @Internal
  public AttributeDimension[] getDimensions(Object dimensionSource) {
    int index = 0;
    Map<String, AttributeDimension> dimMap = getDimensionMap(dimensionSource);
    // The array length equals the number of matched dimensionalities, which can be fewer than
    // getDimensions().
    AttributeDimension[] ret = new AttributeDimension[dimMap.keySet().size()];
    for (String key : dimMap.keySet()) {
      AttributeDimension dim = dimMap.get(key);
      ret[index++] = dim;
    }
    return ret;
  }
  
  public AttributeDimension findDimension(Object dimensionSource, String find_name) {
    AttributeDimension returnDim = null;
    AttributeDimension[] dims = getDimensions(dimensionSource);
    find_name = UIStringUtils.stripDoubleQuotes(find_name);
    for (AttributeDimension dim : dims) {
      if (dim.getName().equals(find_name)) {
        returnDim = dim;
        break;
      }
    }
    return returnDim;
  }
  
  public AttributeDimension findDimension(Object dimensionSource, AVDimensionality avDim) {
    return findDimension(dimensionSource, avDim.getName());
  }
  
  @Internal
  public boolean isMeasuresAndCalcMeasuresSelected() {
	boolean returnSelected = false;
	boolean storedSelected = false;
	AVMeasure[] storedMeasures = getMeasures();
	AVCalculatedMeasure[] calculatedMeasures = getCalculatedMeasures();
	for (AVMeasure aM : storedMeasures) {
	  // True only when at least one stored measure and at least one calculated measure are
	  // selected.
	  if (aM.isSelected()) {
		storedSelected = true;
		break;
	  }
	}
	if (storedSelected) {
	  if (calculatedMeasures.length > 0) {
		for (AVCalculatedMeasure aCM : calculatedMeasures) {
		  if (aCM.isSelected()) {
			returnSelected = true;
			break;
		  }
		}
	  }	  
	}
	return returnSelected;
  }
  
}
