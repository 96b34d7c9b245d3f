/*
 * Reads analytic-view metadata for one schema through dictionary queries and builds the in-memory
 * model held by an HCSSchema: attribute dimensions with their attributes, levels, keys and
 * sources, then hierarchies and their levels, then analytic views with dimensionality,
 * hierarchies, measures and cache measure groups. SQL text comes from a query set loaded once from
 * an XML resource and shared by every reader. Filtered queries get a name condition spliced in
 * through String.format and bind the schema name. Each query runs with the connection locked
 * through Connections, and a finally block closes the result set and releases the lock. Later
 * stages look up objects built by earlier ones, so loadMetadata runs dimensions, hierarchies and
 * analytic views in that order and completes cache level names last.
 */
package oracle.hcs.metadata;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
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
import oracle.hcs.av.model.cache.AVCacheMeasureProviderContext;
import oracle.hcs.db.Database;
import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.Classification;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.LanguageDescription;
import oracle.hcs.db.model.LanguageDescriptionsHelper;
import oracle.hcs.db.source.Source;
import oracle.hcs.db.source.Synonym;
import oracle.hcs.db.source.Table;
import oracle.hcs.db.source.View;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.model.OrderByClause;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyAttribute;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.hcs.table.Queries;
import oracle.hcs.util.HCSObjectsTimestamps;
import oracle.hcs.util.JavaXMLBind;

/**
 * The HCSMetadataReader can be used to run queries in order to load metadata
 * about an HCSSchema object.
 * 
 */
public class HCSMetadataReader {
    /**
     * Taken from the Database at construction and used by every query in this reader. Each query
     * locks it through Connections before executing and unlocks it in a finally block, whether the
     * rows were read or an exception left the loop.
     */
    private Connection conn;
    /**
     * Runs each query with a list of bind values. A null result is treated as failure: the
     * exception reported by getLastException is thrown in its place, then logged and rethrown by
     * the surrounding catch.
     */
    private DBUtil dbUtil;
    // an HCSSchema containing multiple metadata objects
    private HCSSchema schema;
    /**
     * Static, so one query set serves every reader instance. It stays null until getQuery loads
     * the XML resource or addQueries assigns it.
     */
    private static Queries queries = null;
    /**
     * Resource name resolved against this class when getQuery first finds no query set.
     */
    private static final String XMLFILE = "hcsmetadata.xml";
    private boolean loadAttributeVisibility = false;
    private boolean skipAVViewColumns = false;
    private boolean skipDimensionality = false;
    /**
     * Column names spliced into name filters by getNameCondition. A filter built from one of them
     * works only if the query it is formatted into selects from a source with that column.
     */
    private static final String DIMENSION_NAME = "dimension_name";
    private static final String ANALYTIC_VIEW_NAME = "analytic_view_name";
    private static final String HIERARCHY_NAME = "hier_name";
    /**
     * Classification names compared case-insensitively. Rows carrying either one become the
     * object's caption or description, or part of a per-language entry, instead of a generic
     * classification.
     */
    private static final String DESCRIPTION = "DESCRIPTION";
    private static final String CAPTION = "CAPTION";
    /**
     * Link types returned by the sharing queries. getSharing maps the first to METADATA, the
     * second to OBJECT and anything else to NONE.
     */
    private static final String METADATA_LINK = "METADATA LINK";
    private static final String DATA_LINK = "DATA LINK";
    private static final String METADATA = "metadata";
    private static final String OBJECT = "object";
    private static final String NONE = "NONE";
    /**
     * Status text compared with equals, so only this exact spelling marks a dimension, hierarchy
     * or analytic view as valid.
     */
    private final String VALID = "VALID";

    private static final Logger LOG =
        Logger.getLogger(HCSMetadataReader.class.getName());
    /**
     * Gates the console output of logSql and logTime; nothing in this class sets it to true.
     */
    private static boolean DEBUG = false;

    /**
     * Constructor creates an HCSMetadataReader from a connected Database and
     * adds it to the specified HCSSchema.
     * 
     * @param db The connected Database from which the metadata will be read.
     * @param schema The HCSSchema object which will have the metadata added to
     * it.
     */
    public HCSMetadataReader(Database db, HCSSchema schema) {
        this.conn = db.getConnection();
        this.schema = schema;
        // DBUtil instance obtained for this reader's connection; every query in the reader
        // executes through it.
        this.dbUtil = DBUtil.getInstance(conn);
    }

