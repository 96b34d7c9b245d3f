/*
 * Collects the attribute dimensions and measures picked for a quick analytic view over one fact
 * table and turns them into an ordered list of SQL statements. Callers add dimensions with
 * addDimension or addDimensionDistinct, which take them from the shared QuickAVDimensionGenerator,
 * and add measures with addMeasure. generateMetadataChanges reports which dimensions and
 * hierarchies the schema still lacks. generateDDL emits view statements when the generator holds
 * views, then DDL for each dimension and hierarchy absent from the schema, then the analytic view
 * DDL. All lists live on the instance until clear() resets them and the generator, and generateDDL
 * needs at least one measure.
 */
package oracle.hcs.quickav;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.panels.HCSDDLPanel;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

/**
 * Class used to create the Analytic View DDL
 */

public class AVDDL {
    // Attribute dimensions used by the dimensionalities of the analytic view
    private List<AttributeDimension> dimensions;
    // Measures of the analytic view
    private List<AVMeasure> measures;
    /**
     * Used as the analytic view name and, with double quotes stripped, as its description and
     * caption.
     */
    private String analyticViewName;
    /**
     * Source of each view's select and of the analytic view's source table and owner.
     */
    private DatabaseSource factTable;
    private HCSSchema schema;
    private Database db;
    private static final String MEASURE_DEFAULT_AGG = "SUM";
    /**
     * Property key whose value is the column name; it keys the generator's views and hierarchies
     * and becomes the dimensionality's map expression.
     */
    private static final String VIEW_NAME_KEY = "VIEW_NAME";
    private static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";
    private static final String DIM_ATTR_NAME = "DIM_ATTR_NAME";
  
    /**
     * Rebuilt by each generateDDL call and returned directly, so callers hold this same list.
     */
    private List<String> ddlStatements;
    /**
     * Rebuilt by each generateMetadataChanges call and returned directly.
     */
    private List<MetadataChange> metadataChanges;
    private QuickAVDimensionGenerator dimGen;
  
    // CONSTANTS
    private static final String QUICK_AV_SOURCE_STS_SQL_VIEWS_HEADER_COMMENTS = "/* - - - - - - - - - - - - - - - - - - - - - VIEWS - - - - - - - - - - - - - - - - - - - - */";
    private static final String QUICK_AV_SOURCE_STS_SQL_DIMENSIONS_HEADER_COMMENTS = "/* - - - - - - - - - - - - - - - - - ATTRIBUTE DIMENSIONS - - - - - - - - - - - - - - - - - */";
    private static final String QUICK_AV_SOURCE_STS_SQL_AVS_HEADER_COMMENTS =  "/* - - - - - - - - - - - - - - - - - - - ANALYTIC VIEW - - - - -  - - - - - - - - - - - - */";
    private static final String QUICK_AV_SOURCE_STS_SQL_VIEW_COMMENT = "-- %s view";
    private static final String QUICK_AV_SOURCE_STS_SQL_DIMENSION_COMMENT = "-- %s attribute dimension";
    private static final String QUICK_AV_SOURCE_STS_SQL_HIERARCHY_COMMENT = "-- %s hierarchy";
    private static final String QUICK_AV_SOURCE_STS_SQL_AV_COMMENT = "-- %s analytic view";



    /**
     * Receives the DBException that can occur while reading the default schema for view
     * statements.
     */
    private static final Logger LOG = Logger.getLogger(AVDDL.class.getName());
  
    /**
     * The constructor does not pass the fact table to dimGen.initializeConstraintsSet; only
     * setFactTableSource does that.
     */
    public AVDDL(HCSSchema sch,
                 Database db,
                 String aVName,
                 DatabaseSource factTable,
                 QuickAVDimensionGenerator dimGen) {
        analyticViewName = aVName;
        this.factTable = factTable;
        this.schema = sch;
        this.db = db;
        dimensions = new ArrayList<AttributeDimension>();
        measures = new ArrayList<AVMeasure>();
        ddlStatements = new ArrayList<String>();
        metadataChanges = new ArrayList<MetadataChange>();
        this.dimGen = dimGen;
    }
  
    public void setAvName(String aVName) {
        this.analyticViewName = aVName;
    }

    /**
     * Also resets the generator's constraint set for the new table, so dimGen must be set.
     */
    public void setFactTableSource(DatabaseSource factTable) {
        this.factTable = factTable;
        dimGen.initializeConstraintsSet(this.factTable);
    }

