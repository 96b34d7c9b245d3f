/*
 * A process-wide singleton holding connections and schemas by key for a short window. Calling
 * getInstance with START_INITIALIZATION opens or reopens the window and schedules a ClearTask 45
 * seconds later. While the window is open the setters store entries and the getters return them;
 * otherwise the setters ignore their input and the getters return null. shutdown or the expiry
 * task closes the window and empties both maps.
 */
package oracle.hcs.syntaxbuilder;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import oracle.hcs.metadata.HCSSchema;

public class HCSSpecTimeoutConnectionCache {
    private static HCSSpecTimeoutConnectionCache instance = null;
    private Map<String, Connection> connectionMap = new HashMap<String, Connection>();
    private Map<String, HCSSchema> schemaMap = new HashMap<String, HCSSchema>();
    private Timer timer = null;
    private boolean initialized = false;
    private Date lastTimeInitialized = null;
    private Logger LOG = Logger.getLogger(HCSSpecTimeoutConnectionCache.class.getName());
    public static final String START_INITIALIZATION = "Start_Initialization";
    public static final String GET_INSTANCE = "Get_Instance";
    /**
     * The window length in milliseconds: 45000 ms is 45 seconds.
     */
    private final int CACHE_EXPIRE_TIMEOUT = 45000;

    private HCSSpecTimeoutConnectionCache() {
        super();
    }

    /**
     * Reopening cancels the previous timer and stamps the new task with this start time, so only
     * the newest window can expire the cache.
     */
    private void initializeStartup() {
        initialized = true;
        lastTimeInitialized = new Date(System.currentTimeMillis());
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        ClearTask cacheTask = new ClearTask();
        cacheTask.setStartTime(lastTimeInitialized);
        timer.schedule(cacheTask, CACHE_EXPIRE_TIMEOUT);
    }

    /**
     * Any option other than START_INITIALIZATION, compared case-insensitively, returns the
     * instance without touching its state.
     */
    public synchronized static HCSSpecTimeoutConnectionCache getInstance(String contextOption) {
        if (instance == null) {
            instance = new HCSSpecTimeoutConnectionCache();
        }

        // configure the cache entry based on context
        if (contextOption.equalsIgnoreCase(START_INITIALIZATION)) {
            instance.initializeStartup();
        }

        // return the last cache object
        return instance;
    }

    public synchronized void setConnection(Connection conn, String key) {
        // Entries offered while the window is closed are dropped.
        if (initialized) {
            connectionMap.put(key, conn);
        }
    }

    public synchronized Connection getConnection(String key) {
        Connection conn = null;
        if (initialized) {
            if (connectionMap.containsKey(key))
                conn = connectionMap.get(key);
        }

        return conn;
    }

    public synchronized void setSchemaWithTimestamp(HCSSchema schema, String key) {
        if (initialized) {
            schemaMap.put(key, schema);
        }
    }

    public synchronized HCSSchema getSchemaWithTimestamp(String key) {
        HCSSchema schema = null;
        if (initialized) {
            if (schemaMap.containsKey(key))
                schema = schemaMap.get(key);
        }

        return schema;
    }

    public synchronized boolean isActive() {
        return initialized;
    }

    public synchronized void shutdown() {
        if (initialized) {
            initialized = false;
            connectionMap.clear();
            schemaMap.clear();
            LOG.finest("Reset the HCSSpec startup connection cache under normal processing.");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Clears only when the task's start time equals the latest initialization time, so a task from
     * an earlier window that already fired cannot flush a cache reopened after it.
     */
    protected synchronized void resetCacheFromTimeout(Date timelyCheck) {
        if (initialized) {
            // we have a match before we flush
            // prevents a possible contention point where an init'd cache
            // has completed its purpose to be flushed due to consecutive init's
            if (timelyCheck.equals(lastTimeInitialized)) {
                initialized = false;
                connectionMap.clear();
                schemaMap.clear();
                LOG.warning("Reset the HCSSpec startup connection cache as it has expired.");
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }

    }

    class ClearTask extends TimerTask {
        private Date startTime;

        public void run() {
            // Runs on the timer thread and goes through the synchronized getInstance and reset
            // methods rather than touching the fields directly.
            HCSSpecTimeoutConnectionCache.getInstance(GET_INSTANCE).resetCacheFromTimeout(this.startTime);
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }
    }

}