    /**
     * Returns the SQL text registered under queryName, loading the shared query set first when
     * none is present. The XML binder receives this reader as its target, and addQueries is the
     * only assignment to the static field, so a successful binding is what fills it. A failed load
     * is logged only as a warning.
     */
    private String getQuery(String queryName) {
        if (queries == null) {
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(),
                                                                   XMLFILE),
                                          "oracle.hcs.table", this);
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }

        }
        // Queries that take a name filter contain a %s placeholder, which callers fill with
        // String.format. Text without a filter is used exactly as returned.
        return queries.getSQL(queryName);
    }

    /**
     * Sets the queries used by all readers.
     */
    public void addQueries(Queries q) {
        // Assigns the static field, so the new set replaces the SQL used by every reader,
        // including ones already constructed.
        queries = q;
    }

    /**
     * Sets whether attribute visibility information should be loaded
     * from the database or not.
     * 
     * @param state true if attribute visibility should be loaded
     */
    public void setLoadAttributeVisibility(boolean state) {
        this.loadAttributeVisibility = state;
    }

    /**
     * Sets whether attribute dimensionality should be skipped or not.
     * Loading analytic views resets this flag and always reads the dimensionality.
     * @param skip true if dimensionality should be skipped
     */
    public void setSkipDimensionality(boolean skip) {
        this.skipDimensionality = skip;
    }

    /**
     * Sets whether AV view columns should be skipped.
     * 
     * @param skip true if column metadata should be skipped
     */
    public void setSkipAVViewColumns(boolean skip) {
        this.skipAVViewColumns = skip;
    }

    /**
     * Determine whether the AV view columns are read or skipped
     * from querying the database.
     *
     * @return true if view columns are skipped
     */
    public boolean isSkipAVViewColumns() {
        return skipAVViewColumns;
    }

    /**
     * Load the metadata for the HCSSchema object. If the schema has already been loaded, it will not be loaded by this method.
     */
    public void loadMetadata() throws SQLException, IOException {
        // Once the schema is marked loaded, later calls do nothing. The reload methods clear and
        // restore the flag themselves around their partial loads.
        if (!schema.isLoaded()) {
            // Each stage is timed in milliseconds and logged at FINEST, so the timings appear only
            // when that level is enabled for this logger.
            long s = System.currentTimeMillis();
            // Dimensions come first because hierarchies attach to them with findDimension and
            // reuse their levels. Analytic views in turn wrap hierarchies and map dimensions by
            // name.
            loadAttributeDimensions();
            LOG.finest(String.format("attribute dimensions load: %s%n", (System.currentTimeMillis() - s)));
            s = System.currentTimeMillis();
            loadHierarchies();
            LOG.finest(String.format("hierarchies load: %s%n", (System.currentTimeMillis() - s)));
            s = System.currentTimeMillis();
            loadAnalyticViews();
            LOG.finest(String.format("analytic views load: %s%n", (System.currentTimeMillis() - s)));
            // Runs after all three loads because completing a cache level name searches each
            // view's dimensionality aliases and the levels of the schema's hierarchies.
            updateCacheLevelGroupNames();
            // Marked loaded only after every step has returned. An exception thrown by any loader
            // skips this line and leaves the flag false.
            schema.setLoaded(true);
        }
    }


    /**
     * Load all attribute dimension definitions for the HCSSchema object from
     * the database.
     */
    public void loadAttributeDimensions() throws SQLException, IOException {
        // A null name list yields an empty condition, so every attribute dimension of the schema
        // is read.
        this.loadAttributeDimensions(null);
    }

    /**
     * Load specified attribute dimension definitions for the HCSSchema object from the database.
     */
    public void loadAttributeDimensions(List<String> dimensionNames) throws SQLException, IOException {
        // For names SALES and TIME the condition is " and dimension_name in
        // (q'[SALES]',q'[TIME]')". For a null or empty list it is empty. The same condition is
        // reused by every query below except dimension_sharing.
        String condition = getNameCondition(DIMENSION_NAME, dimensionNames);
        // The schema name is the single bind value. It is reused by every query here except the
        // determines and sharing queries, which build their own lists.
        ArrayList<String> parms =
            new ArrayList<String>(Arrays.asList(schema.getName()));

        String sql = String.format(getQuery("dimensions"), condition);
        // Taken before execution. The finally block below closes the result set and releases the
        // lock once the rows are read or an exception leaves the loop.
        Connections.getInstance().lock(conn);
        ResultSet rs = dbUtil.executeQuery(sql, parms);
        try {
            // A null result set signals failure inside DBUtil. The else branch throws the recorded
            // exception, so the catch logs it at SEVERE and rethrows it to the caller.
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String dimensionCaption = rs.getString(2);
                    String allMemberName = rs.getString(3);
                    String allMemberCaption = rs.getString(4);
                    String allMemberDesc = rs.getString(5);
                    // Columns are read by position, so the query's select list must keep this
                    // order: name, caption, all-member name, all-member caption, all-member
                    // description, timestamp and status.
                    String timestamp = rs.getString(6);
                    String valid = rs.getString(7);
                    AttributeDimension dimension =
                        new AttributeDimension(schema, dimensionName, dimensionCaption);
                    dimension.setTimestamp(HCSObjectsTimestamps.getTimestamp(timestamp));
                    // Null all-member values are not passed on, so the dimension keeps whatever
                    // value its constructor gave those fields.
                    if (allMemberName != null) {
                        dimension.setAllMemberName(allMemberName);
                    }
                    if (allMemberCaption != null) {
                        dimension.setAllMemberCaption(allMemberCaption);
                    }
                    if (allMemberDesc != null) {
                        dimension.setAllMemberDescription(allMemberDesc);
                    }
                    dimension.setValid(valid.equals(VALID));
                    // Registering the dimension here lets every later query in this method reach
                    // it through findDimension by name.
                    schema.addDimension(dimension);
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            // Failures are logged at SEVERE with only the message and then rethrown. The caller
            // therefore sees the original exception, and the remaining queries of this method do
            // not run.
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            // Closing the result set and unlocking sit in finally so they also run when reading a
            // row throws.
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // State for folding per-language rows into LanguageDescription objects, shared by the
        // classification sections below. langDesc is the entry being filled, langDescOwner is the
        // object it belongs to, and setLanguageDesc counts the rows already applied to it. An
        // entry is attached to its owner when two rows have filled it, or when the owner or the
        // language changes.
        LanguageDescription langDesc = null;
        int setLanguageDesc = 0;
        LanguageDescriptionsHelper langDescOwner = null;

        sql =
                String.format(getQuery("dimension_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String classificationName = rs.getString(2);
                    String classificationValue = rs.getString(3);
                    String language = rs.getString(4);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    // Rows without a language describe the object itself: caption and description
                    // become its main texts, and any other name becomes a generic classification.
                    if (language == null) {
                        if (classificationName.equalsIgnoreCase(CAPTION) ||
                            classificationName.equalsIgnoreCase(DESCRIPTION)) {
                            // getDescObjectValue turns a null value into an empty string, so a
                            // classification row without text still sets the field.
                            setDescription(dimension, classificationName,
                                           getDescObjectValue(classificationValue));
                        } else {
                            // Removing any classification with the same name first keeps one entry
                            // per name. When the query returns the same name twice, the later row
                            // wins.
                            removeObjectClassification(dimension,
                                                       classificationName);
                            dimension.addClassification(new Classification(classificationName,
                                                                           getDescObjectValue(classificationValue),
                                                                           language));
                        }
                    } else {
                        // Attaches the pending entry to its own owner before starting a new one
                        // whenever the owner or the language changes. Example: rows (D1, CAPTION,
                        // FR) then (D2, CAPTION, DE) leave D1 with an FR entry holding only a
                        // caption, and start a DE entry for D2.
                        if (langDesc != null &&
                            (langDescOwner != dimension || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                            langDescOwner.addLanguageDescription(langDesc);
                            langDesc = null;
                            setLanguageDesc = 0;
                        }
                        // Starts a fresh entry for this language and remembers which object will
                        // receive it.
                        if (langDesc == null) {
                            langDesc = new LanguageDescription();
                            langDesc.setLanguage(language);
                            langDescOwner = dimension;
                        }
                        // Records a caption or description into the current entry and counts the
                        // row. Names other than these two are ignored by setLanguageDescription
                        // but are still counted.
                        if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                            setLanguageDescription(langDesc,
                                                   classificationName,
                                                   classificationValue);
                            setLanguageDesc = setLanguageDesc + 1;
                        } else {
                            langDesc = new LanguageDescription();
                            langDesc.setLanguage(language);
                            setLanguageDescription(langDesc,
                                                   classificationName,
                                                   classificationValue);
                            setLanguageDesc = setLanguageDesc + 1;
                        }
                        // Two counted rows complete an entry. Example: (D1, CAPTION, FR) then (D1,
                        // DESCRIPTION, FR) bring the count to 1 and then 2, so D1 receives one FR
                        // entry holding both texts and the state resets. The count is per row, so
                        // two caption rows for one language also complete an entry.
                        if (setLanguageDesc == 2) {
                            setLanguageDesc = 0;
                            dimension.addLanguageDescription(langDesc);
                            langDesc = null;
                        }
                    }
                }
                // Attaches an entry left incomplete by the last rows, so a language with only a
                // caption is still recorded. langDesc is null again when the next section starts.
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Attribute rows carry dimension, attribute name, alias and map expression. Each row's
        // dimension must already have been registered by the first query.
        sql =
                String.format(getQuery("dimension_attributes"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String attributeName = rs.getString(2);
                    String attributeAlias = rs.getString(3);
                    String attributeMapExpression = rs.getString(4);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    // Only the first row for an attribute name is used; later rows with the same
                    // name are ignored.
                    if (dimension.findAttribute(attributeName) == null) {
                        DimensionAttribute attribute =
                            new DimensionAttribute(attributeName);
                        attribute.setMapExpression(attributeMapExpression);
                        attribute.setAlias(attributeAlias);
                        dimension.addAttribute(attribute);
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Resets the counter. langDesc was cleared by the flush at the end of the previous
        // section, so this section starts from empty state.
        setLanguageDesc = 0;
        sql =
                String.format(getQuery("dimension_attribute_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String attributeName = rs.getString(2);
                    String classificationName = rs.getString(3);
                    String classificationValue = rs.getString(4);
                    String language = rs.getString(5);
                    // Attributes are found through their dimension. Rows naming an attribute that
                    // was not loaded above are skipped by the null check.
                    DimensionAttribute attribute =
                        schema.findDimension(dimensionName).findAttribute(attributeName);
                    if (attribute != null) {
                        if (language == null) {
                            if (classificationName.equalsIgnoreCase(CAPTION) ||
                                classificationName.equalsIgnoreCase(DESCRIPTION)) {
                                setDescription(attribute, classificationName,
                                               getDescObjectValue(classificationValue));
                            } else {
                                removeObjectClassification(attribute,
                                                           classificationName);
                                attribute.addClassification(new Classification(classificationName,
                                                                               getDescObjectValue(classificationValue),
                                                                               language));
                            }
                        } else {
                            // Same folding as for dimensions, with the attribute as owner. The
                            // owner is compared by identity, so same-named attributes of different
                            // dimensions are kept apart.
                            if (langDesc != null &&
                                (langDescOwner != attribute || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                                langDescOwner.addLanguageDescription(langDesc);
                                langDesc = null;
                                setLanguageDesc = 0;
                            }
                            if (langDesc == null) {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                langDescOwner = attribute;
                            }
                            if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            } else {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            }
                            if (setLanguageDesc == 2) {
                                setLanguageDesc = 0;
                                attribute.addLanguageDescription(langDesc);
                                langDesc = null;
                            }
                        }
                    }
                }
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Level rows carry dimension, level name, order, type, member name, member caption, member
        // description and a skip-nulls flag.
        sql =
                String.format(getQuery("dimension_levels"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String levelName = rs.getString(2);
                    String levelOrder = rs.getString(3);
                    String levelType = rs.getString(4);
                    String levelMemberName = rs.getString(5);
                    String levelMemberCaption = rs.getString(6);
                    String levelMemberDescription = rs.getString(7);
                    String levelSkipNulls = rs.getString(8);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    // The first row for a level name creates the level. Later rows with that name,
                    // and rows for a level already on the dimension, are ignored.
                    if (dimension.findLevel(levelName) == null) {
                        DimensionLevel dimlevel =
                            new DimensionLevel(dimension, levelName);
                        dimlevel.setLevelType(levelType);
                        dimlevel.setLevelMemberName(levelMemberName);
                        dimlevel.setLevelMemberCaption(levelMemberCaption);
                        dimlevel.setLevelMemberDescription(levelMemberDescription);
                        dimlevel.setLevelOrder(levelOrder);
                        // Only the exact text Y enables skipping null values; any other value,
                        // including lower-case y, leaves it off.
                        dimlevel.setLevelSkipNullValues((levelSkipNulls.equals("Y")
                                                         ? true : false));
                        dimension.addLevel(dimlevel);
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Each row adds one order-by clause to an existing level: aggregation, order-by key,
        // criteria and nulls position.
        sql =
                String.format(getQuery("dimension_levels_order"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String levelName = rs.getString(2);
                    String aggregation = rs.getString(3);
                    String orderByChoice = rs.getString(4);
                    String criteria = rs.getString(5);
                    String nulls = rs.getString(6);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    // Rows whose dimension or level was not loaded are skipped here, whereas the
                    // other sections look the dimension up without a null check.
                    if (dimension != null) {
                        DimensionLevel level =
                            dimension.findLevel(levelName);
                        if (level != null) {
                            OrderByClause orderBy = new OrderByClause();
                            orderBy.setAggregation(aggregation);
                            orderBy.setCriteria(criteria);
                            orderBy.setNullsPosition(nulls);
                            orderBy.setOrderByKey(orderByChoice);
                            // Clauses are appended in row order, so the query's ordering decides
                            // the clause sequence on the level.
                            level.addLevelOrderByClause(orderBy);
                        }
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        setLanguageDesc = 0;
        sql =
                String.format(getQuery("dimension_level_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String levelName = rs.getString(2);
                    String classificationName = rs.getString(3);
                    String classificationValue = rs.getString(4);
                    String language = rs.getString(5);
                    // The level is found through its dimension; levels missing from the dimension
                    // are skipped.
                    DimensionLevel level =
                        schema.findDimension(dimensionName).findLevel(levelName);
                    if (level != null) {
                        if (language == null) {
                            if (classificationName.equalsIgnoreCase(CAPTION) ||
                                classificationName.equalsIgnoreCase(DESCRIPTION)) {
                                setDescription(level, classificationName,
                                               getDescObjectValue(classificationValue));
                            } else {
                                removeObjectClassification(level,
                                                           classificationName);
                                level.addClassification(new Classification(classificationName,
                                                                           getDescObjectValue(classificationValue),
                                                                           language));
                            }
                        } else {
                            if (langDesc != null &&
                                (langDescOwner != level || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                                langDescOwner.addLanguageDescription(langDesc);
                                langDesc = null;
                                setLanguageDesc = 0;
                            }
                            if (langDesc == null) {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                langDescOwner = level;
                            }
                            if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            } else {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            }
                            if (setLanguageDesc == 2) {
                                setLanguageDesc = 0;
                                level.addLanguageDescription(langDesc);
                                langDesc = null;
                            }
                        }
                    }
                }
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Key rows carry dimension, level, key column, the flag read into pKey, and a position
        // that is 0 for the first part of a key. Rows whose pKey is N build the level key; all
        // other rows build alternate keys collected in skeys.
        sql =
                String.format(getQuery("dimension_level_keys"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                // Maps a level name to the alternate keys gathered so far for the current
                // dimension. The map is written to the levels when the dimension changes and again
                // after the last row.
                Map<String, List<String>> skeys =
                    new HashMap<String, List<String>>();
                AttributeDimension lastDimension = null;
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String levelName = rs.getString(2);
                    String key = rs.getString(3);
                    String pKey = rs.getString(4);
                    int position = rs.getInt(5);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    // reset keys if we're on a new dimension
                    if (lastDimension == null) {
                        // The dimension is compared by object identity, so rows must arrive
                        // grouped by dimension. A dimension that reappears after another one would
                        // have its earlier keys flushed and collection would start over.
                        lastDimension = dimension;
                    } else if (lastDimension != dimension) {
                        // Writes the alternate keys of the finished dimension to its levels before
                        // the map is cleared for the new dimension.
                        for (String lvName : skeys.keySet()) {
                            DimensionLevel level =
                                lastDimension.findLevel(lvName);
                            List<String> levelKeys = skeys.get(lvName);
                            if (levelKeys.size() > 0) {
                                level.setLevelAlternateKeys(levelKeys.toArray(new String[levelKeys.size()]));
                            }
                        }
                        skeys.clear();
                        lastDimension = dimension;
                    }
                    DimensionLevel level = dimension.findLevel(levelName);
                    // Parts of the level key are joined with commas. Example: rows (L, A, N, 0)
                    // then (L, B, N, 1) give the key A after the first row and A,B after the
                    // second.
                    if (pKey.equals("N")) {
                        if (position > 0) {
                            level.setLevelKey(level.getLevelKey() + "," + key);
                        } else {
                            level.setLevelKey(key);
                        }
                    } else {
                        // handle multiple alternate keys (or one multi part alternate key)
                        if (position > 0) {
                            if (skeys.containsKey(levelName)) {
                                List<String> levelKeys =
                                    skeys.get(levelName);
                                if (levelKeys.size() > 0) {
                                    String existingKey =
                                        levelKeys.get(levelKeys.size() - 1);
                                    levelKeys.set(levelKeys.size() - 1,
                                                  existingKey + "," + key);
                                }
                            }
                        } else {
                            // Position 0 starts a new alternate key; the level's list is created
                            // on first use.
                            if (skeys.containsKey(levelName)) {
                                List<String> levelKeys = skeys.get(levelName);
                                levelKeys.add(key);
                            } else {
                                List<String> levelKeys =
                                    new ArrayList<String>();
                                levelKeys.add(key);
                                skeys.put(levelName, levelKeys);
                            }
                        }
                    }
                }
                // apply the alternate keys collected for the last dimension
                if (lastDimension != null) {
                    // The last dimension has no following row to trigger its flush, so its
                    // collected keys are written here. Levels that cannot be found are skipped.
                    for (String lvName : skeys.keySet()) {
                        DimensionLevel level =
                            lastDimension.findLevel(lvName);
                        List<String> levelKeys = skeys.get(lvName);
                        if (level != null && levelKeys.size() > 0) {
                            level.setLevelAlternateKeys(levelKeys.toArray(new String[levelKeys.size()]));
                        }
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        sql =
                String.format(getQuery("dimension_level_determines"), condition);
        Connections.getInstance().lock(conn);
        // This query is given two bind values, both the schema name, instead of the single-value
        // parms list.
        rs = dbUtil.executeQuery(sql, new ArrayList(Arrays.asList(schema.getName(),schema.getName())));
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String levelName = rs.getString(2);
                    String determinesKey = rs.getString(3);
                    DimensionLevel level =
                        schema.findDimension(dimensionName).findLevel(levelName);
                    // Each row appends one determines key: the array is copied one slot longer and
                    // the new key is placed last. Rows (L, K1) then (L, K2) give [K1, K2].
                    String[] keys = level.getLevelDeterminesKeys();
                    if (keys != null && keys.length != 0) {
                        keys = Arrays.copyOf(keys, keys.length + 1);
                        keys[keys.length - 1] = determinesKey;
                    } else {
                        keys = new String[1];
                        keys[0] = determinesKey;
                    }
                    level.setLevelDeterminesKeys(keys);
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // The sharing query takes no name condition, so it returns rows for every dimension of the
        // schema. Rows for dimensions that were not loaded are skipped.
        sql = getQuery("dimension_sharing");
        Connections.getInstance().lock(conn);
        rs =
                dbUtil.executeQuery(sql, new ArrayList(Arrays.asList(schema.getName())));
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String linkType = rs.getString(2);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    if (dimension != null) {
                        // getSharing turns the link type into metadata, object or NONE.
                        dimension.setSharing(getSharing(linkType));
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        sql = String.format(getQuery("dimension_source"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String dimensionName = rs.getString(1);
                    String schemaName = rs.getString(2);
                    String sourceSchema = rs.getString(3);
                    String sourceObject = rs.getString(4);
                    String sourceType = rs.getString(5);
                    AttributeDimension dimension =
                        schema.findDimension(dimensionName);
                    Source source = null;
                    // A source in the dimension's own schema is recorded without a schema
                    // qualifier; only sources in another schema keep sourceSchema.
                    if (schemaName.equals(sourceSchema)) {
                        sourceSchema = null;
                    }
                    // A null type or TABLE gives a Table, and VIEW gives a View, compared
                    // case-insensitively. Every other type is treated as a Synonym.
                    if (sourceType == null) {
                        source =
                                new Table(sourceObject, schemaName, sourceSchema);
                    } else if (sourceType.equalsIgnoreCase("TABLE")) {
                        source =
                                new Table(sourceObject, schemaName, sourceSchema);
                    } else if (sourceType.equalsIgnoreCase("VIEW")) {
                        source =
                                new View(sourceObject, schemaName, sourceSchema);
                    } else {
                        source =
                                new Synonym(sourceObject, schemaName, sourceSchema);
                    }
                    if (dimension != null) {
                        dimension.addSource(source);
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }
    }

    /**
     * Load all hierarchy definitions for the HCSSchema object from the
     * database.
     */
    public void loadHierarchies() throws SQLException, IOException {
        // A null list reads every hierarchy of the schema.
        this.loadHierarchies(null);
    }

    /**
     * Load all specified hierarchy definitions for the HCSSchema object from the database.
     */
    public void loadHierarchies(List<String> hierarchyNames) throws SQLException, IOException {
        // Filters on hier_name for the hierarchy, hierarchy classification and hierarchy level
        // queries. The attribute, attribute classification and sharing queries below run without
        // it.
        String condition = getNameCondition(HIERARCHY_NAME, hierarchyNames);
        String sql = String.format(getQuery("hierarchies"), condition);

        ArrayList<String> parms =
            new ArrayList<String>(Arrays.asList(schema.getName()));

        Connections.getInstance().lock(conn);
        ResultSet rs = dbUtil.executeQuery(sql, parms);
        // Declared outside the sections and reassigned by each of them. The level section depends
        // on it still pointing to the previous hierarchy when the hierarchy name changes.
        Hierarchy hierarchy = null;
        try {
            if (rs != null) {
                while (rs.next()) {
                    String hier_name = rs.getString(1);
                    String dim_name = rs.getString(2);
                    String timestamp = rs.getString(3);
                    String valid = rs.getString(4);
                    // Each hierarchy records its dimension name. The dimension object is attached
                    // through findDimension, so dimensions must be loaded before hierarchies.
                    hierarchy = new Hierarchy(schema, hier_name, dim_name);
                    hierarchy.setTimestamp(HCSObjectsTimestamps.getTimestamp(timestamp));
                    hierarchy.setValid(valid.equals(VALID));
                    schema.addHierarchy(hierarchy);
                    hierarchy.setDimension(schema.findDimension(dim_name));
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        LanguageDescription langDesc = null;
        int setLanguageDesc = 0;
        LanguageDescriptionsHelper langDescOwner = null;


        // Same per-language folding as for dimensions, using the fresh langDesc state declared
        // above.
        sql =
                String.format(getQuery("hierarchy_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String hier_name = rs.getString(1);
                    String classificationName = rs.getString(2);
                    String classificationValue = rs.getString(3);
                    String language = rs.getString(4);
                    hierarchy = schema.findHierarchy(hier_name);
                    if (language == null) {
                        if (classificationName.equalsIgnoreCase(CAPTION) ||
                            classificationName.equalsIgnoreCase(DESCRIPTION)) {
                            setDescription(hierarchy, classificationName,
                                           getDescObjectValue(classificationValue));
                        } else {
                            removeObjectClassification(hierarchy,
                                                       classificationName);
                            hierarchy.addClassification(new Classification(classificationName,
                                                                           getDescObjectValue(classificationValue),
                                                                           language));
                        }
                    } else {
                        if (langDesc != null &&
                            (langDescOwner != hierarchy || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                            langDescOwner.addLanguageDescription(langDesc);
                            langDesc = null;
                            setLanguageDesc = 0;
                        }
                        if (langDesc == null) {
                            langDesc = new LanguageDescription();
                            langDesc.setLanguage(language);
                            langDescOwner = hierarchy;
                        }
                        if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                            setLanguageDescription(langDesc,
                                                   classificationName,
                                                   classificationValue);
                            setLanguageDesc = setLanguageDesc + 1;
                        } else {
                            langDesc = new LanguageDescription();
                            langDesc.setLanguage(language);
                            setLanguageDescription(langDesc,
                                                   classificationName,
                                                   classificationValue);
                            setLanguageDesc = setLanguageDesc + 1;
                        }
                        if (setLanguageDesc == 2) {
                            setLanguageDesc = 0;
                            hierarchy.addLanguageDescription(langDesc);
                            langDesc = null;
                        }
                    }
                }
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }



        // Level rows are appended to a list and set on the hierarchy as one array, so the query's
        // row order becomes the hierarchy's level order.
        sql =
                String.format(getQuery("hierarchy_levels"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            // Collects the levels of the hierarchy currently being read. The list is flushed into
            // that hierarchy when the hierarchy name changes and again after the last row.
            List<HierarchyLevel> levels = new ArrayList<HierarchyLevel>();

            if (rs != null) {
                // Empty until the first row, which seeds it with that row's hierarchy name so the
                // first row does not count as a change.
                String oldHierName = "";
                while (rs.next()) {
                    String hier_name = rs.getString(1);
                    if (oldHierName.isEmpty()) {
                        oldHierName = hier_name;
                    }
                    // when we change hierarchy, set the levels
                    if (!oldHierName.equalsIgnoreCase(hier_name)) {
                        setHierarchyLevelsToHierarchy(hierarchy, levels);
                    }
                    String level_name = rs.getString(2);
                    hierarchy = schema.findHierarchy(hier_name);
                    // The hierarchy's dimension is found by name. When it is missing, the check
                    // below skips the level row.
                    String dimension_name = hierarchy.getDimensionName();
                    AttributeDimension dimension =
                        schema.findDimension(dimension_name);
                    if (hierarchy.findHierarchyLevel(level_name) == null &&
                        dimension != null) {
                        DimensionLevel hierlevel =
                            dimension.findLevel(level_name);
                        // For a level the dimension lacks, a new DimensionLevel is created for the
                        // dimension so the hierarchy can still carry it; this section never calls
                        // addLevel for it.
                        if (hierlevel == null) {
                            hierlevel =
                                    new DimensionLevel(dimension, level_name);
                        }
                        HierarchyLevel level =
                            new HierarchyLevel(hierarchy, hierlevel);
                        levels.add(level);
                    }
                    oldHierName = hier_name;
                }
                // grab remaining levels
                if (!levels.isEmpty()) {
                    setHierarchyLevelsToHierarchy(hierarchy, levels);
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Used as returned, without a name condition, so attributes of every hierarchy in the
        // schema are read and looked up by name.
        sql = getQuery("hierarchy_attributes");
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String hier_name = rs.getString(1);
                    String hierAttrName = rs.getString(2);
                    String hierAttrMapExp = rs.getString(3);
                    String hierAttrOrder = rs.getString(4);
                    hierarchy = schema.findHierarchy(hier_name);
                    // Only the first row per attribute name is used.
                    if (hierarchy.findHierAttribute(hierAttrName) == null) {
                        HierarchyAttribute hierAttr =
                            new HierarchyAttribute();
                        hierAttr.setName(hierAttrName);
                        hierAttr.setExpression(hierAttrMapExp);
                        hierAttr.setOrder(hierAttrOrder);
                        hierarchy.addHierAttribute(hierAttr);
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        hierarchy = null;
        sql = getQuery("hierarchy_attribute_classifications");
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String hier_name = rs.getString(1);
                    String attrName = rs.getString(2);
                    String classificationName = rs.getString(3);
                    String classificationValue = rs.getString(4);
                    String classificationLanguage = rs.getString(5);
                    hierarchy = schema.findHierarchy(hier_name);
                    HierarchyAttribute hierAttr =
                        hierarchy.findHierAttribute(attrName);
                    if (hierAttr != null) {
                        // Attribute classifications have no per-language folding. Caption and
                        // description rows set the main texts whatever their language, and other
                        // names keep their language inside the Classification.
                        if (classificationName.equalsIgnoreCase(CAPTION) ||
                            classificationName.equalsIgnoreCase(DESCRIPTION)) {
                            setDescription(hierAttr, classificationName,
                                           getDescObjectValue(classificationValue));
                        } else {
                            removeObjectClassification(hierAttr,
                                                       classificationName);
                            hierAttr.addClassification(new Classification(classificationName,
                                                                          getDescObjectValue(classificationValue),
                                                                          classificationLanguage));
                        }
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        sql = getQuery("hierarchy_sharing");
        Connections.getInstance().lock(conn);
        rs =
                dbUtil.executeQuery(sql, new ArrayList(Arrays.asList(schema.getName())));
        try {
            if (rs != null) {
                while (rs.next()) {
                    String hierName = rs.getString(1);
                    String linkType = rs.getString(2);
                    // Rows for hierarchies not present in the schema are skipped.
                    hierarchy = schema.findHierarchy(hierName);
                    if (hierarchy != null) {
                        hierarchy.setSharing(getSharing(linkType));
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

    }

    /**
     * Sets the collected levels as the hierarchy's level array and empties the list for the next
     * hierarchy. An empty list leaves the hierarchy untouched.
     */
    private void setHierarchyLevelsToHierarchy(Hierarchy hierarchy,
                                               List<HierarchyLevel> levels) {
        if (levels.size() > 0) {
            hierarchy.setHierarchyLevels(levels.toArray(new HierarchyLevel[levels.size()]));
            // Levels are set to the hierarchy so clear the updated list
            levels.clear();
        }
    }

    /**
     * Copies one text into a per-language entry: DESCRIPTION sets the description and CAPTION the
     * caption, both compared case-insensitively. Other names and a null name change nothing.
     */
    private void setLanguageDescription(LanguageDescription langDesc,
                                        String classificationName,
                                        String classificationValue) {
        if (classificationName == null) {
            return;
        }
        if (classificationName.equalsIgnoreCase(DESCRIPTION)) {
            langDesc.setDescription(classificationValue);
            // A null value is stored as an empty string, so the entry shows the text was present
            // even when it is blank.
            if (langDesc.getDescription() == null) {
                langDesc.setDescription("");
            }
        } else if (classificationName.equalsIgnoreCase(CAPTION)) {
            langDesc.setCaption(classificationValue);
            if (langDesc.getCaption() == null) {
                langDesc.setCaption("");
            }
        }
    }

    /**
     * Load all analytic view definitions for the HCSSchema object from the
     * database.
     */
    public void loadAnalyticViews() throws SQLException, IOException {
        this.loadAnalyticViews(null);
    }

    /**
     * Loads one analytic view by name, unless the whole schema is already marked loaded, in which
     * case nothing is read.
     */
    public void loadAnalyticView(String analyticViewName) throws SQLException,
                                                                 IOException {
        if (!schema.isLoaded()) {
            // Wraps the single name in a list so the shared loader builds a one-name filter.
            List<String> analyticViewNames = new ArrayList();
            analyticViewNames.add(analyticViewName);
            this.loadAnalyticViews(analyticViewNames);
        }
    }


    /**
     * Load specified analytic view definitions for the HCSSchema object from the database.
     */
    public void loadAnalyticViews(List<String> analyticViewNames) throws SQLException,
                                                                         IOException {
        // Start time for the FINEST log at the end of the method, which also covers the cache
        // measure group load.
        long s = System.currentTimeMillis();
        ArrayList<String> parms =
            new ArrayList<String>(Arrays.asList(schema.getName()));
        // Filters on analytic_view_name; a null list reads every analytic view of the schema.
        String condition = getNameCondition(ANALYTIC_VIEW_NAME, analyticViewNames);


        String sql = String.format(getQuery("analytic_views"), condition);
        Connections.getInstance().lock(conn);
        ResultSet rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    // Columns by position: name, owner, schema, fact table, consistent solve
                    // specification, timestamp and status.
                    String analyticViewName = rs.getString(1);
                    String analyticViewOwner = rs.getString(2);
                    String analyticViewSchema = rs.getString(3);
                    String fact_tableName = rs.getString(4);
                    String solveSpec = rs.getString(5);
                    String timestamp = rs.getString(6);
                    String valid = rs.getString(7);
                    AnalyticView analyticView =
                        new AnalyticView(schema, analyticViewName,
                                         analyticViewOwner, analyticViewSchema,
                                         fact_tableName);
                    analyticView.setConsistentSolveSpec(solveSpec);
                    analyticView.setTimestamp(HCSObjectsTimestamps.getTimestamp(timestamp));
                    analyticView.setValid(valid.equals(VALID));
                    // Registered so the later sections can reach the view with findAV.
                    schema.addAnalyticView(analyticView);
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        //AV classification usage
        LanguageDescription langDesc = null;
        // Per-language folding for analytic views, using the same scheme as for dimensions and
        // hierarchies.
        int setLanguageDesc = 0;
        LanguageDescriptionsHelper langDescOwner = null;
        sql =
                String.format(getQuery("av_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String classificationName = rs.getString(2);
                    String classificationValue = rs.getString(3);
                    String language = rs.getString(4);
                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    if (language == null) {
                        if (classificationName.equalsIgnoreCase(CAPTION) ||
                            classificationName.equalsIgnoreCase(DESCRIPTION)) {
                            setDescription(analyticView,
                                           classificationName,
                                           getDescObjectValue(classificationValue));
                        } else {
                            removeObjectClassification(analyticView,
                                                       classificationName);
                            analyticView.addClassification(new Classification(classificationName,
                                                                              getDescObjectValue(classificationValue),
                                                                              language));
                        }
                    } else {
                        if (langDesc != null &&
                            (langDescOwner != analyticView || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                            langDescOwner.addLanguageDescription(langDesc);
                            langDesc = null;
                            setLanguageDesc = 0;
                        }
                        if (langDesc == null) {
                            langDesc = new LanguageDescription();
                            langDesc.setLanguage(language);
                            langDescOwner = analyticView;
                        }
                        if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                            setLanguageDescription(langDesc,
                                                   classificationName,
                                                   classificationValue);
                            setLanguageDesc = setLanguageDesc + 1;
                        } else {
                            langDesc = new LanguageDescription();
                            langDesc.setLanguage(language);
                            setLanguageDescription(langDesc,
                                                   classificationName,
                                                   classificationValue);
                            setLanguageDesc = setLanguageDesc + 1;
                        }
                        if (setLanguageDesc == 2) {
                            setLanguageDesc = 0;
                            analyticView.addLanguageDescription(langDesc);
                            langDesc = null;
                        }
                    }
                }
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Dimension keys and levels metadata
        int i = 1;
        List<AVDimensionality> previousAVDimensionList = new ArrayList();
        AVDimensionality avDimensionality = null;
        Map<String, List<AVDimensionality>> dimensionality =
            new HashMap<String, List<AVDimensionality>>();


        // Reset before it is tested, so the dimension key query below runs on every call whatever
        // setSkipDimensionality was given.
        skipDimensionality = false;
        if (!skipDimensionality) {
            // This query's filter names the column with a DTY prefix instead of the plain name
            // used by the other queries.
            String dimensionalityCondition =
                getNameCondition("DTY.analytic_view_name",
                                 analyticViewNames);
            sql =
                    String.format(getQuery("av_dimension_keys"), dimensionalityCondition);
            Connections.getInstance().lock(conn);
            rs = dbUtil.executeQuery(sql, parms);
            try {
                if (rs != null) {
                    while (rs.next()) {
                        // Columns: analytic view, dimension name, dimension alias, caption, map
                        // expression and mapped dimension. One alias can appear on several rows,
                        // one per mapping.
                        String analyticViewName = rs.getString(1);
                        String avDimension = rs.getString(2);
                        String dimensionAlias = rs.getString(3);
                        String dimensionCaption = rs.getString(4);
                        String dimensionMapExpression = rs.getString(5);
                        String dimensionMapDimension = rs.getString(6);
                        AnalyticView avView =
                            schema.findAV(analyticViewName);
                        if (dimensionality.get(analyticViewName) == null) {
                            List<AVDimensionality> avList =
                                new ArrayList<AVDimensionality>();
                            dimensionality.put(analyticViewName, avList);
                        }
                        AttributeDimension dim =
                            schema.findDimension(avDimension);
                        // A dimension name not found among the loaded attribute dimensions still
                        // yields a dimensionality, built without a dimension object and named
                        // after the row.
                        if (dim == null) {
                            avDimensionality =
                                    new AVDimensionality();
                            avDimensionality.setDimensionalityName(avDimension);
                        } else {
                            // For a known dimension, the entry already registered under this alias
                            // is reused, so repeated rows extend the same object.
                            avDimensionality =
                                    avView.findDimensionalityForAlias(dimensionAlias);
                            if (avDimensionality == null) {
                                avDimensionality =
                                        new AVDimensionality(dim);
                            }
                        }
                        // An alias already on the view gets this row's expression and mapped
                        // dimension appended. Example: rows (AV, TIME_DIM, T, e1, m1) then (AV,
                        // TIME_DIM, T, e2, m2) produce one dimensionality with expressions [e1,
                        // e2] and mapped dimensions [m1, m2].
                        if (avView.findDimensionalityForAlias(dimensionAlias) !=
                            null) {
                            avDimensionality.addMapExpression(dimensionMapExpression);
                            avDimensionality.addMappedDimension(dimensionMapDimension);
                        } else {
                            // On the first row for an alias, the alias and single-element arrays
                            // are set, and then the dimensionality is added to the view.
                            avDimensionality.setDimensionAlias(dimensionAlias);
                            avDimensionality.setMapExpressions(new String[] {
                                                               dimensionMapExpression
                                                               });
                            avDimensionality.setMappedDimensions(new String[] {
                                                                 dimensionMapDimension
                                                                 });
                            avView.addDimensionality(avDimensionality);
                        }
                    }
                } else {
                    throw dbUtil.getLastException();
                }
            } catch (SQLException sx) {
                LOG.severe(sx.getMessage());
                throw sx;
            } finally {
                DBUtil.closeResultSet(rs);
                Connections.getInstance().unlock(conn);
            }
        }

        Map<String, List<AVHierarchy>> hierarchies = new HashMap<String, List<AVHierarchy>>();

        sql =
                String.format(getQuery("av_hierarchies"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    // Columns: view, dimension alias, dimension caption, hierarchy name, hierarchy
                    // alias and default flag.
                    String analyticViewName = rs.getString(1);
                    String dimensionAlias = rs.getString(2);
                    String dimensionCaption = rs.getString(3);
                    String hierarchyName = rs.getString(4);
                    String hierarchyAlias = rs.getString(5);
                    String hierarchyDefault = rs.getString(6);

                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    // The hierarchy is attached to the dimensionality that the key query above
                    // registered under this alias.
                    AVDimensionality dim = analyticView.findDimensionalityForAlias(dimensionAlias);
                    Hierarchy hierarchy = schema.findHierarchy(hierarchyName);
                    AVHierarchy avHier = null;
                    // A hierarchy loaded in the schema is wrapped directly; an unknown one becomes
                    // a bare AVHierarchy carrying only its name.
                    if (hierarchy != null) {
                        avHier = new AVHierarchy(hierarchy);
                    } else {
                        avHier = new AVHierarchy();
                        avHier.setName(hierarchyName);
                        avHier.setHierarchyName(hierarchyName);
                    }
                    avHier.setHierarchyAlias(hierarchyAlias);
                    // Only Y, in any case, marks the default hierarchy. Every listed hierarchy is
                    // marked as included.
                    Boolean def = false;
                    if (hierarchyDefault.equalsIgnoreCase("Y")) {
                        def = true;
                    }
                    avHier.setHierarchyDefault(def);
                    avHier.setHierarchyIncluded(true);
                    dim.addHierarchy(avHier);

                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Built separately for this query, on the same analytic_view_name column as condition.
        String avdClassCondition =
            getNameCondition("analytic_view_name", analyticViewNames);
        sql =
                String.format(getQuery("av_dimensionality_classifications"), avdClassCondition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String dimensionAlias = rs.getString(2);
                    String classificationName = rs.getString(3);
                    String classificationValue = rs.getString(4);
                    String language = rs.getString(5);
                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    AVDimensionality dim = analyticView.findDimensionalityForAlias(dimensionAlias);
                    if (dim != null) {
                        // Values are passed as read, so a null value stays null here, unlike the
                        // sections that go through getDescObjectValue. Other names become
                        // classifications without removing earlier ones of the same name.
                        if (classificationName.equalsIgnoreCase(CAPTION) ||
                            classificationName.equalsIgnoreCase(DESCRIPTION)) {
                            setDescription(dim, classificationName,
                                           classificationValue);
                        } else {
                            dim.addClassification(new Classification(classificationName,
                                                                     classificationValue,
                                                                     language));
                        }
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        sql = String.format(getQuery("av_measures"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    // Columns: view, measure, caption, expression, consistent solve specification,
                    // data type and order.
                    String analyticViewName = rs.getString(1);
                    String measureName = rs.getString(2);
                    String measureCaption = rs.getString(3);
                    String measureExpression = rs.getString(4);
                    String consistentSolveSpec = rs.getString(5);
                    String numeric = rs.getString(6);
                    int measureOrder = rs.getInt(7);
                    // A null data type counts as NUMBER, so such a measure is marked numeric
                    // below. Other types leave the numeric flag untouched.
                    if (numeric == null) {
                        numeric = "NUMBER";
                    }
                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    AVMeasure measure =
                        analyticView.findMeasure(measureName);
                    // An existing measure of the same name is updated in place; otherwise
                    // addMeasure creates and registers it.
                    if (measure == null) {
                        measure = analyticView.addMeasure(measureName);
                    }
                    measure.setMapExpression(measureExpression);
                    measure.setConsistentSolveSpec(consistentSolveSpec);
                    // The integer order is stored as text. getInt returns 0 for SQL NULL, so such
                    // rows get order 0.
                    measure.setMeasureOrder(Integer.toString(measureOrder));
                    if (numeric.equals("NUMBER")) {
                        measure.setNumeric(true);
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        sql =
                String.format(getQuery("av_calculated_measures"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String measureName = rs.getString(2);
                    String measureExpression = rs.getString(3);
                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    AVCalculatedMeasure calcMeasure =
                        analyticView.findCalculatedMeasure(measureName);
                    // Calculated measures are kept apart from base measures and are found or
                    // created by name; only their expression is read.
                    if (calcMeasure == null) {
                        calcMeasure = new AVCalculatedMeasure(measureName);
                        // Registered on the view, so a later row with the same name updates this
                        // same object.
                        analyticView.addCalculatedMeasure(calcMeasure);
                    }
                    calcMeasure.setMeasureExpression(measureExpression);
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Resets the counter for the measure classification folding. langDesc was cleared at the
        // end of the analytic view classification section.
        setLanguageDesc = 0;
        sql =
                String.format(getQuery("av_measure_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String measureName = rs.getString(2);
                    String classificationName = rs.getString(3);
                    String classificationValue = rs.getString(4);
                    String language = rs.getString(5);
                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    // Looked up with findBaseMeasure; rows for a name it does not return are
                    // skipped.
                    AVBaseMeasure baseMeasure =
                        analyticView.findBaseMeasure(measureName);
                    if (baseMeasure != null) {
                        if (language == null) {
                            if (classificationName.equalsIgnoreCase(CAPTION) ||
                                classificationName.equalsIgnoreCase(DESCRIPTION)) {
                                setDescription(baseMeasure,
                                               classificationName,
                                               getDescObjectValue(classificationValue));
                            } else {
                                removeObjectClassification(baseMeasure,
                                                           classificationName);
                                baseMeasure.addClassification(new Classification(classificationName,
                                                                                 getDescObjectValue(classificationValue),
                                                                                 language));
                            }
                        } else {
                            if (langDesc != null &&
                                (langDescOwner != baseMeasure || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                                langDescOwner.addLanguageDescription(langDesc);
                                langDesc = null;
                                setLanguageDesc = 0;
                            }
                            if (langDesc == null) {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                langDescOwner = baseMeasure;
                            }
                            if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            } else {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            }
                            if (setLanguageDesc == 2) {
                                setLanguageDesc = 0;
                                baseMeasure.addLanguageDescription(langDesc);
                                langDesc = null;
                            }
                        }
                    }
                }
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // This query has no name condition either: its rows cover every analytic view of the
        // schema, and only views present get their sharing set.
        sql = getQuery("av_sharing");
        Connections.getInstance().lock(conn);
        rs =
                dbUtil.executeQuery(sql, new ArrayList(Arrays.asList(schema.getName())));
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String linkType = rs.getString(2);
                    AnalyticView analyticView =
                        schema.findAV(analyticViewName);
                    if (analyticView != null) {
                        analyticView.setSharing(getSharing(linkType));
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        // Load cache measure groups
        loadAVCacheMeasureGroups(analyticViewNames);
        // The elapsed time covers every section of this method, cache measure groups included.
        long e = System.currentTimeMillis();
        LOG.finest(String.format("analytic views loaded: %s%n", (e - s)));
    }


    /**
     * Holds a cache level entry's name and a state telling how much of the name is qualified: 1
     * for dimension.hierarchy.level, 2 for hierarchy.level and 3 for the level name alone.
     * updateCacheLevelGroupNames later expands states 2 and 3 to the full form.
     */
    private static class LevelNameAndState {
        public String name;
        public int state;
        public LevelNameAndState(String aName, int aState) { name = aName;  state = aState;}
    }

    /**
     * Builds each analytic view's cache measure groups from rows of view name, process mode,
     * dimension, hierarchy, level, measure and group number. Rows must come grouped by view and by
     * group number. Each group number forms one level group: its measure rows define the measures
     * and its level rows the levels. Consecutive groups with the same measure set share one
     * measure group holding several level groups; a different set opens a new measure group. The
     * views' measures must already be loaded, because groups covering every measure are marked
     * ALL.
     */
    private void loadAVCacheMeasureGroups(List<String> analyticViewNames) throws SQLException {
        String condition = getNameCondition("analytic_view_name", analyticViewNames);
        ArrayList<String> parms =
            new ArrayList<String>(Arrays.asList(schema.getName()));
        String sql =
            String.format(getQuery("av_cache_measure_groups"), condition);
        Connections.getInstance().lock(conn);
        ResultSet rs = dbUtil.executeQuery(sql, parms);
        // Per-view state, initialised on the first row and reset on every change of view name.
        AnalyticView analyticView = null;
        boolean first = true;
        String currentAVName = null;
        // groupExists becomes true once a measure group has been opened for the current view.
        // checkDuplicateGroupExists becomes true after the first group's measures are stored, so
        // every later group is compared against previousLevelMeasureList.
        boolean groupExists = false;
        boolean checkDuplicateGroupExists = false;
        String levelProcessMode = null;
        int prevGroup = 0;
        List<AVCacheMeasureGroup> avCacheMeasureGroupList = null;
        AVCacheMeasureGroup avCacheMeasureGroup = null;
        List<String> measureList = null;
        List<LevelNameAndState> levelList = null;
        List<String> previousLevelMeasureList = null;
        
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    // The first row initialises state for its view; currentAVName then makes the
                    // view-change check below false for that row.
                    if (first) {
                        analyticView = schema.findAV(analyticViewName);
                        first = false;
                        currentAVName = analyticViewName;
                        // initialization
                        groupExists = false;
                        checkDuplicateGroupExists = false;
                        levelProcessMode = null;
                        prevGroup = 0;
                        avCacheMeasureGroupList = new ArrayList<AVCacheMeasureGroup>();
                        avCacheMeasureGroup = null;
                        measureList = new ArrayList<String>();
                        levelList = new ArrayList<LevelNameAndState>();
                        previousLevelMeasureList = new ArrayList<String>();
                    }

                    // View names are compared case-insensitively. On a change, the last group of
                    // the finished view is closed the same way as after the final row, and its
                    // groups are stored on that view before the state is reset.
                    if (currentAVName != null && !analyticViewName.equalsIgnoreCase(currentAVName)) {
                        if (groupExists == true) {
                            // The view's first group writes its measures into the measure group
                            // opened when its first row arrived.
                            if (checkDuplicateGroupExists == false) {
                                checkDuplicateGroupExists = true;
                                addMeasuresToCacheMeasureGroup(measureList, avCacheMeasureGroup, false);

                            } else {
                                // Example: the previous group had SALES and COST and the current
                                // one has COST and SALES. The sizes match and each current name is
                                // contained, so the group is a duplicate and its levels join the
                                // existing measure group. If the current group had only SALES, the
                                // sizes would differ and a new measure group would open.
                                boolean createNewCacheGroup = false;
                                // Create a new cache measure group unless the measures match the previous group
                                if (previousLevelMeasureList.size() == measureList.size()) {
                                    // If every measure of the current list is in the previous list then it's a duplicate group.
                                    for (String measure : measureList) {
                                        if (previousLevelMeasureList.contains(measure) == false) {
                                            // create new group
                                            createNewCacheGroup = true;
                                            break;
                                        }
                                    }
                                } else {
                                    createNewCacheGroup = true;
                                }
                                if (createNewCacheGroup == true) {
                                    avCacheMeasureGroup = new AVCacheMeasureGroup();
                                    avCacheMeasureGroupList.add(avCacheMeasureGroup);
                                    addMeasuresToCacheMeasureGroup(measureList, avCacheMeasureGroup, false);
                                }
                            }
                            // Add all the levels in this group to the current cache measure group
                            addLevelsToCacheMeasureGroup(levelProcessMode, levelList, avCacheMeasureGroup);

                            // Groups covering every measure are marked as ALL
                            AVCacheMeasureGroup[] avCacheMeasureGroupArray =
                                (AVCacheMeasureGroup[])avCacheMeasureGroupList.toArray(new AVCacheMeasureGroup[0]);
                            // The collected groups become the view's cache measure groups as an
                            // array; the ALL marking below changes these same objects.
                            analyticView.setCacheMeasureGroups(avCacheMeasureGroupArray);
                            int measuresSize = analyticView.getMeasures().length;
                            for (AVCacheMeasureGroup cacheMeasureGroup : avCacheMeasureGroupArray) {
                                // A group whose measure count equals the view's measure count is
                                // given a single ALL entry with the all flags set. Example: in a
                                // view with 3 measures, a group holding those 3 names ends up with
                                // just ALL.
                                if (measuresSize == cacheMeasureGroup.getCacheMeasureGroupMeasures().length) {
                                    measureList.clear();
                                    measureList.add("ALL");
                                    addMeasuresToCacheMeasureGroup(measureList, cacheMeasureGroup, true);
                                }
                            }
                        }

                        // State now switches to the new view, and the current row is then
                        // processed as its first row.
                        analyticView = schema.findAV(analyticViewName);
                        currentAVName = analyticViewName;
                        // reinitialization
                        groupExists = false;
                        checkDuplicateGroupExists = false;
                        levelProcessMode = null;
                        prevGroup = 0;
                        avCacheMeasureGroupList = new ArrayList<AVCacheMeasureGroup>();
                        avCacheMeasureGroup = null;
                        measureList = new ArrayList<String>();
                        levelList = new ArrayList<LevelNameAndState>();
                        previousLevelMeasureList = new ArrayList<String>();
                    }
                    String processMode = rs.getString(2);
                    String dimensionName = rs.getString(3);
                    String hierarchyName = rs.getString(4);
                    String levelName = rs.getString(5);
                    String measureName = rs.getString(6);
                    int group = rs.getInt(7);
                    // The first row of a view opens a measure group and records its group number
                    // and process mode.
                    if (groupExists == false) {
                        groupExists = true;
                        prevGroup = group;
                        levelProcessMode = processMode;
                        avCacheMeasureGroup = new AVCacheMeasureGroup();
                        avCacheMeasureGroupList.add(avCacheMeasureGroup);
                    }

                    // Within the same group, a row with no level name contributes a measure. A
                    // level row contributes a level whose stored name depends on which qualifiers
                    // are present.
                    if (group == prevGroup) {
                        if (levelName == null || levelName.isEmpty()) {
                            measureList.add(measureName);
                        } else {
                            // With no hierarchy, only the level name is known (state 3). A
                            // hierarchy without a dimension gives hierarchy.level (state 2), and
                            // all three give dimension.hierarchy.level (state 1).
                            if ((hierarchyName == null || hierarchyName.isEmpty())) {
                                levelList.add(new LevelNameAndState(levelName, 3));
                            } else if (dimensionName == null || dimensionName.isEmpty()){
                                levelList.add(new LevelNameAndState(hierarchyName + "." + levelName, 2));                                
                            } else {                                                 
                                levelList.add(new LevelNameAndState(dimensionName + "." + hierarchyName + "." + levelName, 1)); // Use AVDimension name/alias followed by hierarchy name followed by level name
                            }
                        }
                    } else {
                        // A new group number closes the previous group: its measures are stored or
                        // compared, its levels are attached as a level group, and its measures
                        // become the baseline for the next comparison.
                        if (checkDuplicateGroupExists == false) {
                            checkDuplicateGroupExists = true;
                            addMeasuresToCacheMeasureGroup(measureList, avCacheMeasureGroup, false);
                        } else {
                            boolean createNewCacheGroup = false;
                            // Create a new cache measure group unless the measures match the previous group
                            if (previousLevelMeasureList.size() == measureList.size()) {
                                // If every measure of the current list is in the previous list then it's a duplicate group.
                                for (String measure : measureList) {
                                    if (previousLevelMeasureList.contains(measure) == false) {
                                        // create new group
                                        createNewCacheGroup = true;
                                        break;
                                    }
                                }
                            } else {
                                createNewCacheGroup = true;
                            }
                            if (createNewCacheGroup == true) {
                                avCacheMeasureGroup = new AVCacheMeasureGroup();
                                avCacheMeasureGroupList.add(avCacheMeasureGroup);
                                addMeasuresToCacheMeasureGroup(measureList, avCacheMeasureGroup, false);
                            }
                        }
                        // The finished group's measures become the baseline for the next group's
                        // duplicate check. They are copied so they survive the clearing of
                        // measureList.
                        previousLevelMeasureList.clear();
                        // Remember the measures of the finished group
                        for (String measure : measureList) {
                            previousLevelMeasureList.add(measure);
                        }
                        // Add the collected levels to the current cache measure group
                        addLevelsToCacheMeasureGroup(levelProcessMode, levelList, avCacheMeasureGroup);

                        // Both lists are emptied. The current row, which belongs to the new group,
                        // is then added with the new group number and process mode.
                        measureList.clear();
                        levelList.clear();
                        prevGroup = group;
                        levelProcessMode = processMode;
                        if (levelName == null || levelName.isEmpty()) {
                            measureList.add(measureName);
                        } else {
                            if ((hierarchyName == null || hierarchyName.isEmpty())) {
                                levelList.add(new LevelNameAndState(levelName,3));
                            } else if (dimensionName == null || dimensionName.isEmpty()){
                                levelList.add(new LevelNameAndState(hierarchyName + "." + levelName, 2));                                
                            } else {                                                 
                                levelList.add(new LevelNameAndState(dimensionName + "." + hierarchyName + "." + levelName, 1)); // Use AVDimension name/alias followed by hierarchy name followed by level name
                            }
                        }
                    }
                }
                // Add the last group
                if (groupExists == true) {
                    // After the last row, the open group is closed the same way. The last view's
                    // groups are then stored and marked ALL where they cover every measure.
                    if (checkDuplicateGroupExists == false) {
                        checkDuplicateGroupExists = true;
                        addMeasuresToCacheMeasureGroup(measureList, avCacheMeasureGroup, false);
                    }else{// if one or more measures differ, create a new measure group
                        boolean createNewCacheGroup = false;
                        if (previousLevelMeasureList.size() == measureList.size()) {
                            // If every measure of the current list is in the previous list then it's a duplicate group.
                            for (String measure : measureList) {
                                if (previousLevelMeasureList.contains(measure) == false) {
                                    // create new group
                                    createNewCacheGroup = true;
                                    break;
                                }
                            }
                        } else {
                            createNewCacheGroup = true;
                        }
                        if (createNewCacheGroup == true) {
                            avCacheMeasureGroup = new AVCacheMeasureGroup();
                            avCacheMeasureGroupList.add(avCacheMeasureGroup);
                            addMeasuresToCacheMeasureGroup(measureList, avCacheMeasureGroup, false);
                        }
                    }
                    // Add all the levels in this group to the current cache measure group
                    addLevelsToCacheMeasureGroup(levelProcessMode, levelList, avCacheMeasureGroup);

                    // Groups covering every measure are marked as ALL
                    AVCacheMeasureGroup[] avCacheMeasureGroupArray = (AVCacheMeasureGroup[])avCacheMeasureGroupList.toArray(new AVCacheMeasureGroup[0]);
                    analyticView.setCacheMeasureGroups(avCacheMeasureGroupArray);
                    int measuresSize = analyticView.getMeasures().length;                    
                    for (AVCacheMeasureGroup cacheMeasureGroup : avCacheMeasureGroupArray) {
                        if (measuresSize == cacheMeasureGroup.getCacheMeasureGroupMeasures().length) {
                            measureList.clear();
                            measureList.add("ALL");
                            addMeasuresToCacheMeasureGroup(measureList, cacheMeasureGroup, true);
                        }
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }


    }

    /**
     * Sets a measure group's measures to one entry per name in the list. measureAll sets the all
     * flags on each entry and on the group; an empty list sets an empty array and leaves the group
     * flag as it was.
     */
    private void addMeasuresToCacheMeasureGroup(List<String> measureList,
                                                AVCacheMeasureGroup avCacheMeasureGroup,
                                                boolean measureAll) {
        List<AVCacheMeasureGroupMeasure> avCacheMeasureGroupMeasureList = new ArrayList<AVCacheMeasureGroupMeasure>();

        for (String dbMeasureName : measureList) {
            AVCacheMeasureGroupMeasure cacheMeasureGroupMeasure = new AVCacheMeasureGroupMeasure(dbMeasureName);
            if (measureAll) {
                cacheMeasureGroupMeasure.setCacheMeasureGroupAllActive(true);
                avCacheMeasureGroup.setCacheMeasureGroupAllSelected(true);
            } else {
                cacheMeasureGroupMeasure.setCacheMeasureGroupAllActive(false);
                avCacheMeasureGroup.setCacheMeasureGroupAllSelected(false);
            }
            avCacheMeasureGroupMeasureList.add(cacheMeasureGroupMeasure);
        }
        AVCacheMeasureGroupMeasure[] avCacheMeasureGroupMeasureArray =
            (AVCacheMeasureGroupMeasure[])avCacheMeasureGroupMeasureList.toArray(new AVCacheMeasureGroupMeasure[0]);
        // The array built from the list is passed as the group's complete measure set.
        avCacheMeasureGroup.setCacheMeasureGroupMeasures(avCacheMeasureGroupMeasureArray);
    }

    /**
     * Adds one level group to the measure group, holding the given process mode and one entry per
     * collected level with its name and state. Each call adds another level group, so duplicate
     * measure sets accumulate their levels on one measure group.
     */
    private void addLevelsToCacheMeasureGroup(String levelProcessMode, List<LevelNameAndState> levelList,
                                              AVCacheMeasureGroup avCacheMeasureGroup) {
        AVCacheLevelGroup avCacheLevelGroup = new AVCacheLevelGroup();
        avCacheLevelGroup.setCacheLevelGroupProcessMode(levelProcessMode);
        List<AVCacheLevelGroupDimHierLevel> avCacheLevelGroupDimHierLevels = new ArrayList<AVCacheLevelGroupDimHierLevel>();
        for (LevelNameAndState nameAndState : levelList) {
            avCacheLevelGroupDimHierLevels.add(new AVCacheLevelGroupDimHierLevel(nameAndState.name, nameAndState.state));
        }
        avCacheLevelGroup.setCacheLevelGroupHierLevels((AVCacheLevelGroupDimHierLevel[])avCacheLevelGroupDimHierLevels.toArray(new AVCacheLevelGroupDimHierLevel[0]));
        // The measure group keeps every level group added to it; nothing here removes earlier
        // ones.
        avCacheMeasureGroup.addCacheLevelGroup(avCacheLevelGroup);
    }
        
    /**
     * Completes cache level names for every analytic view in the schema.
     */
    private void updateCacheLevelGroupNames() {
        updateCacheLevelGroupNames(schema.getAnalyticViews());
    }

    /**
     * Expands level names stored in partial form into dimension alias.hierarchy alias.level. State
     * 3 searches the view for a hierarchy containing the level. State 2 splits the stored name and
     * searches for the dimension owning that hierarchy alias and level. State 1 names are already
     * complete and are left alone. Hierarchy levels and view dimensionality must be loaded before
     * this runs.
     */
    private void updateCacheLevelGroupNames(List<AnalyticView> analyticViews) {
        AVCacheMeasureProviderContext cmpc = null;
        cmpc = AVCacheMeasureProviderContext.getInstance();
        for (AnalyticView avd : analyticViews) {
            AVCacheMeasureGroup[] avCacheMeasureGroups = avd.getCacheMeasureGroups();
            for (AVCacheMeasureGroup  avCacheMeasureGroup : avCacheMeasureGroups) {
                AVCacheLevelGroup[] avCacheLevelGroups = avCacheMeasureGroup.getCacheLevelGroups();
                for (AVCacheLevelGroup avCacheLevelGroup : avCacheLevelGroups ) {
                    AVCacheLevelGroupDimHierLevel[] avCacheLevelGroupDimHierLevels =
                        avCacheLevelGroup.getCacheLevelGroupHierLevels();
                    for (AVCacheLevelGroupDimHierLevel avCacheLevelGroupDimHierLevel :
                         avCacheLevelGroupDimHierLevels) {
                        // complete level names to dimension alias.hierarchy alias.level name
                        if(avCacheLevelGroupDimHierLevel.getCacheLevelGroupDimHierLevelState() == 3){
                            // The first dimension and hierarchy whose levels contain this name
                            // supply both aliases.
                            String nameAndStateName = avCacheLevelGroupDimHierLevel.getName();
                            String [] dimHier = findDimensionAndHierarchyAliasFromLevelName(schema, avd, nameAndStateName);
                            avCacheLevelGroupDimHierLevel.setName(dimHier[0] + "." +  dimHier[1] + "." + nameAndStateName);
                        }else if(avCacheLevelGroupDimHierLevel.getCacheLevelGroupDimHierLevelState() == 2){
                            String nameAndStateName = avCacheLevelGroupDimHierLevel.getName();
                            // IdentifierElement splits the stored hierarchy.level text into its
                            // first and second parts.
                            IdentifierElement identifierElement = new IdentifierElement(nameAndStateName);
                            String hierAlias = identifierElement.getFirst();
                            String levelName = identifierElement.getSecond();
                            String dimAlias = findDimensionAliasFromHierarchyAliasAndLevelName(schema, avd, hierAlias, levelName );
                            avCacheLevelGroupDimHierLevel.setName(dimAlias + "." +  hierAlias + "." + levelName);
                        }
                        
                     }   
                }
            }
        }
    }

    /**
     * Scans the view's dimensionalities in order, and the hierarchies within each, returning the
     * dimension alias and hierarchy alias of the first hierarchy whose levels include the name.
     * Level names are compared case-sensitively; with no match, both array entries stay null.
     */
    private String[] findDimensionAndHierarchyAliasFromLevelName(HCSSchema schema,
                                                                 AnalyticView analyticView,
                                                                 String nameAndStateName ){
        String[] dimAndHier = new String [2];
        for (AVDimensionality avd : analyticView.getDimensions()) {
            String dimAlias = avd.getDimensionAlias();
            AVHierarchy[] avHierarchies = avd.getHierarchies(); 
            for (AVHierarchy avHierarchy : avHierarchies) {
                String hierAlias = avHierarchy.getHierarchyAlias();
                // Hierarchies not loaded in the schema are skipped, since their levels are
                // unknown.
                Hierarchy hierarchy = schema.findHierarchy(avHierarchy.getHierarchyName());              
                if (hierarchy != null) {
                    HierarchyLevel[] levels = hierarchy.getHierarchyLevels();
                    for (HierarchyLevel level : levels) {
                        if (level.getLevelName().equals(nameAndStateName)) {
                            dimAndHier[0] = dimAlias;
                            dimAndHier[1] = hierAlias;
                            return dimAndHier;
                        }
                    }
                }
            }
        }
        return dimAndHier;
    }
    
    /**
     * Returns the alias of the first dimensionality that holds a hierarchy with the given alias
     * whose levels include the level name, or null when none does. Both comparisons are
     * case-sensitive.
     */
    private String findDimensionAliasFromHierarchyAliasAndLevelName(HCSSchema schema,
                                                                    AnalyticView analyticView, 
                                                                    String hierAliasName,
                                                                    String levelName 
                                                                    ){
        for (AVDimensionality avd : analyticView.getDimensions()) {
            String dimAlias = avd.getDimensionAlias();
            AVHierarchy[] avHierarchies = avd.getHierarchies(); 
            for (AVHierarchy avHierarchy : avHierarchies) {
                String hierAlias = avHierarchy.getHierarchyAlias();
                String hierName = avHierarchy.getHierarchyName();
                if(hierAlias.equals(hierAliasName)){
                    Hierarchy hierarchy = schema.findHierarchy(hierName);              
                    if (hierarchy != null) {
                        HierarchyLevel[] levels = hierarchy.getHierarchyLevels();
                        for (HierarchyLevel level : levels) {
                            if (level.getLevelName().equals(levelName)) {
                                return dimAlias;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Builds an IN filter on fieldName without a table alias.
     */
    private String getNameCondition(String fieldName, List<String> names) {
        return getNameCondition(fieldName, null, names);
    }

    /**
     * Each name is wrapped in q'[...]' quoting, the names are joined by commas, and the trailing
     * comma is removed. With alias T and names A and B the result is " and T.field in
     * (q'[A]',q'[B]')". A null or empty list returns an empty string, which leaves the query
     * unfiltered.
     */
    private String getNameCondition(String fieldName, String alias, List<String> names) {
        StringBuffer tableNames = new StringBuffer();
        String condition = "";
        if (names != null) {
            for (String tableName : names) {
                tableNames.append(String.format("q'[%s]',", tableName));
            }
            if (tableNames.length() > 0) {
                tableNames.delete(tableNames.length() - 1,
                                  tableNames.length());
                if (alias == null) {
                    condition =
                            String.format(" and %s in (%s)", fieldName, tableNames);                    
                } else {
                    condition =
                            String.format(" and %s.%s in (%s)", alias, fieldName, tableNames);
                }
            }
        }
        return condition;
    }

    /**
     * Builds an equality filter with fieldValue inserted as given, so the caller supplies any
     * quoting. A null value gives an empty condition.
     */
    private String getNameCondition(String fieldName, String fieldValue) {
        String condition = "";
        if (fieldValue != null) {
            condition = String.format(" and %s = %s", fieldName, fieldValue);
        }
        return condition;
    }

    /**
     * Reload the given measures of an analytic view without having to reload
     * all of the rest of an HCSSchema object.   
     */
    public void reloadMeasures(AnalyticView analyticView, List<String> measureNames) throws SQLException, IOException {
        // Refreshes the measures of one analytic view. The named measures and calculated measures
        // are removed first, and then the measure, calculated measure and classification queries
        // are rerun for that view only and their rows added back. Rows for measures that were not
        // removed update the existing objects in place.
        long s = System.currentTimeMillis();
        String sql = getQuery("av_measures");
        // Wraps the view name in single quotes, giving " and analytic_view_name = 'SALES_AV'" for
        // a view named SALES_AV.
        String condition = getNameCondition("analytic_view_name", "'" + analyticView.getName() + "'");
        sql = String.format(sql, condition);
        // remove existing measures and calculated measures
        for (String measureName : measureNames) {
            // Both kinds are removed first, so findMeasure and findCalculatedMeasure below return
            // null for them and new objects are created from the rows.
            AVMeasure measure = analyticView.findMeasure(measureName);
            if (measure != null) {
                analyticView.removeMeasure(measure);
            }
            AVCalculatedMeasure calculatedMeasure =
                analyticView.findCalculatedMeasure(measureName);
            if (calculatedMeasure != null) {
                analyticView.removeCalculatedMeasure(calculatedMeasure);
            }
        }
        ArrayList<String> parms =
            new ArrayList<String>(Arrays.asList(schema.getName()));
        Connections.getInstance().lock(conn);
        ResultSet rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String measureName = rs.getString(2);
                    String measureCaption = rs.getString(3);
                    String measureExpression = rs.getString(4);
                    String consistentSolveSpec = rs.getString(5);
                    String numeric = rs.getString(6);
                    if (numeric == null) {
                        numeric = "NUMBER";
                    }
                    // Rows are also checked against the view's name with exact equality, in
                    // addition to the SQL filter.
                    if (analyticViewName.equals(analyticView.getName())) {
                        AVMeasure measure =
                            analyticView.findMeasure(measureName);
                        if (measure == null) {
                            measure =
                                    analyticView.addMeasure(measureName);
                            // New measures are tied to the view explicitly here.
                            measure.setAV(analyticView);
                        }
                        measure.setMapExpression(measureExpression);
                        measure.setConsistentSolveSpec(consistentSolveSpec);
                        if (numeric.equals("NUMBER")) {
                            measure.setNumeric(true);
                        }
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }
        sql =
                String.format(getQuery("av_calculated_measures"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String measureName = rs.getString(2);
                    String measureExpression = rs.getString(3);
                    if (analyticViewName.equals(analyticView.getName())) {
                        AVCalculatedMeasure calcMeasure =
                            analyticView.findCalculatedMeasure(measureName);
                        if (calcMeasure == null) {
                            calcMeasure = new AVCalculatedMeasure(measureName);
                            // The new calculated measure is tied to the view before it is
                            // registered.
                            calcMeasure.setAV(analyticView);
                            analyticView.addCalculatedMeasure(calcMeasure);
                        }
                        calcMeasure.setMeasureExpression(measureExpression);
                    }
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        LanguageDescription langDesc = null;
        int setLanguageDesc = 0;
        LanguageDescriptionsHelper langDescOwner = null;
        sql =
                String.format(getQuery("av_measure_classifications"), condition);
        Connections.getInstance().lock(conn);
        rs = dbUtil.executeQuery(sql, parms);
        try {
            if (rs != null) {
                while (rs.next()) {
                    String analyticViewName = rs.getString(1);
                    String measureName = rs.getString(2);
                    String classificationName = rs.getString(3);
                    String classificationValue = rs.getString(4);
                    String language = rs.getString(5);
                    AVBaseMeasure baseMeasure =
                        analyticView.findBaseMeasure(measureName);
                    if (baseMeasure != null) {
                        if (language == null) {
                            if (classificationName.equalsIgnoreCase(CAPTION) ||
                                classificationName.equalsIgnoreCase(DESCRIPTION)) {
                                // Caption and description values are passed through unchanged
                                // here, so a null value stays null.
                                setDescription(baseMeasure,
                                               classificationName,
                                               classificationValue);
                            } else {
                                removeObjectClassification(baseMeasure,
                                                           classificationName);
                                baseMeasure.addClassification(new Classification(classificationName,
                                                                                 getDescObjectValue(classificationValue),
                                                                                 language));
                            }
                        } else {
                            if (langDesc != null &&
                                (langDescOwner != baseMeasure || !langDesc.getLanguage().equalsIgnoreCase(language))) {
                                langDescOwner.addLanguageDescription(langDesc);
                                langDesc = null;
                                setLanguageDesc = 0;
                            }
                            if (langDesc == null) {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                langDescOwner = baseMeasure;
                            }
                            if (langDesc.getLanguage().equalsIgnoreCase(language)) {
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            } else {
                                langDesc = new LanguageDescription();
                                langDesc.setLanguage(language);
                                setLanguageDescription(langDesc,
                                                       classificationName,
                                                       classificationValue);
                                setLanguageDesc = setLanguageDesc + 1;
                            }
                            if (setLanguageDesc == 2) {
                                setLanguageDesc = 0;
                                baseMeasure.addLanguageDescription(langDesc);
                                langDesc = null;
                            }
                        }
                    }
                }
                if (langDesc != null) {
                    langDescOwner.addLanguageDescription(langDesc);
                    langDesc = null;
                    setLanguageDesc = 0;
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }

        long e = System.currentTimeMillis();
        LOG.finest(String.format("measures for %s reloaded: %s%n", condition,
                                 (e - s)));
    }

    /**
     * Drops an existing classification with this name so the next add leaves only one.
     */
    private void removeObjectClassification(Descriptions object,
                                            String classificationName) {
        Classification classification =
            object.findClassification(classificationName);
        if (classification != null) {
            object.removeClassifications(classification);
        }
    }

    /**
     * Maps null to the empty string; other values pass through unchanged.
     */
    private String getDescObjectValue(String parseValue) {
        if (parseValue == null) {
            return "";
        } else {
            return parseValue;
        }
    }

    /**
     * Reload analytic view definitions without having to reload all of the rest of an
     * HCSSchema object.
     */
    public void reloadAnalyticViews(List<String> analyticViewNames,
                                    boolean measuresOnly) throws SQLException,
                                                                 IOException {
        // Clearing the flag lets loadAnalyticView read from the database while the reload runs.
        // The flag is set again only if the reload finishes without an exception.
        schema.setLoaded(false);
        for (String analyticViewName : analyticViewNames) {
            AnalyticView av = schema.findAV(analyticViewName);
            if (av != null) {
                // Removes the old view through the list returned by getAnalyticViews before the
                // new definition is read.
                schema.getAnalyticViews().remove(av);
            }
        }
        // Reads only the listed views, including their cache measure groups.
        loadAnalyticViews(analyticViewNames);
        List<AnalyticView> reloadedViews = new ArrayList<AnalyticView>();
        for (String analyticViewName : analyticViewNames) {
            AnalyticView av = schema.findAV(analyticViewName);
            if (av != null) {
                reloadedViews.add(av);
            }
        }
        // Only the reloaded views get their cache level names completed; names the schema no
        // longer finds are skipped.
        updateCacheLevelGroupNames(reloadedViews);
        schema.setLoaded(true);
    }

    /**
     * Reload dimensions definitions without having to reload all of the rest of an
     * HCSSchema object.
     */
    public void reloadDimensions(List<String> dimensionNames) throws SQLException, IOException {
        schema.setLoaded(false);
        for (String dimensionName : dimensionNames) {
            AttributeDimension dim = schema.findDimension(dimensionName);
            if (dim != null) {
                schema.getDimensions().remove(dim);
            }
        }
        // Only dimensions are reloaded; hierarchies and analytic views keep the dimension objects
        // they were built with.
        loadAttributeDimensions(dimensionNames);
        schema.setLoaded(true);
    }

    /**
     * Reload hierarchy definitions without having to reload all of the rest of an
     * HCSSchema object.
     */
    public void reloadHierarchies(List<String> hierarchyNames) throws SQLException, IOException {
        schema.setLoaded(false);

        for (String hierName : hierarchyNames) {
            Hierarchy h = schema.findHierarchy(hierName);
            if (h != null) {
                schema.getHierarchies().remove(h);
            }
        }
        // Reads only the listed hierarchies; views built on the old objects keep them.
        loadHierarchies(hierarchyNames);
        schema.setLoaded(true);
    }

    /**
     * Sets a caption or description from a classification row, with names compared
     * case-insensitively. A description also fills a caption that is still null. Example:
     * DESCRIPTION with 'Sales by region' on an object whose caption is null sets both fields, and
     * a later CAPTION row then overwrites the caption.
     */
    public static void setDescription(Descriptions descriptions,
                                      String classificationName,
                                      String classificationValue) {
        if (classificationName == null) {
            return;
        }
        if (classificationName.equalsIgnoreCase(DESCRIPTION)) {
            descriptions.setDescription(classificationValue);
            if (descriptions.getCaption() == null) {
                descriptions.setCaption(classificationValue);
            }
        }
        if (classificationName.equalsIgnoreCase(CAPTION)) {
            descriptions.setCaption(classificationValue);
        }
    }

    /**
     * Returns the names from the first column of the avs_including_dimension_name query, bound
     * with the schema name and then the dimension name.
     */
    public List<String> getAVsWithDimensionName(String dimensionName) throws SQLException, IOException {
        List<String> avs =  new ArrayList();
        ArrayList<String> parms =
            new ArrayList<String>(Arrays.asList(schema.getName(), dimensionName));

        String sql = getQuery("avs_including_dimension_name");
        Connections.getInstance().lock(conn);
        ResultSet rs = dbUtil.executeQuery(sql, parms);

        try {
            if (rs != null) {
                while (rs.next()) {
                    avs.add(rs.getString(1));
                }
            } else {
                throw dbUtil.getLastException();
            }
        } catch (SQLException sx) {
            LOG.severe(sx.getMessage());
            throw sx;
        } finally {
            DBUtil.closeResultSet(rs);
            Connections.getInstance().unlock(conn);
        }
        return avs;
    }

    /**
     * Maps the link type with exact comparison; any other value, including a different letter
     * case, returns NONE.
     */
    private String getSharing(String metadata2) {
        if (metadata2.equals(METADATA_LINK)) {
            return METADATA;
        } else if (metadata2.equals(DATA_LINK)) {
            return OBJECT;
        }
        return NONE;
    }

    /**
     * Builds a copy of sql with each key replaced by its quoted value and prints it when DEBUG is
     * set. Keys are passed to replaceAll, so they are read as regular expressions.
     */
    private static void logSql(String sql, Map<String, ?> parms) {
        // Substitute parms for values (behaves like string concatenation...)
        String text = sql;
        if (parms != null) {
            for (String key : parms.keySet()) {
                text =
                        text.replaceAll(key, String.format("'%s'", parms.get(key).toString()));
            }
        }
        if (DEBUG) {
            System.out.println(text);
        }
    }

    /**
     * Prints milliseconds as seconds after the message when DEBUG is set: 1500 ms prints 1.5
     * seconds.
     */
    private static void logTime(String msg, long millis) {
        if (DEBUG) {
            System.out.println(msg + millis /
                               1000.0F + " seconds");
        }
    }

    /**
     * Use this for testing only.
     */
    public static void main(String[] args) {
        // Connects with fixed credentials, loads the whole schema and prints its dimensions,
        // hierarchies and analytic views. Any exception is printed with its stack trace.
        Database db = new DatabaseImpl();
        try {
            db.getConnection("global", "<password>", "localhost:1521:view");

            HCSSchema schema = new HCSSchema("GLOBAL");
            HCSMetadataReader cp =
                new HCSMetadataReader(db, schema);

            //go query the database to suck out all the dim metadata it can find
            cp.loadMetadata();

            // print out a lot of the data we've collected
            List<AttributeDimension> dims = schema.getDimensions();
            System.out.println("Dimension size =" + dims.size());
            for (AttributeDimension dim : dims) {
                System.out.println(dim.toString());
                System.out.println("attributes:");
                for (DimensionAttribute att : dim.getAttributes()) {
                    System.out.println("\t " + att.toString());
                }
                System.out.println("levels:");
                for (DimensionLevel level : dim.getLevels()) {
                    System.out.println("\t " + level.toString());
                }
            }
            List<Hierarchy> hiers = schema.getHierarchies();
            System.out.println("Hierarchies size =" + hiers.size());
            for (Hierarchy hier : hiers) {
                System.out.println(hier.toString());
                System.out.println("levels:");
                for (HierarchyLevel level : hier.getHierarchyLevels()) {
                    System.out.println("\t " + level.toString());
                }
            }
            List<AnalyticView> avds = schema.getAnalyticViews();
            System.out.println("Analytic Views size =" + avds.size());
            for (AnalyticView avd : avds) {
                System.out.println(avd.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