    /**
     * Empties all four lists and the generator so one instance can be reused for another fact
     * table.
     */
    public void clear() {
        dimensions.clear();
        measures.clear();
        ddlStatements.clear();
        metadataChanges.clear();
        dimGen.clear();
    }
  
    /**
     * Create a list of metadata elements to create
     * @return the dimensions and hierarchies not yet in the schema
     */
    public List<MetadataChange> generateMetadataChanges() {
        // Cleared first so repeated calls return only the current gaps. Each dimension or
        // generator hierarchy whose name the schema cannot find becomes one change, with its name
        // used for both name arguments.
        metadataChanges.clear();
        for (AttributeDimension attrc : this.dimensions) {
            if (this.schema.findDimension(attrc.getName()) == null)  {
                metadataChanges.add(new MetadataChange(attrc.getName(), attrc.getName(), HCSSyntaxType.DIMENSION));
            }
        }
        for (Hierarchy hier : this.dimGen.getAllHierarchies()) {
            if (this.schema.findHierarchy(hier.getName()) == null) {
                metadataChanges.add(new MetadataChange(hier.getName(), hier.getName(), HCSSyntaxType.HIERARCHY));
            }
        }
        return metadataChanges;
    }
    /**
     * Calls the four-argument overload with distinct false, so the dimension is looked up through
     * the generator from the schema.
     */
    public void addDimension(String tableName,
                             String colName,
                             String dimAlias) {
        addDimension (tableName, colName, false, dimAlias);
    }

