/*
 * Builds attribute dimensions, each with levels and a single-level hierarchy, for columns of a
 * fact table when a quick analytic view is assembled. Construction loads the fact table's
 * constraint rows into factConstraints, each paired with the referenced table's columns, and also
 * loads the owner's existing table and view names; later calls use these to choose sources and to
 * avoid name clashes. createNewDimension uses a constraint's dimension table as the source when
 * the column has one, and otherwise records a view name in views. Hierarchies are stored by fact
 * column name, sometimes from a background level-generation thread, and callers read them back
 * through getHierarchy or getAllHierarchies.
 */
package oracle.hcs.quickav;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.util.Logger;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.Table;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.panels.LevelGenerator;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.javatools.db.Database;

/**
 * Generates dimension attributes, levels and hierarchies for a quick analytic view.
 */
public class QuickAVDimensionGenerator {

  private DBUtil dbUtil;
  /**
   * Static, so the SQL loaded by the first instance is shared by all later ones. It must be set
   * before initializeConstraintsSet runs, because both initializers call queries.getSQL.
   */
  private static Queries queries;
  /**
   * These three are keys into queries for SQL text; VIEW_NAME, DIM_ATTR_NAME and DATA_TYPE_KEY
   * below are property names set on generated dimensions instead.
   */
  private static final String CONSTRAINTS_MAP = "CONSTRAINTS_MAP";
  private static final String EXISTING_TABLES_AND_VIEWS = "EXISTING_TABLES_AND_VIEWS";
  private static final String COLUMNS_FOR_SRC_TABLE = "COLUMNS_FOR_SRC_TABLE";
  private static final String VIEW_NAME_KEY = "VIEW_NAME";
  private static final String DIM_ATTR_NAME = "DIM_ATTR_NAME";
  private static final String DIM_STD_TYPE = "STANDARD";
  private static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";
  /**
   * We maintain a map of all views that were needed for the quick analytic view
   * and the source column name from the fact table as the key.
   */
  private Map<String, String> views;
  /**
   * We maintain a map of all hiearchies generated so that the quick analytic
   * view can add them to the analytic view when it is created.
   */
  private Map<String, Hierarchy> hierarchies;
  private Database db;
  private List<String> existingTableAndViewNames;
  /**
   * Holds one entry per row of the constraints query for the fact table. It is empty when the
   * query fails or returns nothing, and then every new dimension is built on a view.
   */
  private HashSet < ConstraintsMap > factConstraints;
  private HCSSchema schema;
  private DatabaseSource factTable;

