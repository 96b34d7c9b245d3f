package oracle.hcs.av;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Runs the foreign-key dimensionality query off the event dispatch thread and returns one entry
 * per dimension table once duplicates are removed.
 */
public class AVDimensionalityWorker extends SwingWorker<List<AVDimensionalityWorker.DerivedDimensionality>, Void>
{
    
    /**
     * Class Logger
     */
    private static final Logger LOG = Logger.getLogger(AVDimensionalityWorker.class.getName());

    /**
     * Database
     */
    private OracleDatabaseImpl db;

    /**
     * List of dimensional tables and their estimated dimensionality
     */
    private List<DerivedDimensionality> dimensionality;

    /**
     * Queries
     */
    private static Queries               queries;

    /**
     * File containing SQL
     */
    private static final String XMLFILE                        = "/oracle/hcs/av/avqueries.xml";
    
    /**
     * Dimension name column name out of the XML
     */
    private static final String DIM_NAME = "dimension_name";
    
    /**
     * Table name column name out of the XML
     */
    private static final String TABLE_NAME = "table_name";
    
    /**
     * Column name column name out of the XML
     */
    private static final String COLUMN_NAME = "column_name";
    
    /**
     * Hierarchy count column name out of the XML
     */
    private static final String HIERARCHY_COUNT = "hierarchy_count";

    /**
     * Level count column name out of the XML
     */
    private static final String LEVEL_COUNT = "level_count";
    
    /**
     * Name of the dimensionality query in the XML
     */
    private static final String DIMENSIONALITY_FROM_FK = "dimensionalityFromFK";
    
    /**
     * Source parameter
     */
    private static final String SOURCE_PARAM = "source";
    
    /**
     * Package where the XML query is located
     */
    private static final String QUERIES_PACKAGE  = "oracle.hcs.table";
    
    /**
     * SourceMetadata class to retrieve source to DB mappings
     */
    private SourceMetadata sourceMetadata;
    
    /**
     * Source
     */
    private DatabaseSource source;

    /**
     * DerivedDimensionality
     * <p>
     * This class serves as a container for the data retrieved from this query
     */
    public class DerivedDimensionality
    {

        private String dimension;
        private String table;
        private String column;
        private int hierarchyCount;
        private int levelCount;

        /**
         * Constructor
         * @param dimension
         * @param table
         * @param column
         * @param hierarchyCount
         * @param levelCount
         */
        public DerivedDimensionality( String dimension, String table, String column, int hierarchyCount, int levelCount)
        {
            this.dimension = dimension;
            this.table = table;
            this.column = column;
            this.hierarchyCount = hierarchyCount;
            this.levelCount = levelCount;
        }

        public String getDimension()
        {
            return dimension;
        }

        public String getTable()
        {
            return table;
        }

        public String getColumn()
        {
            return column;
        }
        
        public int getHierarchyCount()
        {
            return hierarchyCount;
        }
        
        public int getLevelCount()
        {
            return levelCount;
        }
    }
    
    /**
     * Constructor
     * @param db OracleDatabaseImpl connection
     * @param source Database source
     */
    public AVDimensionalityWorker(OracleDatabaseImpl db, DatabaseSource source)
    {
        this.db = db;
        this.source = source;
        this.dimensionality = new ArrayList<DerivedDimensionality>();
        // Source metadata is read through the same connection that the dimensionality query later
        // runs on.
        sourceMetadata = new SourceMetadata( "sourcequeries.xml", db.getConnection() );
    }

    /**
     * Perform the long running task on a non-EDT thread
     * 
     * @return List of Derived Dimensionality
     */
    @Override
    public List<DerivedDimensionality> doInBackground()
    {
        /**
         * Query to retrieve derived dimensionality of dimension and hierarchy
         */
        String        sql      = getQuery(DIMENSIONALITY_FROM_FK);
        Connection dbConnection = this.db.getConnection();
        DBUtil           dbu    = DBUtil.getInstance(dbConnection);
        Map<String,String> params = new HashMap<String,String>();
        // The bind values for the query come from the source's metadata, keyed by parameter name.
        params                    = sourceMetadata.getSourceInformation( source);
        // The shared connection stays locked while the query runs and its rows are read. It is
        // unlocked only after the result set is closed below.
        Connections.getInstance().lock(dbConnection);
        ResultSet rs = dbu.executeQuery(sql, params);
        // With a null result set no rows are added, and the method still closes, unlocks and
        // returns the list, which may be empty.
        if (rs != null)
        {
            try
            {
                // A table related to several dimensions yields one row per dimension, so the list
                // can hold repeats until removeDuplicates runs.
                while (rs.next())
                {
                    String dimension = rs.getString(DIM_NAME);
                    String table = rs.getString(TABLE_NAME);
                    String column = rs.getString(COLUMN_NAME);
                    // JDBC getInt returns 0 for a SQL NULL, so missing counts rank lowest during
                    // deduplication.
                    int hierarchyCount = rs.getInt(HIERARCHY_COUNT);
                    int levelCount = rs.getInt(LEVEL_COUNT);
             
                    dimensionality.add(
                            new DerivedDimensionality(dimension, table, column, hierarchyCount, levelCount));
                }
            } 
            catch (SQLException e)
            {
            }                 
        }
        DBUtil.closeResultSet(rs);
        Connections.getInstance().unlock(dbConnection);
        // Must run after every row is read, since the duplicate check spans the whole list.
        removeDuplicates();
        return dimensionality;
    }
    