    // Adds the dimension created by the dimension generator for the distinct values of the column
    public void addDimensionDistinct(String tableName, String colName) {
        AttributeDimension newD = dimGen.createNewDimensionDistinct(tableName, colName);
        this.dimensions.add(newD);
    }
    /**
     * With distinct true the generator builds a new dimension from the table and alias and colName
     * is not used; otherwise it finds the dimension from the schema by table, column and alias.
     */
    public void addDimension(String tableName, String colName,boolean distinct, String dimAlias) {
        AttributeDimension attrc = null;
        if (distinct) {
            attrc = dimGen.createNewDimension(tableName, dimAlias, true);
        } else {
            attrc = dimGen.findDimensionFromSchema(tableName, colName, dimAlias);
        }
        this.dimensions.add(attrc);
    }
  
  
    /**
     * Description and caption always receive the same text.
     */
    private void setDescriptions(Descriptions desc, String descr) {
        desc.setDescription(descr);
        desc.setCaption(descr);
    }

    
    /**
     * Each measure maps straight to its column, aggregates with SUM and has no format. The first
     * measure added becomes the default measure in generateDDL.
     */
    public void addMeasure(String columnName, String mType) {
        AVMeasure m = new AVMeasure(columnName);
        m.setMapExpression(columnName); // Mapped to the column of the table
        m.setConsistentSolveSpec(MEASURE_DEFAULT_AGG); // SUM
        m.setMeasureFormat(null);
        // Save the view name and the data type in the measure to be mapped for the DDL
        m.setProperty(VIEW_NAME_KEY, columnName);
        m.setProperty(DATA_TYPE_KEY, mType);
        setDescriptions(m, columnName);
        measures.add(m);
    }

  
    /**
     * Statements come out in dependency order: views, then dimensions with their hierarchies, then
     * the analytic view. Dimensions already in the schema get no DDL but still join the analytic
     * view.
     */
    public List<String> generateDDL(boolean distinct) {
        ddlStatements.clear();
        // 1a. Generate CREATE VIEWs statement to be created before the analytic view
        if (dimGen.getViewsCount() > 0) {
            ddlStatements.add(QUICK_AV_SOURCE_STS_SQL_VIEWS_HEADER_COMMENTS);
            this.createViewsDDL();
            // The dimensions header is added only inside this branch, so with no views the
            // dimension statements have no header.
            ddlStatements.add(QUICK_AV_SOURCE_STS_SQL_DIMENSIONS_HEADER_COMMENTS);
        }
        // 1b. Generate the CREATE DIMENSION statement
        for (AttributeDimension attrc : this.dimensions) {
            // 2. Generate the DDL to create the dimensions
            if (this.schema.findDimension(attrc.getName()) == null)  {
                ddlStatements.add(String.format(QUICK_AV_SOURCE_STS_SQL_DIMENSION_COMMENT, attrc.getName()));
                this.createDimensionDDL(attrc);
            }
        }
        // 3. Create now the analytic view
        AnalyticView av = new AnalyticView(this.schema, this.analyticViewName);
        // Example: an analytic view name of "SALES_AV" in double quotes gives SALES_AV as
        // description and caption.
        this.setDescriptions(av, UIStringUtils.stripDoubleQuotes(this.analyticViewName));
        av.setavSourceTableOwner(this.factTable.getSchemaName());
        av.setavSourceTable(this.factTable.getName());
        // 5. Save hierarchies used by the dimensionalities. As part of the analytic view, hierarchies are specific. 
        // It possible they overlap previous hierarchies saved at the schema level
        for (AttributeDimension c : this.dimensions) {
            AVDimensionality dim = new AVDimensionality(c);
            // find the existing name of the DIMENSION
            if (this.schema.findDimension(c.getName()) != null)  {
                // For a dimension already in the schema, all its schema hierarchies are included
                // and the first found becomes the default; with three hierarchies, the first gets
                // TRUE and the other two FALSE.
                List<Hierarchy> hierDimensions = this.schema.findHierarchies(c.getName()); 
                int ind =0;
                for (Hierarchy h : hierDimensions) {
                    AVHierarchy hier = new AVHierarchy(h);
                    if (ind == 0) {
                        hier.setHierarchyDefault(Boolean.TRUE);
                        ind++;
                    }
                    else {
                        hier.setHierarchyDefault(Boolean.FALSE);
                    }
                    hier.setHierarchyIncluded(Boolean.TRUE);
                    dim.addHierarchy(hier);
                }
            } else {
                // A dimension not yet in the schema gets the one hierarchy the generator built for
                // its column, as default and included.
                Hierarchy h = this.dimGen.getHierarchy((String)c.getProperty(VIEW_NAME_KEY));
                AVHierarchy hier = new AVHierarchy(h);
                hier.setHierarchyDefault(Boolean.TRUE);
                hier.setHierarchyIncluded(Boolean.TRUE);
                dim.addHierarchy(hier);
            }
            
            // Falls back to the dimension name when no alias property was stored.
            String dimAlias = (String)c.getProperty("dimensionAlias");
            if (dimAlias == null) {
                dimAlias = c.getName();
            }
            dim.setDimensionAlias(dimAlias);
            dim.setDimensionalityName(c.getName());
            dim.setMapExpressions(new String[] {(String)c.getProperty(VIEW_NAME_KEY)});
            // The mapped attribute is chosen in order: the leaf attribute of the sorted levels,
            // then the DIM_ATTR_NAME property, then the column name.
            String leafName = this.findLeafAttribute(dim);
            if (leafName != null) {
                dim.setMappedDimensions(new String[] {leafName});
            } else if (c.getProperty(DIM_ATTR_NAME) != null) {
                dim.setMappedDimensions(new String[] {(String)c.getProperty(DIM_ATTR_NAME)});
            } else {
                dim.setMappedDimensions(new String[] {(String)c.getProperty(VIEW_NAME_KEY)});
            }
            // Distinct is set only when true; otherwise the dimensionality keeps whatever
            // AVDimensionality starts with.
            if (distinct) {
                dim.setDistinct(distinct);
            }
            av.addDimensionality(dim);
        }
        for (AVMeasure m : this.measures) {
            m.setAV(av);
            av.addMeasure(m);
        }
        // Throws IndexOutOfBoundsException when no measure was added.
        av.setDefaultMeasure(this.measures.get(0).getName());
        // 6. Generate AV DDL statement
        ddlStatements.add(QUICK_AV_SOURCE_STS_SQL_AVS_HEADER_COMMENTS);
        ddlStatements.add(String.format(QUICK_AV_SOURCE_STS_SQL_AV_COMMENT, this.analyticViewName));
        // The schema's existing analytic view of the same name, if any, is passed as the original
        // object, with replace allowed.
        Collection<String> avDDL = this.generateDDLForObject(schema.findAV(av.getName()), av);
        this.addDDLStatements(avDDL);

        return ddlStatements;
    }

    /**
     * Levels are sorted against every hierarchy in the schema; returns the leaf attribute's name,
     * or null when there is none.
     */
    private String findLeafAttribute(AVDimensionality dim) {
        DimensionAttribute last = dim.getLeafAttribute(dim.getSortedLevels(this.schema.getHierarchies()));
        if (last != null) {
            return last.getName();
        }
        return null;
    }

