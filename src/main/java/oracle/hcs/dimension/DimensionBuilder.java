/*
 * Loads an attribute dimension's definition from the ALL_ATTRIBUTE_DIM* data dictionary views into
 * an AttributeDimension model. createObject makes the empty model and records its schema name in a
 * field that the source callback later compares with table owners, so it must run on this builder
 * before build. buildDetails clears attributes and levels and delegates to build, which runs
 * twelve parameterized queries in a fixed order, each with an anonymous callback that fills one
 * part of the model. Levels are loaded before keys, alternate keys, determined attributes and
 * level classifications, which look levels up by name, and sources before attributes, whose alias
 * mapping reads them. getRootDataType is a standalone string helper.
 */
package oracle.hcs.dimension;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import oracle.hcs.db.model.AbstractAVDBObjectBuilder;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.Source;
import oracle.hcs.db.source.Synonym;
import oracle.hcs.db.source.Table;
import oracle.hcs.db.source.View;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.model.JoinPath;
import oracle.hcs.dimension.model.OrderByClause;
import oracle.javatools.db.AbstractDBObjectBuilder;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.execute.QueryWrapper;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class DimensionBuilder extends AbstractAVDBObjectBuilder<AttributeDimension> {

  /**
   * Schema of the most recent createObject call; build reads it to decide whether a source whose
   * type is not found is a Table or a Synonym.
   */
  private String schemaName;

  // keys
  private static final String DESCRIPTION = "DESCRIPTION";
  /**
   * Classification names compared case-insensitively; rows with either name go through
   * language-description handling instead of setClassification.
   */
  private static final String CAPTION = "CAPTION";

  /**
   * Registers this builder for the "ATTRIBUTE DIMENSION" object type with the superclass.
   */
  public DimensionBuilder(OracleDatabaseImpl db) {
    super(db, "ATTRIBUTE DIMENSION");
  }

  @Override
  protected boolean canBuildComponents() {
    return true;
  }

  /**
   * Besides building the empty model, this overwrites schemaName, so a later build classifies
   * unresolved sources against this schema.
   */
  @Override
  public AttributeDimension createObject(String name, Schema schema, DBObjectID id) {
    AttributeDimension newDim = new AttributeDimension();
    schemaName = schema.getName();
    newDim.setName(name);
    newDim.setSchema(schema);
    newDim.setID(id);
    return newDim;
  }

  /**
   * The annotation ties these property names to this method; whichever is requested, the whole
   * dimension is reloaded through build.
   */
  @AbstractDBObjectBuilder.PropertyBuilder( { "caption", "dimensionType", "levels", "attributes", "hierarchyDefault",
      "allMemberCaption", "allMemberDescription", "allMemberName", "sharing" })
  public void buildDetails(AttributeDimension dim) throws DBException, SQLException, IOException,
      JAXBException {

    Database db = (Database) getProvider();
    dim.removeAllAttributes();
    dim.removeAllLevels();

    try {
      build(dim);
    } catch (DBException e) {
      throw e;
    }

  }

  /**
   * Each query below binds the dimension name and its Schema object as owner, so it only sees rows
   * for this one dimension.
   */
  public void build(AttributeDimension dim) throws DBException, SQLException {

    final AttributeDimension dimension = dim;
    Database db = (Database) getProvider();
    dimension.removeAllAttributes();
    dimension.removeAllLevels();
    // Clearing first keeps a repeated build from duplicating levels and attributes that the
    // callbacks below add again.
    dim.setForceCreate(true);

    final QueryWrapper wrapDetails = new QueryWrapper(
        (Database) getProvider(),
        "select dimension_type, all_member_name, all_member_caption, all_member_description from all_attribute_dimensions "
            + " where dimension_name = ? and owner = ?", new Object[] { dim.getName(),
            dim.getSchema() });

    // The (+) outer joins keep a source row even when no TABLE, VIEW or SYNONYM of that owner and
    // name is visible in all_objects; object_type is then null.
    final QueryWrapper wrapSource = new QueryWrapper(
        (Database) getProvider(),
        "select adt.table_owner, adt.table_name, adt.table_alias, ao.object_type from all_attribute_dim_tables adt, "
            + "all_objects ao "
            + "where ao.object_type(+) in ('TABLE', 'VIEW', 'SYNONYM') and  "
            + "adt.table_owner = ao.owner(+) and adt.table_name = ao.object_name(+) and  "
            + "adt.dimension_name = ? and adt.owner = ? " + "order by adt.order_num", new Object[] {
            dim.getName(), dim.getSchema() });

    // The left join gives one row per level and order-by attribute, so a level with two ORDER BY
    // attributes comes back twice and a level with none comes back once with null order columns.
    final QueryWrapper wrapLevel = new QueryWrapper(
        (Database) getProvider(),
        "select ahdl.level_name, skip_when_null, level_type, member_name_expr, member_caption_expr, member_description_expr, agg_func as aggregation, attribute_name as order_by_attr, criteria, nulls_position,ahdl.order_num from all_attribute_dim_levels ahdl left join all_attribute_dim_order_attrs ahdoa on ahdl.owner = ahdoa.owner and ahdl.dimension_name = ahdoa.dimension_name and ahdl.level_name = ahdoa.level_name  "
            + "where ahdl.dimension_name = ? and ahdl.owner = ? order by ahdl.order_num",
        new Object[] { dim.getName(), dim.getSchema() });

    // Primary key columns only; sorting by level, then key_order_num, then attr_order_num lets the
    // callback build each composite key by appending in order.
    final QueryWrapper wrapLevelKeys = new QueryWrapper(
        (Database) getProvider(),
        "select level_name, attribute_name, key_order_num, attr_order_num from all_attribute_dim_keys "
            + " where dimension_name = ? and owner = ?"
            + " and is_alternate='N' order by level_name, key_order_num, attr_order_num",
        new Object[] { dim.getName(), dim.getSchema() });

    // Alternate keys come in the same sort order, so each alternate key's columns arrive together,
    // starting with attr_order_num 0.
    final QueryWrapper wrapLevelAltKeys = new QueryWrapper(
        (Database) getProvider(),
        "select level_name, attribute_name, key_order_num, attr_order_num from all_attribute_dim_keys "
            + " where dimension_name = ? and owner = ?"
            + " and is_alternate='Y' order by level_name, key_order_num, attr_order_num",
        new Object[] { dim.getName(), dim.getSchema() });

    // MINUS drops attributes that are already key columns, leaving only the minimal determined
    // attributes that are not keys.
    final QueryWrapper wrapLevelDetermines = new QueryWrapper(
        (Database) getProvider(),
        "select level_name, attribute_name from all_attribute_dim_level_attrs where dimension_name = ? "
            + "and owner = ? and is_minimal_dtm = 'Y' minus select level_name, attribute_name from all_attribute_dim_keys "
            + "where dimension_name = ? and owner = ?", new Object[] { dim.getName(),
            dim.getSchema(), dim.getName(), dim.getSchema() });

    final QueryWrapper wrapAttribute = new QueryWrapper(
        (Database) getProvider(),
        "select attribute_name, table_alias, column_name from all_attribute_dim_attrs "
            + " where dimension_name = ? and owner = ? order by order_num", new Object[] {
            dim.getName(), dim.getSchema() });

    final QueryWrapper wrapDimClassfications = new QueryWrapper(
        (Database) getProvider(),
        "select classification, value, language from all_attribute_dim_class "
            + " where dimension_name = ? and owner = ? order by language,classification",
        new Object[] { dim.getName(), dim.getSchema() });

    final QueryWrapper wrapDimAttrClassfications = new QueryWrapper(
        (Database) getProvider(),
        "select attribute_name, classification, value, language from all_attribute_dim_attr_class "
            + " where dimension_name = ? and owner = ? "
            + "order by attribute_name,language,classification", new Object[] { dim.getName(),
            dim.getSchema() });

    final QueryWrapper wrapDimLevelClassfications = new QueryWrapper(
        (Database) getProvider(),
        "select level_name, classification, value, language from all_attribute_dim_lvl_class "
            + " where dimension_name = ? and owner = ? "
            + "order by level_name,language,classification", new Object[] { dim.getName(),
            dim.getSchema() });

    final QueryWrapper wrapDimJoinPath = new QueryWrapper(
        (Database) getProvider(),
        "select join_path_name, on_condition from all_attribute_dim_join_paths where dimension_name = ? "
            + "and owner = ? order by order_num", new Object[] { dim.getName(), dim.getSchema() });

    // Bound with the model's type rather than a fixed string, so the result depends on what
    // getType returns for this dimension.
    final QueryWrapper wrapSharing = new QueryWrapper(
        (Database) getProvider(),
        " select sharing from all_objects  where object_type = ? and object_name = ? and owner = ?",
        new Object[] { dim.getType(), dim.getName(), dim.getSchema() });

    wrapDetails.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          while (rs.next()) {
            String dimensionType = rs.getString(1);
            String allMemberName = rs.getString(2);
            String allMemberCaption = rs.getString(3);
            String allMemberDescription = rs.getString(4);

            dimension.setDimensionType(dimensionType);
            // A null all-member name leaves the model's current value; caption and description are
            // set even when null.
            if (allMemberName != null)
              dimension.setAllMemberName(allMemberName);
            dimension.setAllMemberCaption(allMemberCaption);
            dimension.setAllMemberDescription(allMemberDescription);
          }
        } catch (SQLException e) {
          wrapDetails.throwDBException(dimension, e);
        }
      }
    });

    wrapSource.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          while (rs.next()) {
            String ownerName = rs.getString(1);
            String sourceName = rs.getString(2);
            String aliasName = rs.getString(3);
            // An alias equal to the table name is stored as null, so only a distinct alias is kept
            // on the source.
            if (sourceName.equals(aliasName)) {
              aliasName = null;
            }

            String objectType = rs.getString(4);
            Source source = null;
            // Null type means the outer join found no matching object: a source in the dimension's
            // own schema is taken as a Table, one in another schema as a Synonym.
            if (objectType == null) {
              if (schemaName.equals(ownerName)) {
                source = new Table(ownerName, sourceName, aliasName);
              } else {
                source = new Synonym(ownerName, sourceName, aliasName);
              }
            } else if (objectType.equalsIgnoreCase("TABLE")) {
              source = new Table(ownerName, sourceName, aliasName);
            } else if (objectType.equalsIgnoreCase("VIEW")) {
              source = new View(ownerName, sourceName, aliasName);
            } else {
              source = new Synonym(ownerName, sourceName, aliasName);
            }

            dimension.addSource(source);
          }
        } catch (SQLException e) {
          wrapSource.throwDBException(dimension, e);
        }
      }
    });

    wrapLevel.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          while (rs.next()) {
            String levelName = rs.getString(1);
            String skipNullMember = rs.getString(2);
            String levelType = rs.getString(3);
            String memberNameExpr = rs.getString(4);
            String memberCaptionExpr = rs.getString(5);
            String memberDescExpr = rs.getString(6);
            String aggregation = rs.getString(7);
            String orderByKey = rs.getString(8);
            String criteria = rs.getString(9);
            String nullsPosition = rs.getString(10);
            String levelOrder = rs.getString(11);
            DimensionLevel level = dimension.findLevel(levelName);
            // Only the first row for a level creates it; later rows for the same level just add
            // further order-by clauses.
            if (level == null) {
              level = new DimensionLevel(dimension, levelName);
              level.setLevelMemberName(memberNameExpr);
              level.setLevelMemberCaption(memberCaptionExpr);
              level.setLevelMemberDescription(memberDescExpr);
              level.setLevelSkipNullValues(skipNullMember.equalsIgnoreCase("Y"));
              level.setLevelType(levelType);
              level.setLevelOrder(levelOrder);
              dimension.addLevel(level);
            }
            // A null order_by_attr comes from the left join finding no order attribute, so no
            // clause is added.
            if (orderByKey == null) {
              continue;
            }
            OrderByClause orderByClause = new OrderByClause();
            orderByClause.setAggregation(aggregation);
            orderByClause.setOrderByKey(orderByKey);
            orderByClause.setCriteria(criteria);
            orderByClause.setNullsPosition(nullsPosition);

            level.addLevelOrderByClause(orderByClause);
          }
        } catch (SQLException e) {
          wrapLevel.throwDBException(dimension, e);
        }
      }
    });

    wrapLevelKeys.executeQuery(new QueryWrapper.QueryRunnable() {

      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // keyOrder is read but not used to split keys; each level ends with a single key string.
          int keyOrder = 0;
          while (rs.next()) {
            String levelName = rs.getString(1);
            String attribute = rs.getString(2);
            keyOrder = rs.getInt(3);
            int attrOrder = rs.getInt(4);

            DimensionLevel level = dimension.findLevel(levelName);

            // attr_order_num 0 starts the key and later columns are appended, e.g. rows (L1,
            // CITY_ID, 0) and (L1, STATE_ID, 1) give key "CITY_ID,STATE_ID"; a second row with 0
            // for the same level replaces it.
            if (attrOrder > 0) {
              level.setLevelKey(level.getLevelKey() + "," + attribute);
            } else {
              level.setLevelKey(attribute);
            }
          }
        } catch (SQLException e) {
          wrapLevelKeys.throwDBException(dimension, e);
        }

      }
    });

    wrapLevelAltKeys.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // Maps each level to its list of alternate keys, each key a comma-joined column string.
          Map<String, List<String>> altKeys = new HashMap<String, List<String>>();
          while (rs.next()) {
            String levelName = rs.getString(1);
            String attribute = rs.getString(2);
            int keyOrder = rs.getInt(3);
            int attrOrder = rs.getInt(4);
            // A continuation column is appended to the level's last key, e.g. (L, A, 1, 0), (L, B,
            // 1, 1), (L, C, 2, 0) gives ["A,B", "C"]; a continuation row for a level not yet in
            // the map is dropped.
            if (attrOrder > 0) {
              if (altKeys.containsKey(levelName)) {
                List<String> keys = altKeys.get(levelName);
                if (keys.size() > 0) {
                  String altKey = keys.get(keys.size() - 1);
                  keys.set(keys.size() - 1, altKey + "," + attribute);
                }
              }
            } else {
              if (altKeys.containsKey(levelName)) {
                List<String> keys = altKeys.get(levelName);
                keys.add(attribute);
              } else {
                List<String> keys = new ArrayList<String>();
                keys.add(attribute);
                altKeys.put(levelName, keys);
              }
            }
          }

          // Only levels that had at least one alternate-key row are touched, so other levels keep
          // whatever alternate keys they had.
          for (String levelName : altKeys.keySet()) {
            DimensionLevel level = dimension.findLevel(levelName);
            List<String> keys = altKeys.get(levelName);
            String[] altKeysArray = null;
            if (keys.size() > 0) {
              altKeysArray = keys.toArray(new String[keys.size()]);
              level.setLevelAlternateKeys(altKeysArray);
            }
          }
        } catch (SQLException e) {
          wrapLevelAltKeys.throwDBException(dimension, e);
        }
      }
    });

    wrapLevelDetermines.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // Groups the determined attributes by level name, keeping the order in which rows arrive
          // for each level.
          Map<String, List<String>> determinesKeys = new HashMap<String, List<String>>();

          while (rs.next()) {
            String levelName = rs.getString(1);
            String attribute = rs.getString(2);
            if (determinesKeys.containsKey(levelName)) {
              List<String> keys = determinesKeys.get(levelName);
              keys.add(attribute);
            } else {
              List<String> keys = new ArrayList<String>();
              keys.add(attribute);
              determinesKeys.put(levelName, keys);
            }
          }

          for (String levelName : determinesKeys.keySet()) {
            DimensionLevel level = dimension.findLevel(levelName);
            List<String> keys = determinesKeys.get(levelName);
            String[] determinesKeysArray = null;
            if (keys.size() > 0) {
              determinesKeysArray = keys.toArray(new String[keys.size()]);
              level.setLevelDeterminesKeys(determinesKeysArray);
            }
          }
        } catch (SQLException e) {
          wrapLevelDetermines.throwDBException(dimension, e);
        }
      }
    });

    wrapAttribute.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // Maps each source's alias to its table name so an attribute's table_alias can be
          // checked against the sources loaded earlier.
          HashMap<String, String> dimensionTableAlias = new HashMap<String, String>();
          for (DatabaseSource source : dimension.getSources()) {
            dimensionTableAlias.put(source.getAlias(), source.getName());
          }
          DimensionAttribute attr = null;
          while (rs.next()) {
            String attributeName = rs.getString(1);
            String tableAlias = rs.getString(2);
            String columnName = rs.getString(3);
            attr = new DimensionAttribute(attributeName);

            // The alias is kept only when it is a known key whose table name differs from it, e.g.
            // alias S for table SALES sets S; an unknown alias or one equal to its table name is
            // left unset.
            if (dimensionTableAlias.get(tableAlias) != null
                && !dimensionTableAlias.get(tableAlias).equals(tableAlias))
              attr.setAlias(tableAlias);

            attr.setOriginalAttributeName(attributeName);
            // The mapping expression is the bare column name, with no alias prefix.
            String mappedExpression = columnName;
            attr.setMapExpression(mappedExpression);
            dimension.addAttribute(attr);

          }
        } catch (SQLException e) {
          wrapAttribute.throwDBException(dimension, e);
        }
      }
    });

    // Dimension-level classifications are handed to the inherited helper with the dimension as
    // both targets.
    wrapDimClassfications.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          processClassificationsResultSet(dimension, dimension, rs);
        } catch (SQLException e) {
          wrapDimClassfications.throwDBException(dimension, e);
        }
      }
    });

    wrapDimAttrClassfications.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // One counter is shared across all rows of this query and starts at zero; it is passed
          // to every processLanguageDescriptions call.
          LanguageDescriptionsCount list = new LanguageDescriptionsCount();
          list.setDescriptionsCount(0);
          while (rs.next()) {

            String attrName = rs.getString(1);

            String classification = rs.getString(2);

            String value = rs.getString(3);

            String language = rs.getString(4);

            DimensionAttribute attr = dimension.findAttribute(attrName);

            if (attr != null) {
              // Only a classification other than CAPTION or DESCRIPTION with no language goes to
              // setClassification; captions, descriptions and any language-tagged row go to the
              // language handling, and rows for unknown attributes are skipped.
              if ((!classification.equalsIgnoreCase(DimensionBuilder.CAPTION) && !classification
                  .equalsIgnoreCase(DimensionBuilder.DESCRIPTION)) && language == null) {
                setClassification(attr, classification, value, language);
              } else {
                processLanguageDescriptions(list, language, classification, value, attr, attr);
              }
            }
          }
        } catch (SQLException e) {
          wrapDimAttrClassfications.throwDBException(dimension, e);
        }
      }
    });

    // Same routing as for attributes, applied to level classifications with a separate counter;
    // rows naming an unknown level are skipped.
    wrapDimLevelClassfications.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          LanguageDescriptionsCount list = new LanguageDescriptionsCount();
          list.setDescriptionsCount(0);
          while (rs.next()) {

            String levelName = rs.getString(1);

            String classification = rs.getString(2);

            String value = rs.getString(3);

            String language = rs.getString(4);

            DimensionLevel level = dimension.findLevel(levelName);

            if (level != null) {
              if ((!classification.equalsIgnoreCase(DimensionBuilder.CAPTION) && !classification
                  .equalsIgnoreCase(DimensionBuilder.DESCRIPTION)) && language == null) {
                setClassification(level, classification, value, language);
              } else {
                processLanguageDescriptions(list, language, classification, value, level, level);
              }
            }
          }
        } catch (SQLException e) {
          wrapDimLevelClassfications.throwDBException(dimension, e);
        }
      }

    });

    wrapDimJoinPath.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          List<JoinPath> joinPaths = new ArrayList<JoinPath>();
          while (rs.next()) {
            String joinKey = rs.getString(1);
            String onCondition = rs.getString(2);
            JoinPath joinPath = new JoinPath(joinKey, onCondition);
            joinPaths.add(joinPath);
          }

          // With no join path rows the model's join paths are not set at all, rather than set to
          // an empty array.
          if (joinPaths.size() > 0) {
            dimension.setJoinPaths(joinPaths.toArray(new JoinPath[joinPaths.size()]));
          }
        } catch (SQLException e) {
          wrapDimJoinPath.throwDBException(dimension, e);
        }

      }
    });

    wrapSharing.executeQuery(new QueryWrapper.QueryRunnable() {
      @Override
      public void processResultSet(ResultSet rs) throws DBException {
        try {
          // The raw sharing value is converted by getSharing; if several rows came back, the last
          // one wins.
          while (rs.next()) {
            String sharing = rs.getString(1);
            dimension.setSharing(getSharing(sharing));
          }
        } catch (SQLException e) {
          wrapSharing.throwDBException(dimension, e);
        }
      }
    });

  }

  /**
   * Converts a parameter data type, which can include precision or timezone attributes, to a basic
   * data type.
   * 
   * @param str the parameter data type
   * @return a modified data type without precision or timezone attributes
   */
  public static String getRootDataType(String str) {
    // str must not be null, and the prefix test is case-sensitive, so "timestamp(6)" is returned
    // unchanged.
    StringBuffer sb = new StringBuffer(64);
    // For TIMESTAMP and INTERVAL only letters and spaces are kept, e.g. "TIMESTAMP(6) WITH TIME
    // ZONE" gives "TIMESTAMP WITH TIME ZONE" and "INTERVAL DAY(2) TO SECOND(6)" gives "INTERVAL
    // DAY TO SECOND"; any other type such as "NUMBER(10,2)" is returned as is.
    if (str.startsWith("TIMESTAMP") || str.startsWith("INTERVAL")) {
      for (int i = 0; i < str.length(); i++) {
        char c = str.charAt(i);
        if (Character.isLetter(c) || Character.isSpaceChar(c)) {
          sb.append(c);
        }
      }
    } else {
      sb = new StringBuffer(str);
    }
    return sb.toString();
  }

}