    /**
     * Some fact tables may be joined/related to more than one dimension. This method removes duplicates and will 
     * retain the row that contains the greatest number of hierarchies and then the most number of levels.
     */
    private void removeDuplicates()
    {
        Set<String> dimTablesWithMoreThanOneDim = new HashSet<String>();
        Set<String> tableNames = new HashSet<String>();   
        String tableName;
        // Check all dimension tables to find ones that have multiple dimensions
        for(DerivedDimensionality dimensionalityObj : this.dimensionality)
        {
            tableName = dimensionalityObj.getTable();
            // Set.add returns false on a name's second sighting. That check matches exact case,
            // while the grouping below ignores case.
            if(!tableNames.add(tableName))
            {
                dimTablesWithMoreThanOneDim.add(tableName);
            }
        }
        // Process multiple dimension tables
        for(String table : dimTablesWithMoreThanOneDim)
        {
            List<DerivedDimensionality> dimensionalityListForTable = new ArrayList<DerivedDimensionality>();
            //Get collection of dimensions for this dimension table
            for(DerivedDimensionality derivedDimensionality : this.dimensionality)
            {
                if(derivedDimensionality.getTable().equalsIgnoreCase(table))
                {
                    dimensionalityListForTable.add(derivedDimensionality);
                }
            }
            // The winner is appended back at the end, so deduplicated tables move after the
            // others, in HashSet order.
            this.dimensionality.removeAll(dimensionalityListForTable);
           
            // Since we want the dimensionality (i.e. fact table) with the most hierarchies, followed by the most levels, start with the
            // first dimensionality as the one to keep and compare to the others
            int count = 0;
            // The group holds at least two entries, because the table name was seen twice in this
            // list.
            DerivedDimensionality finalDimensionality = dimensionalityListForTable.get(count);
            for(DerivedDimensionality derivedDimensionality : dimensionalityListForTable)
            {
                // If the hierarchy count is less than final hierarchy count, then skip this derived dimensionality
                // We only want to keep derived dimensionality with the most hierarchies
                if(derivedDimensionality.getHierarchyCount() >= finalDimensionality.getHierarchyCount())
                {
                    if(derivedDimensionality.getHierarchyCount() == finalDimensionality.getHierarchyCount())
                    {
                        
                        // The strict comparison keeps the earlier entry when both counts tie.
                        if(derivedDimensionality.getLevelCount() > finalDimensionality.getLevelCount())
                            finalDimensionality = derivedDimensionality;                        
                    }
                    else // This derived dimensionality has more hierarchies that the current one we're keeping
                        finalDimensionality = derivedDimensionality;   
                }
            }
            this.dimensionality.add(finalDimensionality);
        } 
    }

    /**
     * Read the XML file and extract the SQL query
     * 
     * @param name name of the query
     * @return SQL query
     */
    private String getQuery(String name)
    {
        // The queries field is static, so the first successful load serves every instance.
        if (queries == null)
        {
            try
            {
                /**
                 * Package of the classes the queries are bound to
                 */
                String page = QUERIES_PACKAGE;

                System.out.println(this.getClass().getPackage());
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), page, this);

            } catch (Exception e)
            {
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }
        }

        return queries.getSQL(name);
    }

    /**
     * Utility method to add wrapper for the SQL executed
     * 
     * @param queries
     */
    public void addQueries(Queries queries)
    {
        // This replaces the SQL wrapper for all instances, not only this one.
        AVDimensionalityWorker.queries = queries;
    }

}