    /**
     * Runs over every dimension, including those already in the schema, and writes one
     * create-or-replace view selecting the distinct column values from the fact table.
     */
    private void createViewsDDL() {
        for (AttributeDimension c : this.dimensions) {
            String viewName = this.db.getExternalName(this.dimGen.getViewName((String)c.getProperty(VIEW_NAME_KEY)));
            String colName = this.db.getExternalName((String)c.getProperty(VIEW_NAME_KEY));
            String tabName = String.format("\"%s\"", this.factTable.getName());
            // Example: fact table SALES in schema SH while the working schema is HR gives
            // "SH"."SALES"; within the same schema it is just "SALES".
            if (!this.schema.getName().equals(this.factTable.getSchemaName()))
                tabName = String.format("\"%s\".\"%s\"", this.factTable.getSchemaName(), this.factTable.getName());
            // Dimensions for which the generator gives no view name produce no statement.
            if (viewName != null) {
                String statement = "";
                ddlStatements.add(String.format(QUICK_AV_SOURCE_STS_SQL_VIEW_COMMENT, viewName));
                try {
                    // The view is schema-qualified only when the dimension's schema differs,
                    // ignoring case, from the connection's default schema.
                    if (this.db.getDefaultSchema().getName().equalsIgnoreCase(c.getSchema().getName())) {
                        statement = String.format("create or replace view %s as select distinct %s from %s", viewName, colName, tabName);
                    } else {
                        statement = String.format("create or replace view \"%s\".%s as select distinct %s from %s", c.getSchema().getName(), viewName, colName, tabName);
                    }
                } catch (DBException exc1) {
                    LOG.log(Level.WARNING, exc1.getLocalizedMessage(), exc1);
                }
                // If reading the default schema threw, the exception was logged and an empty
                // string is added here.
                ddlStatements.add(statement);
            }
        }
    }
  
    /**
     * Emits the dimension's DDL and then its hierarchy's DDL, so each hierarchy follows the
     * dimension it uses.
     */
    private void createDimensionDDL(AttributeDimension d) {
        // 1. Dimension
        Collection<String> dimStatements = this.generateDDLForObject(schema.findDimension(d.getName()), d);
        this.addDDLStatements(dimStatements);
        // 2. Create the hierarchy for the dimension
        Hierarchy h = this.dimGen.getHierarchy((String)d.getProperty(VIEW_NAME_KEY));
        ddlStatements.add(String.format(QUICK_AV_SOURCE_STS_SQL_HIERARCHY_COMMENT, h.getName(), (String)d.getName()));
        Collection<String> hdls = this.generateDDLForObject(schema.findHierarchy(h.getName()), h);
        this.addDDLStatements( hdls);
    }

    /**
     * Builds an editor config with the new object as the updated object and the schema object
     * found by name as the original, allows replace, and lets the DDL panel produce the
     * statements.
     */
    private Collection<String> generateDDLForObject(AbstractSchemaObjectWithDesc original, AbstractSchemaObjectWithDesc value) {
        DBEditorConfig dbe = DBEditorConfig.newEditConfig(this.db, value);
        dbe.setUpdatedObject(value);
        dbe.setOriginalObject(original);
        dbe.setReplaceAllowed(true);
        return HCSDDLPanel.getSQLStatements(dbe);
    }
    /**
     * Appends in the collection's iteration order, keeping the order the DDL panel produced.
     */
    private void addDDLStatements(Collection<String> statements) {
        Iterator it = statements.iterator();
        while (it.hasNext()) {
            ddlStatements.add((String)it.next());
        }
    }

    /**
     * Returns the live list, so changes by the caller change the generated DDL.
     */
    public List<AVMeasure> getMeasures() {
        return this.measures;
    }
  
    public int getMeasuresCount() {
        return this.measures.size();
    }
  

    public int getDimensionsCount() {
        return this.dimensions.size();
    }
    /**
     * Returns the live list, as getMeasures does.
     */
    public List<AttributeDimension> getDimensions() {
        return dimensions;
    }

    /**
     * Returns an empty list when there is no generator.
     */
    public Collection<Hierarchy> getHierarchies() {
        if (this.dimGen != null)
            return this.dimGen.getAllHierarchies();
        else
            return Collections.emptyList();
    }
}
