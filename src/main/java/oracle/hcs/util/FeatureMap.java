/*
 * Answers whether a named database connection supports a given feature, caching one flag map per
 * connection name in a static map shared by every caller. The first isSupported call for a
 * connection runs the version query, which is loaded lazily from an XML resource, and fills the
 * flags from the reported server version. Later calls for that connection only read the cache.
 * Instances come from the synchronized getInstance singleton.
 */
package oracle.hcs.util;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.table.Queries;
import oracle.javatools.db.DBException;

/**
 * A map of supported features for a connection 
 *
 */
public class FeatureMap
{
    private static FeatureMap instance;
    private static HashMap<String, HashMap<String, Boolean>> maps = new HashMap<String, HashMap<String, Boolean>>();
    private static Queries queries;
    private final static Logger LOG = Logger.getLogger(FeatureMap.class.getName());

    public static final String SNOWFLAKE  = "SNOWFLAKE";
    public static final String RANK       = "RANK";
    public static final String REFERENCES_DISTINCT =  "REFERENCES_DISTINCT";
    private static final String XMLFILE = "/oracle/hcs/util/featureQueries.xml";
    private static final String QUERIES_PACKAGE = "oracle.hcs.table";
    private static final String DB_VERSION_QUERY = "dbVersion";


    private FeatureMap()
    {
    }

    public static synchronized FeatureMap getInstance()
    {
        if (instance == null)
        {
            instance = new FeatureMap();
        }
        return instance;
    }
    
  /**
   * Gets a query from XML included in the queries class variable.
   *
   * @param pName  name of query
   * @return       SQL text of the query
   */
  private String getQuery(String pName) 
  {
      // Queries are parsed only once. The binder receives this instance, and addQueries is the
      // setter that stores the result in the static field read below.
      if (queries == null)
      {
        // de-serialze queries from XML if not set yet
        try
        {
          JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), XMLFILE),QUERIES_PACKAGE,this);
        }
        catch (Exception xe)
        {
          LOG.log(Level.WARNING, xe.getLocalizedMessage(), xe);
        }
      }

      // get the query string
      return queries.getSQL(pName);        
  }


    public void addQueries(Queries theQueries)
    {
        FeatureMap.queries = theQueries;
    }

    public boolean isSupported(String connectionName, String featureName) {
        HashMap<String, Boolean> map = maps.get(connectionName);
        if (map == null) {
            map = new HashMap<String, Boolean>();
            // The map is cached even when initialize fails, so a connection whose version lookup
            // threw keeps an empty map and reports every feature unsupported for the life of the
            // cache.
            initialize(connectionName, map);
            maps.put(connectionName, map);
        }
        Boolean value = map.get(featureName);
        // Absent keys and false values both give false.
        if ( value != null && value ) return true;
        return false;
    }

    private void initialize(final String connectionName, HashMap<String, Boolean> map) {
        try {           
            String ver = DBUtil.getInstance(Connections.getInstance().getConnection(connectionName)).executeOracleReturnOneCol(getQuery(DB_VERSION_QUERY),null);
            loadFeatures(new Version(ver), map);
        } catch (DBException exp) {
            LOG.log(Level.SEVERE, exp.getLocalizedMessage(), exp);
        }
    }

    private void loadFeatures(Version version, HashMap<String, Boolean> map) {
        Version v18 = new Version("18.0.0.0.0");
        map.put("GENERAL_FEATURE", true);
        // For example, a version that Version orders at or after 18.0.0.0.0 gets all three flags,
        // while an older one gets only GENERAL_FEATURE.
        if ( version.compareTo(v18) >= 0 ) {
            map.put(SNOWFLAKE, true);
            map.put(RANK, true);
            map.put(REFERENCES_DISTINCT, true);
        }
    }

}