  /**
   * Order matters: queries must be loaded before the two initializers run. A loading failure is
   * only logged.
   */
  public QuickAVDimensionGenerator(DatabaseSource factTable, HCSSchema schema, Database db) {
    this.schema = schema;
    this.factTable = factTable;
    this.db = db;
    views = new HashMap<String, String>();
    hierarchies = new ConcurrentHashMap<String, Hierarchy>();
    if (queries == null) {
      try {
        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), "avdimensionqueries.xml"), "oracle.hcs.table", this);
      } catch (Exception e) {
        Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
      }
    }
    initializeConstraintsSet(factTable);
    initializeExistingTableAndViewNames();
  }

  /**
   * Resets only views and hierarchies; the constraints and the existing names stay as they are.
   */
  public void clear(){
    views.clear();
    hierarchies.clear();
  }

  /**
   * Replaces factConstraints and clears views and hierarchies, so state built for an earlier
   * source is dropped. Each result row supplies, in this order, the dimension table, its key
   * column and the fact column.
   */
  public void initializeConstraintsSet(DatabaseSource source) {
    clear();
    factConstraints = new HashSet<ConstraintsMap>();
    dbUtil = DBUtil.getInstance(db.getConnection());
    Map<String, String> bindVariables = new HashMap<String, String>();
    bindVariables.put("owner", source.getSchemaName());
    bindVariables.put("source", source.getName());
    String sql = queries.getSQL(CONSTRAINTS_MAP);
    ResultSet rs = null;
    try {
      // The connection is locked for the query and unlocked in finally, so an exception still
      // releases it. Errors are logged, and the set keeps whatever rows were read before the
      // failure.
      Connections.getInstance().lock(db.getConnection());
      rs = dbUtil.executeQuery(sql, bindVariables);
      if (rs != null) {
        while (rs.next()) {
          String dimTable = rs.getString(1);
          String dimTablePk = rs.getString(2);
          String factSrcColumn = rs.getString(3);
          ConstraintsMap cm = new ConstraintsMap(dimTable, dimTablePk, factSrcColumn);
          // Each constraint row runs a second query to read the dimension table's columns, while
          // this connection lock is still held.
          cm.setDBSource(createDimensionDBSource(dimTable));
          factConstraints.add(cm);
        }
        rs.close();
      }
    } catch (Exception e) {
      Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
          Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
        }
      }
      Connections.getInstance().unlock(db.getConnection());
    }
  }

  /**
   * Builds a Table under the schema's owner, not the fact source's owner, holding each column and
   * its data type. If the query fails, the Table is returned with an empty column array.
   */
  private DatabaseSource createDimensionDBSource(String table_name) {
    DatabaseSource dimsource = new Table(schema.getName(), table_name, null);
    dbUtil = DBUtil.getInstance(db.getConnection());
    Map<String, String> bindVariables = new HashMap<String, String>();
    bindVariables.put("owner", schema.getName());
    bindVariables.put("table_name", table_name);
    String sql = queries.getSQL(COLUMNS_FOR_SRC_TABLE);
    ResultSet rs = null;
    List<Column> columns = new ArrayList<Column>();
    try {
      Connections.getInstance().lock(db.getConnection());
      rs = dbUtil.executeQuery(sql, bindVariables);
      if (rs != null) {
        while (rs.next()) {
          String column = rs.getString(1);
          String dataType = rs.getString(2);
          columns.add(new Column(column, "N", dataType));
        }
        rs.close();
      }
    } catch (Exception e) {
      Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
          Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
        }
      }
      Connections.getInstance().unlock(db.getConnection());
    }
    dimsource.setColumns(columns.toArray(new Column[columns.size()]));
    return dimsource;
  }

  /**
   * Taken once at construction. View names chosen later are not added, so generateViewName only
   * avoids objects that existed at that time.
   */
  private void initializeExistingTableAndViewNames() {
    existingTableAndViewNames = new ArrayList<String>();
    dbUtil = DBUtil.getInstance(db.getConnection());
    Map<String, String> bindVariables = new HashMap<String, String>();
    bindVariables.put("owner", schema.getName());
    String sql = queries.getSQL(EXISTING_TABLES_AND_VIEWS);
    ResultSet rs = null;
    try {
      Connections.getInstance().lock(db.getConnection());
      rs = dbUtil.executeQuery(sql, bindVariables);
      if (rs != null) {
        while (rs.next()) {
          String name = rs.getString(1);
          existingTableAndViewNames.add(name);
        }
        rs.close();
      }
    } catch (Exception e) {
      Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
          Logger.log(QuickAVDimensionGenerator.class, Level.SEVERE, e.getMessage(), e);
        }
      }
      Connections.getInstance().unlock(db.getConnection());
    }
  }

  /**
   * Returns null when the schema has no dimension with that name. Otherwise it tags the schema's
   * own dimension object with the view name and data type key before returning it.
   */
  public AttributeDimension findDimensionFromSchema(String dimensionName, String viewName, String dataTypeKey) {
    AttributeDimension dim = schema.findDimension(dimensionName);
    if (dim != null) {
      dim.setProperty(VIEW_NAME_KEY, viewName);
      dim.setProperty(DATA_TYPE_KEY, dataTypeKey);
    }
    return dim;
  }

  /**
   * Gets the dimensions that have an Attribute with the given map expression
   * or a foreign key relationship for that fact column.
   * @param mapExpression
   * @return AttributeDimensions that have the supplied column
   */
  public List<AttributeDimension> findDimForMapExpression(String mapExpression) {
    List<AttributeDimension> dimensions = schema.getDimensions();
    List<AttributeDimension> dims = new ArrayList<AttributeDimension>();
    // A dimension matches in one of two ways: a constraint links the column to its first source
    // table, or one of its attributes has a map expression equal to the column, compared exactly
    // and case-sensitively. Each dimension is added at most once.
    for (AttributeDimension dim : dimensions) {
      if (columnFoundInConstraintsMap(dim, mapExpression)) {
        dims.add(dim);
      } else {
        DimensionAttribute[] dimAtts = dim.getAttributes();
        for (DimensionAttribute dimAtt : dimAtts) {
          if (dimAtt.getMapExpression().equals(mapExpression)) {
            dims.add(dim);
            break;
          }//if
        }//for
      }//else
    }//for
    
    return dims;
  }

  /**
   * The contraints the source tables that may exist need to be examined to see
   * if a match exists. This method does that.
   * @param dim
   * @param columnName
   * @return true if a relationship exists already in the foreign keys of the source tables
   */
  private boolean columnFoundInConstraintsMap(AttributeDimension dim, String columnName) {
    if (factConstraints.isEmpty()) {
      return false;
    }
    if (dim.getSources() == null || dim.getSources().length < 1) {
      return false;
    }
    // Both names are compared ignoring case. On a match the dimension's DIM_ATTR_NAME property is
    // set to the key column, so this check also changes the dimension.
    for (ConstraintsMap cm : factConstraints) {
      if (cm.getFactSrcColumn().equalsIgnoreCase(columnName)) {
        if (cm.getDimTable().equalsIgnoreCase(dim.getSources()[0].getName())) {
          dim.setProperty(DIM_ATTR_NAME, cm.getDimTablePk());
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Non-blocking form: when level generation starts, it finishes in the background after this
   * returns.
   */
  public AttributeDimension createNewDimension(String columnName, String dataTypeKey) {
    return createNewDimension(columnName, dataTypeKey, false);
  }

  /**
   * Ignores constraints and uses the fact table itself as the source, with the column as the only
   * attribute and level. Nothing is added to views.
   */
  public AttributeDimension createNewDimensionDistinct(String columnName, String dataTypeKey) {
    String name = generateNameForDimension(columnName);
    AttributeDimension dim = new AttributeDimension(schema, name, "");
    buildNewDimDetails(dim, factTable.getName(), columnName, dataTypeKey, columnName);
    return dim;
  }
  
  /**
   * With a matching constraint, the dimension table and its column list become the source;
   * otherwise a view keyed by the column is recorded. When blocking is true, the view name is
   * checked for collisions and the caller waits for level generation.
   */
  public AttributeDimension createNewDimension(String columnName, String dataTypeKey, boolean blocking) {
    String name = generateNameForDimension(columnName);
    AttributeDimension dim = new AttributeDimension(schema, name, "");
    ConstraintsMap cm = findConstraintsMapForColumn(columnName);
    boolean finalBlocking = blocking;
    if (cm == null) {
      if (blocking) {
        String viewname = generateViewName(columnName);
        views.put(columnName, viewname);
      } else {
        // Uses the raw column name plus _VIEW without checking existing names; for example,
        // PROD_ID gives PROD_ID_VIEW.
        views.put(columnName, String.format("%s_VIEW", columnName));
      }
      buildNewDimDetails(dim, views.get(columnName), columnName, dataTypeKey, columnName);
    } else {
      // The map expression passed here is the dimension table's key column, not the fact column.
      // The fact column remains the hierarchy key and the VIEW_NAME value.
      buildNewDimDetails(dim, cm.getDimTable(), cm.getDimTablePk(), dataTypeKey, columnName, cm.getDBSource(), finalBlocking);
      dim.setProperty(DIM_ATTR_NAME, cm.getDimTablePk());
    }
    return dim;
  }

  /**
   * The contraints the source tables that may exist need to be examined to see
   * if a match exists. This method does that.
   * @param columnName
   * @return ConstraintsMap of a valid match
   */
  private ConstraintsMap findConstraintsMapForColumn(String columnName) {
    // Returns the first constraint whose fact column equals the name, ignoring case. If a column
    // references several tables, the result is whichever entry the set yields first.
    if (factConstraints.isEmpty()) {
      return null;
    }
    for (ConstraintsMap cm : factConstraints) {
      if (cm.getFactSrcColumn().equalsIgnoreCase(columnName)) {
        return cm;
      }
    }
    return null;
  }

  public String findDimensionTableSourceForColumn(String factColumnName) {
    ConstraintsMap cmap = findConstraintsMapForColumn(factColumnName);
    if (cmap != null) {
      return cmap.getDimTable();
    }
    return null;
  }

  public boolean sourceTableHasConstraints() {
    return !factConstraints.isEmpty();
  }

  private void buildNewDimDetails(AttributeDimension dim, String srcTableOrViewName, String mapExpression, String dataType, String srcFactName) {
    buildNewDimDetails(dim, srcTableOrViewName, mapExpression, dataType, srcFactName, null, false);
  }

  /**
   * With no source given, a Table named srcTableOrViewName is created with no columns, so the
   * single-attribute branch runs. Otherwise every column becomes an attribute. LevelGenerator
   * builds the levels only when at least one column is numeric; if none is, one level is built on
   * mapExpression.
   */
  private void buildNewDimDetails(AttributeDimension dim, String srcTableOrViewName, String mapExpression, String dataType, String srcFactName, DatabaseSource source, boolean blocking) {
    DimensionAttribute da;
    boolean level = false;
    if(source == null){
      source = new Table(schema.getName(), srcTableOrViewName, null); 
    }
    dim.addSource(source);
    dim.setProperty(VIEW_NAME_KEY, srcFactName);
    dim.setProperty(DATA_TYPE_KEY, dataType);
    dim.setDimensionType(DIM_STD_TYPE);
    if (source.getColumns() != null && source.getColumns().length > 0) {
      for (Column col : source.getColumns()) {
        da = new DimensionAttribute(col.getName());
        da.setMapExpression(col.getName());
        dim.addAttribute(da);
        setDescriptions(da, col.getName());
        // Once a numeric column is seen, level becomes true and stays true. It is false only when
        // no column is numeric.
        level = ((level == false) && !col.isNumeric()) ? false : true;
      }
      if (level) {
        // LevelGenerator runs on its own thread and registers the hierarchy when it finishes,
        // which is why hierarchies is a ConcurrentHashMap. Without blocking, this method returns
        // before the levels exist, so getHierarchy can return null until the thread ends.
        Thread generateLevelsThread = new Thread() {
          @Override
          public void run() {
            LevelGenerator levelGen = new LevelGenerator(db, dim);
            levelGen.generate();
            addHierarchyToDimension(srcFactName, mapExpression, dim);
          }
        };
        generateLevelsThread.start();
        // Waiting lets the generated levels be checked. If none is keyed on the dimension table's
        // key column, they are replaced by one level on mapExpression, and the rebuilt hierarchy
        // overwrites the thread's entry for srcFactName.
        if (blocking) {
          try {
            generateLevelsThread.join();
          } catch (InterruptedException ex) {
          }
          if (!isDimPrimaryKeyIncludedInLevel(dim)) {
            dim.removeAllLevels();
            DimensionLevel customDL = generateSingleLevel(dim, mapExpression);
            dim.addLevel(customDL);
            addHierarchyToDimension(srcFactName, mapExpression, dim);
          }//if
        }//if
      } else {
        DimensionLevel dl = generateSingleLevel(dim, mapExpression);
        dim.addLevel(dl);
        addHierarchyToDimension(srcFactName, mapExpression, dim);
      }
    } else {
      // Columnless source, either a view or a failed column query: one attribute, one level and
      // one hierarchy, all on mapExpression.
      da = new DimensionAttribute(mapExpression);
      da.setMapExpression(mapExpression);
      dim.addAttribute(da);
      setDescriptions(da, mapExpression);
      DimensionLevel dl = generateSingleLevel(dim, mapExpression);
      dim.addLevel(dl);
      addHierarchyToDimension(srcFactName, mapExpression, dim);
    }
    setDescriptions(dim, mapExpression);
    // The single quotes make these quoted string values; for example, column PROD_ID gives the
    // caption 'All PROD_ID' and the member name '1'.
    dim.setAllMemberCaption(String.format("'All %s'", mapExpression));
    dim.setAllMemberName("'1'");
    dim.setAllMemberDescription(String.format("'All %s'", mapExpression));
  }

  /**
   * The level key is mapExpression. Member name, caption and description are each to_char of its
   * external name, so a column of any data type is shown as text.
   */
  private DimensionLevel generateSingleLevel(AttributeDimension dim, String mapExpression) {
    DimensionLevel dl = new DimensionLevel(dim, mapExpression);
    dl.setLevelKey(mapExpression);
    String extColName = db.getExternalName(mapExpression);
    dl.setLevelMemberCaption(String.format("to_char(%s)", extColName));
    dl.setLevelMemberDescription(String.format("to_char(%s)", extColName));
    dl.setLevelMemberName(String.format("to_char(%s)", extColName));
    setDescriptions(dl, mapExpression);
    return dl;
  }

  /**
   * Only the dimension's first level is used, so the dimension needs at least one level when this
   * runs. A later call with the same srcFactName replaces the earlier hierarchy.
   */
  private void addHierarchyToDimension(String srcFactName, String mapExpression, AttributeDimension dim) {
    String hName = generateNameForHierarchy(dim.getName(), schema);
    Hierarchy h = new Hierarchy(schema, hName, dim.getName());
    h.setDimensionName(dim.getName());
    h.setDimension(dim);
    h.addHierarchyLevel(new HierarchyLevel(h, dim.getLevels()[0]));
    setDescriptions(h, mapExpression);
    hierarchies.put(srcFactName, h);
  }

  /**
   * Looks up the constraint for the dimension's first source table and compares its key column
   * with each level key, ignoring case.
   */
  private boolean isDimPrimaryKeyIncludedInLevel(AttributeDimension dim) {
    ConstraintsMap tConstraint = findConstraintsMapForSourceTable(dim.getSources()[0].getName());
    DimensionLevel[] dls = dim.getLevels();
    for (DimensionLevel dl : dls) {
      if (dl.getLevelKey().equalsIgnoreCase(tConstraint.getDimTablePk())) {
        return true;
      }//if
    }//for
    return false;
  }

  /**
   * Returns the first constraint whose dimension table matches, ignoring case, or null when none
   * matches.
   */
  private ConstraintsMap findConstraintsMapForSourceTable(String sourceTable) {
    ConstraintsMap tConstraint = null;
    for (ConstraintsMap cm : factConstraints) {
      if (cm.getDimTable().equalsIgnoreCase(sourceTable)) {
        tConstraint = cm;
        break;
      }//if
    }//for
    return tConstraint;
  }

  /**
   * Appends _DIM to the truncated column name and, if that name is taken in the schema, adds a
   * counter starting at 1. For example, if SALES_DIM and SALES_DIM_1 both exist, the result is
   * SALES_DIM_2.
   */
  private String generateNameForDimension(String columnName) {
    String suffix = "_DIM";
    String dimName = QuickAVDataPanel.truncateName(columnName);
    if (schema.findDimension(String.format("%s%s", dimName, suffix)) == null) {
      return String.format("%s%s", dimName, suffix);
    } else {
      int count = 1;
      while (schema.findDimension(String.format("%s%s_%s", dimName, suffix, count)) != null) {
        count++;
      }//while
      return String.format("%s%s_%s", dimName, suffix, count);
    }//else
  }

  /**
   * Same counter scheme with _VIEW, but checked against the name snapshot with case-sensitive
   * List.contains.
   */
  private String generateViewName(String columnName) {
    String suffix = "_VIEW";
    String vwName = QuickAVDataPanel.truncateName(columnName);
    if (!existingTableAndViewNames.contains(String.format("%s%s", vwName, suffix))) {
      return String.format("%s%s", vwName, suffix);
    } else {
      int count = 1;
      while (existingTableAndViewNames.contains(String.format("%s%s_%s", vwName, suffix, count))) {
        count++;
      }//while
      return String.format("%s%s_%s", vwName, suffix, count);
    }//else
  }

  public List<String> getExistingTableAndViewNames() {
    return existingTableAndViewNames;
  }

  /**
   * Static so it can be called with any schema. It uses the same counter scheme with _HIER,
   * checked through findHierarchy.
   */
  protected static String generateNameForHierarchy(String dimensionName, HCSSchema schema) {
    String suffix = "_HIER";
    String hierarchyName = QuickAVDataPanel.truncateName(dimensionName);
    if (schema.findHierarchy(String.format("%s%s", hierarchyName, suffix)) == null) {
      return String.format("%s%s", hierarchyName, suffix);
    } else {
      int count = 1;
      while (schema.findHierarchy(String.format("%s%s_%s", hierarchyName, suffix, count)) != null) {
        count++;
      }//while
      return String.format("%s%s_%s", hierarchyName, suffix, count);
    }//else
  }

  /**
   * Gives the description and the caption the same text.
   */
  private void setDescriptions(Descriptions dimComp, String description) {
    dimComp.setDescription(description);
    dimComp.setCaption(description);
  }

  /**
   * Keyed by fact column name. Returns null for a column whose dimension was built from a
   * constraint or by createNewDimensionDistinct.
   */
  public String getViewName(String measColumnName) {
    return views.get(measColumnName);
  }

  public int getViewsCount(){
    return views.size();
  }
  public Hierarchy getHierarchy(String srcFactName) {
    return hierarchies.get(srcFactName);
  }

  /**
   * Returns the map's live values view, so a running level thread can add entries while a caller
   * iterates.
   */
  public Collection<Hierarchy> getAllHierarchies() {
    return hierarchies.values();
  }

  /**
   * Replaces the shared static Queries for every instance.
   */
  public void addQueries(Queries queries) {
    QuickAVDimensionGenerator.queries = queries;
  }

  /**
   * One instance per constraint row. The dimension table's column list is attached after
   * construction.
   */
  private class ConstraintsMap {

    private String dimTable;
    private String dimTablePk;
    private String factSrcColumn;
    private DatabaseSource dbSource;

    public ConstraintsMap(String dimTable, String dimTablePk, String factSrcColumn) {
      this.dimTable = dimTable;
      this.dimTablePk = dimTablePk;
      this.factSrcColumn = factSrcColumn;
    }

    public String getDimTable() {
      return dimTable;
    }

    public String getDimTablePk() {
      return dimTablePk;
    }

    public String getFactSrcColumn() {
      return factSrcColumn;
    }
    
    public void setDBSource(DatabaseSource dbSource){
      this.dbSource = dbSource;
    }
    public DatabaseSource getDBSource(){
      return dbSource;
    }
  }
}
