/*
 * Validates an analytic view's properties before the view is saved, throwing a ValidationException
 * with a localized message at the first rule that fails. validateObjectProperty filters out some
 * properties and passes the rest to the superclass, whose property validators check dimensions,
 * measures, the source table and cache measure groups. validateSource records the schema, object
 * name, type and source metadata in fields before it checks the source table, and the public
 * getters expose those values. All checks read only newView; oldView is never consulted.
 */
package oracle.hcs.av;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheMeasureGroup;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.util.SourceValidator;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.validators.DBObjectValidator;
import oracle.javatools.db.validators.SchemaObjectValidator;
import oracle.javatools.db.validators.ValidationException;

public class AVValidator extends SchemaObjectValidator<AnalyticView>
  implements SourceValidator
{
  private String schemaName;
  private String objectName;
  private String objectType;
  private SourceMetadata sourceMetaData;
  private final String SOURCE_QUERY_XML_FILE = "sourcequeries.xml";
  private OracleDatabaseImpl db;

  public AVValidator(DBObjectProvider provider)
  {
    super(provider);
    // The provider must be an OracleDatabaseImpl; any other provider type makes this cast throw
    // ClassCastException.
    this.db = ((OracleDatabaseImpl)getProvider());
  }

  public void validateObjectProperty(AnalyticView oldView, AnalyticView newView, String propertyName)
    throws ValidationException
  {
    // A view flagged to skip validation passes every property unchecked.
    if (newView.isSkipValidation())
    {
      return;
    }
    if (propertyName.equalsIgnoreCase("caption"))
    {
      return;
    }
    // Matches any property whose lowercase name contains "description", so "longDescription" is
    // skipped as well as "description".
    if (propertyName.toLowerCase().indexOf("description") != -1)
    {
      return;
    }
    super.validateObjectProperty(oldView, newView, propertyName);
  }

  @DBObjectValidator.PropertyValidator("dimensions")
  public void validateDimensionality(AnalyticView oldView, AnalyticView newView)
    throws ValidationException
  {
    // A view must have at least one dimension; every later check in this method runs per
    // dimension, in the order below.
    if (newView.getDimensions().length == 0)
    {
      throw new ValidationException(newView, HCSArb.get("AV_VALIDATE_DIMENSIONS_ERROR"));
    }
    DBObjectProvider provider = getProvider();
    for (AVDimensionality dimensionality : newView.getDimensions())
    {

      AttributeDimension dimension = dimensionality.getDimension();
      // The determines-key check runs only when exactly one attribute is mapped; with two or more
      // mapped attributes it is skipped.
      if (dimensionality.getMappedDimensions().length == 1)
      {
        validateDimensionalityMapping(dimensionality.getMappedDimensions()[0], dimension, newView);
      }
      validateHierarchies(newView, dimensionality, dimensionality.getHierarchies());

      // Only entries that are exactly the empty string count as empty; an entry of spaces passes.
      if (isMappingExpressionEmpty(dimensionality.getMapExpressions()))
      {
        throw new ValidationException(newView, HCSArb.get("AV_VALIDATE_EMPTY_KEY_SOURCE_MAPPING_ERROR"));
      }
      if (isMappingExpressionEmpty(dimensionality.getMappedDimensions()))
      {
        throw new ValidationException(newView, HCSArb.get("AV_VALIDATE_EMPTY_DIMENSION_ATTRIBUTE_MAPPING_ERROR"));
      }
      DimensionLevel[] levels = dimension.getLevels();
      for (String mappedAttribute : dimensionality.getMappedDimensions())
      {
        for (DimensionLevel level : levels)
        {
          // A mapped attribute may not name the key of a level that skips null values. For
          // example, mapping attribute CITY_ID when a level has key CITY_ID and skip-nulls set
          // raises an error.
          if ((mappedAttribute.equals(level.getLevelKey())) && (level.getLevelSkipNullValues()))
          {

            throw new ValidationException(newView, HCSArb.format("AV_VALIDATE_DIM_ATTR_REFERENCE_LEVEL_WITH_SKIP_NULL", 
              new Object[] { mappedAttribute }));
          }
        }
      }
      String alias = dimensionality.getDimensionAlias();
      // Rejects a null or empty alias.
      if (((alias != null) && (alias.length() == 0)) || (alias == null))
      {
        throw new ValidationException(newView, HCSArb.get("NO_ALIAS_HIERARCHY_DIMENSION_ERROR"));
      }
      String externalName = null;
      try
      {
        externalName = provider.getExternalName(alias);
        provider.validateName("ATTRIBUTE DIMENSION", externalName);
      }
      catch (InvalidNameException e)
      {
        throw new ValidationException(newView, HCSArb.get("ATTRIBUTE_DIMENSION_ALIAS_ERROR_NAME"));
      }
      // Round-tripping through the external name gives the alias in the provider's internal form
      // before it is compared with the other dimensions.
      alias = provider.getInternalName(externalName);
      AVDimensionality[] allDimensionalities = newView.getDimensions();
      int count = 0;
      for (AVDimensionality other : allDimensionalities) {
        // The count includes this dimension itself, so only a count above one is a duplicate. The
        // comparison is case-sensitive and uses the other dimensions' aliases as stored.
        if (other.getDimensionAlias().equals(alias))
          count++;
      }
      if (count > 1)
      {
        throw new ValidationException(newView, HCSArb.format("ATTRIBUTE_DIMENSION_ALIAS_ERROR_DUPLICATE_NAME", 
          new Object[] { alias }));
      }
    }
  }

  private boolean isMappingExpressionEmpty(String[] expressions)
  {
    // Returns true when any element equals "", and false for an array with no elements.
    List expressionList = Arrays.asList(expressions);
    return expressionList.contains("");
  }

  // A multi-level dimension needs at least one level whose determines keys reference a level key.
  private void validateDimensionalityMapping(String mappedAttribute, AttributeDimension dimension, AnalyticView view)
    throws ValidationException
  {
    // A dimension with zero or one level passes without a determines-key check.
    if (dimension.getLevels().length > 1)
    {
      boolean found = false;
      DimensionLevel[] levels = dimension.getLevels();
      for (DimensionLevel level : levels)
      {
        String[] determinesKeys = level.getLevelDeterminesKeys();
        for (String key : determinesKeys)
        {
          // Succeeds when any determines key of any level equals some level's key. For example, a
          // level whose determines keys include MONTH_ID passes when another level has key
          // MONTH_ID.
          if (findLevelByAttributeKey(dimension, key) != null)
            found = true;
        }
      }
      if (!found)
        throw new ValidationException(view, HCSArb.format("ATTRIBUTE_DIMENSION_LEVEL_MISSING_DETERMINES", 
          new Object[] { dimension.getName() }));
    }
  }

  /**
   * Returns the first level whose non-null key equals attributeKey exactly, or null when none
   * does.
   */
  private DimensionLevel findLevelByAttributeKey(AttributeDimension dimension, String attributeKey)
  {
    for (DimensionLevel level : dimension.getLevels())
    {
      String levelKey = level.getLevelKey();
      if ((levelKey != null) && (levelKey.equals(attributeKey)))
        return level;
    }
    return null;
  }

  private void validateHierarchies(AnalyticView view, AVDimensionality dimensionality, AVHierarchy[] hierarchies)
    throws ValidationException
  {
    DBObjectProvider provider = getProvider();
    // Each dimension needs at least one hierarchy.
    if (hierarchies.length == 0)
    {
      throw new ValidationException(view, HCSArb.get("EMPTY_HIERARCHY_DIMENSION_ERROR"));
    }
    for (AVHierarchy hierarchy : hierarchies)
    {
      String alias = hierarchy.getHierarchyAlias();
      if (((alias != null) && (alias.length() == 0)) || (alias == null))
      {
        throw new ValidationException(view, HCSArb.get("NO_ALIAS_HIERARCHY_ERROR"));
      }
      String externalName = null;
      try
      {
        externalName = provider.getExternalName(alias);
        provider.validateName("HIERARCHY", externalName);
      }
      catch (InvalidNameException e)
      {
        throw new ValidationException(view, HCSArb.get("HIERARCHY_ALIAS_ERROR_NAME"));
      }
      alias = provider.getInternalName(externalName);
      AVHierarchy[] dimensionHierarchies = dimensionality.getHierarchies();
      int count = 0;
      for (AVHierarchy other : dimensionHierarchies) {
        // Only included hierarchies are counted, and case is ignored. For example, included
        // aliases "TIME_HIER" and "time_hier" give a count of 2 and fail; if one of them is
        // excluded, the count is 1 and they pass.
        if ((other.isHierarchyIncluded()) && (alias.equalsIgnoreCase(other.getHierarchyAlias())))
        {
          count++;
        }
      }
      if (count > 1)
        throw new ValidationException(view, HCSArb.format("HIERARCHY_ALIAS_ERROR_DUPLICATE_NAME", 
          new Object[] { alias }));
    }
  }

  @DBObjectValidator.PropertyValidator("calculatedMeasures")
  public void validateCalculatedMeasures(AnalyticView oldView, AnalyticView newView)
    throws ValidationException
  {
    Properties properties = new Properties();
  }

  @DBObjectValidator.PropertyValidator("measures")
  public void validateMeasures(AnalyticView oldView, AnalyticView newView)
    throws ValidationException
  {
    // Measures are checked in two passes. First, every map expression must be a valid measure
    // name; then, unless the view is force-created, each one must match a source column.
    if (newView.getMeasures().length == 0)
    {
      throw new ValidationException(newView, HCSArb.get("AV_VALIDATE_MEASURES_ERROR"));
    }
    for (AVMeasure measure : newView.getMeasures())
    {
      String mapExpression = measure.getMapExpression();
      try
      {
        getProvider().validateName("MEASURE2", mapExpression);
      }
      catch (InvalidNameException e)
      {
        throw new ValidationException(newView, HCSArb.format("AV_VALIDATE_MEASURES_INVALID_MAP_ERROR", 
          new Object[] { mapExpression, measure.getName() }));
      }
    }
    if (!newView.isForceCreate())
    {
      List sourceColumns = newView.getSourceColumns();
      int unused = 0;
      for (AVMeasure measure : newView.getMeasures())
      {
        String mapExpression = measure.getMapExpression();

        boolean found = false;
        for (ColumnIdentifier column : (List<ColumnIdentifier>)sourceColumns)
        {
          String identifier = column.getIdentifier();
          // A double-quoted identifier has all of its quote marks removed before comparison. For
          // example, "\"SALES\"" matches the map expression SALES. The comparison is
          // case-sensitive, so an unquoted Sales does not match SALES.
          if ((identifier.startsWith("\"")) && (identifier.endsWith("\"")))
          {
            identifier = identifier.replace("\"", "");
          }
          if (identifier.equals(mapExpression))
          {
            found = true;
            break;
          }
        }
        if (!found)
          throw new ValidationException(newView, HCSArb.format("AV_VALIDATE_MEASURES_MAP_ERROR", 
            new Object[] { mapExpression, measure.getName() }));
      }
    }
  }

  @DBObjectValidator.PropertyValidator("avSourceTable")
  public void validateSource(AnalyticView oldView, AnalyticView newView)
    throws ValidationException
  {
    String sourceTable = newView.getavSourceTable();
    boolean forceCreate = newView.isForceCreate();
    // A null, empty or whitespace-only source table name is rejected, even when the view is
    // force-created.
    if ((sourceTable == null) || (sourceTable.trim().length() == 0))
    {
      throw new ValidationException(newView, HCSArb.get("AV_VALIDATE_SOURCE_TABLE_ERROR"));
    }
    // These fields are set before the source check runs, so the getters report this view while it
    // runs.
    String schema = newView.getSchema().getName();
    setSchemaName(schema);
    setObjectName(newView.getName());
    setObjectType(newView.getType());
    setSourceMetadata();
    sourceTable = this.db.getExternalName(sourceTable);

    // A source table owned by a schema other than the view's is qualified with its owner. For
    // example, schema HR, owner SALES and table T give "SALES.T".
    if (!schema.equals(newView.getavSourceTableOwner())) {
      sourceTable = newView.getavSourceTableOwner() + "." + sourceTable;
    }
    // A non-null result reports a problem with the source table.
    String error = validateSource(sourceTable);
    // A force-created view still runs the source check but ignores its result.
    if ((!forceCreate) && (error != null))
    {
      throw new ValidationException(newView, HCSArb.getString("VALIDATION_ERROR_AV_INVALID_SOURCE_TABLE"));
    }
  }

  private void setSchemaName(String schemaName)
  {
    this.schemaName = schemaName;
  }

  private void setObjectName(String objectName)
  {
    this.objectName = objectName;
  }

  private void setObjectType(String objectType)
  {
    this.objectType = objectType;
  }

  private void setSourceMetadata()
  {
    // A new SourceMetadata is built on each source validation, using the provider's current
    // connection.
    this.sourceMetaData = new SourceMetadata("sourcequeries.xml", this.db.getConnection());
  }

  public String getSchemaName() {
    return this.schemaName;
  }

  public String getUpdObjectName() {
    return this.objectName;
  }

  public String getUpdObjectType() {
    return this.objectType;
  }

  public SourceMetadata getSourceMetadata() {
    return this.sourceMetaData;
  }

  @DBObjectValidator.PropertyValidator("cacheMeasureGroups")
  public void validateCacheMeasureGroup(AnalyticView oldView, AnalyticView newView)
    throws ValidationException
  {
    AVCacheMeasureGroup[] cacheMeasureGroups = newView.getCacheMeasureGroups();
    // A view with no cache measure groups passes; each group that does exist must list at least
    // one measure.
    for (AVCacheMeasureGroup group : cacheMeasureGroups)
    {
      if (group.getCacheMeasureGroupMeasures().length == 0)
      {
        throw new ValidationException(newView, HCSArb.get("AV_VALIDATE_CACHE_MEASURE_GROUP_ERROR"));
      }
    }
  }

  public DBObjectValidator.NamespaceType getNamespaceType() {
    return DBObjectValidator.NamespaceType.SCHEMA;
  }
}
