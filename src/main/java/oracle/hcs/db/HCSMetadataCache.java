package oracle.hcs.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSMetadataReader;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSpecTimeoutConnectionCache;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.util.HCSObjectsTimestamps;
import oracle.javatools.db.DBException;

/**
 * Cache for holding in-memory versions of HCS metadata. Keeps track of changes
 * and also supports listeners looking for metadata updates.
 */
public final class HCSMetadataCache {
    /**
     * Inner class for storing the current status of a particular HCS schema in a
     * connection.
     */
    static class Status {
        HCSSchema           schema;     // the current schema
        EventListenerList   listeners;  // list of listeners for changes
        boolean             updating;   // true if schema is in the process of being updated
        HashSet<MetadataChange> changes;    // changes that need to be processed by a listener
    }

    /**
     * Besides being a synchronized map, this object is the single lock for compound
     * check-and-update steps and the monitor for wait/notifyAll between the loading thread and
     * waiting threads.
     */
    private static final Map<String, Status> schemas = Collections.synchronizedMap(new HashMap<String, Status>());
    /**
     * Keys are "connection/schema", so connection dev and schema HR give "dev/HR"; lookups by
     * connection alone test whether the key starts with the connection name.
     */
    private static final String KEY = "%s/%s";
    private static final Logger LOG = Logger.getLogger(HCSMetadataCache.class.getName());

    /**
     * Don't allow instantiation of this class.
     */
    private HCSMetadataCache()
    {
        //Don't allow HCSMetadataCache instantiation - you can call the shared methods.
        super();

        // listen for connections closing so we can clean up any metadata we're caching for that connection
        Connections.getInstance().addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionAdded(ConnectionEvent cEvent) {}
            @Override
            public void connectionRemoved(ConnectionEvent cEvent) {}
            @Override
            public void connectionRenamed(ConnectionEvent cEvent) {}
            @Override
            public void connectionModified(ConnectionEvent cEvent) {}
            @Override
            public void connectionOpened(ConnectionEvent cEvent) {}
            @Override
            public void connectionClosed(ConnectionEvent cEvent) {
                // connection is closed. clean up.
                for (Iterator<Map.Entry<String, Status>> i = schemas.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry<String, Status> e = i.next();
                    if (e.getKey().startsWith(cEvent.getConnectionName(), 0)) i.remove();
                }
            }
        });
    }

    /**
     * Get a reference to the schema from the cache for a connection and schema
     * name. If the schema is being updated or has pending changes,
     * {@code null} will be returned.
     * 
     * @param connName name of the connection to use
     * @param schemaName name of the schema to return
     * @return schema or {@code null} if schema is not fully loaded in memory
     */
    public final static HCSSchema getSchema(String connName, String schemaName)
    {
        synchronized(schemas)
        {
            Status status = getStatus(key(connName, schemaName));
            // A schema that is being reloaded or has recorded but unapplied changes is hidden, so
            // callers never see a partly reloaded object graph; getUpdatedSchema is the way to get
            // a current one.
            if (status == null || status.updating || (status.changes != null && status.changes.size() != 0)) return null;

            return status.schema;
        }
    }
    
    /**
     * Checks to see if the HCS schema is up to date in the in-memory version. If not, the
     * contents of the schema (or portions of it) will be reloaded and returned.
     * 
     * @param cName name of the connection to reuse
     * @param schemaName schema name to reuse
     * @return schema that's up to date completely
     * 
     * @throws DBException
     * @throws SQLException
     * @throws IOException
     */
    public final static HCSSchema getUpdatedSchema(String cName, String schemaName) throws DBException, SQLException, IOException
    {
        // These flags tell the finally block whether this thread set updating, and so must clear
        // it and wake waiters.
        boolean loading = false;
        boolean changed = false;
        Status status = null;
        
        try
        {
            synchronized(schemas)
            {
                status = getStatus(key(cName, schemaName));
                // A Status with no schema that nobody is loading (left by addUpdateListener or
                // removeSchema) gets a full load, the same as a missing entry.
                if (status == null || (status.schema == null && !status.updating))
                {
                    // status doesn't exist, create and load it
                    loading = true;
                    // Inside this lock nobody else can be updating this key, so startUpdating
                    // claims it. It also fires a cleared event, and because the lock is held here,
                    // those listeners run while holding it.
                    startUpdating(cName, schemaName);
                    // Re-read because startUpdating may have just created the Status.
                    status = getStatus(key(cName, schemaName));
                }
                else
                {
                    // wait until schema is done updating
                    while (status.updating)
                    {
                        try
                        {
                            schemas.wait();
                        }
                        catch(InterruptedException ie) {}
                    }

                    // Timestamps are queried while the lock is held, so other cache calls block
                    // for that time. If the check fails it is only logged, and the cached schema
                    // is returned unchanged.
                    try
                    {
                        // there's a schema that's already loaded, so check for changes
                        if (schemaChanged(status, cName, schemaName))
                        {
                            // The detected changes are already in status.changes, recorded by the
                            // per-type checks. Claiming updating makes getSchema return null until
                            // they are applied.
                            changed = true;
                            startUpdating(cName, schemaName);
                        }
                    }
                    catch(Exception e)
                    {
                        Logger.getLogger(HCSMetadataCache.class.getName()).log(Level.SEVERE, "Error when checking for metadata changes", e);
                    }
                }
            }
            
            // The load runs outside the lock. Other callers see updating set and wait, and
            // getSchema returns null meanwhile.
            if (loading)
            {
                Connection conn = Connections.getInstance().getConnection(cName);
                status.schema = new HCSSchema(schemaName);
                HCSMetadataReader hmr = new HCSMetadataReader(new DatabaseImpl(conn), status.schema);
    
                // If this throws, loading stays true, so the finally block clears updating and
                // waiters are not left blocked.
                hmr.loadMetadata();
                // putSchema clears changes and updating and notifies waiters itself. The flag is
                // reset below so the finally block does not repeat that.
                putSchema(cName, status.schema);
                
                loading = false;
            }
            else if (changed)
            {
                HashSet<MetadataChange> pending;
                synchronized(schemas)
                {
                    // Snapshot taken under the lock so doProcessChanges works on a stable set
                    // while other threads may still record into status.changes.
                    pending = status.changes == null ? new HashSet<MetadataChange>() : new HashSet<MetadataChange>(status.changes);
                }
                doProcessChanges(status.schema, pending, cName);
                changed = false;
            }
        }
        finally
        {
            // A flag is still set here only when loading or reloading threw. The exception still
            // propagates after updating is cleared.
            if ((loading || changed) && status != null)
            {
                synchronized(schemas)
                {
                    status.updating = false;
                    schemas.notifyAll();
                }
            }
        }

        return status.schema;
    }

    /**
     * Checks to see how the schema has changed from what's in memory
     * 
     * @param status current status
     * @param cName connection name to use
     * @param schemaName schema to use
     * 
     * @return false if no changes, true if there are changes
     * 
     * @throws Exception
     */
    private static boolean schemaChanged(Status status, String cName, String schemaName) throws Exception
    {
        boolean changed = false;
        
        // get a connection so we can check the schema
        HCSSpecTimeoutConnectionCache instance = HCSSpecTimeoutConnectionCache.getInstance("Get_Instance");

        // When the timeout connection cache is active and holds a connection for this name, that
        // connection is used; otherwise one comes from Connections.
        Connection conn = null;
        if (instance.isActive() && instance.getConnection(cName) != null)
        {
            conn = instance.getConnection(cName);
        }
        if (conn == null)
        {
            conn = Connections.getInstance().getConnection(cName);
        }
        
        //Get Timestamp values from schema.
        HCSSchema currentHcsColSchema = null;
        // With the timeout cache active, the first timestamp snapshot for a connection name is
        // stored there and reused by later checks instead of querying again. The stored snapshot
        // is keyed by connection name only.
        if (instance.isActive())
        {
            if (instance.getSchemaWithTimestamp(cName) != null) {
                currentHcsColSchema = instance.getSchemaWithTimestamp(cName);
            } else {
                currentHcsColSchema = HCSObjectsTimestamps.getLatestHCSObjectsTimestamps(conn, schemaName);
                instance.setSchemaWithTimestamp(currentHcsColSchema, cName);
            }
        } else {
            currentHcsColSchema = HCSObjectsTimestamps.getLatestHCSObjectsTimestamps(conn, schemaName);
        }

        // check every object type so that all changes get recorded
        boolean dimsChanged = dimensionsChanged(status, currentHcsColSchema, cName, schemaName);
        boolean hiersChanged = hierarchiesChanged(status, currentHcsColSchema, cName, schemaName);
        boolean avsChanged = analyticViewsChanged(status, currentHcsColSchema, cName, schemaName);
        changed = dimsChanged || hiersChanged || avsChanged;
        
        return changed;
    }
    
    /**
     * Compares cached dimensions with the database snapshot by name and timestamp, and records a
     * DIMENSION change for each difference. The counts decide the direction. With more in the
     * database, only the database side is scanned for new or newer entries. With fewer, only the
     * cached side is scanned for missing or older entries. Equal counts scan both ways. Example:
     * cached A(5), B(5) against database A(7), B(5), C(1) gives 3 > 2, so A (newer) and C (new)
     * are recorded and B is not.
     */
    private static boolean dimensionsChanged(Status status, HCSSchema hcolSchema, String cName, String schemaName)
    {
        boolean changed = false;
        
        if (hcolSchema.getDimensions().size() > status.schema.getDimensions().size())
        {
            for (AttributeDimension dim : hcolSchema.getDimensions())
            {
                if (status.schema.findDimension(dim.getName()) == null || dim.getTimestamp() > status.schema.findDimension(dim.getName()).getTimestamp()) 
                {
                    // timestamps don't match, there is a new dimension in the database so add metadata change record for it.
                    recordMetadataChange(cName, schemaName, new MetadataChange(dim.getName(), HCSSyntaxType.DIMENSION));
                    changed = true;
                }
            }
        }
        else if (hcolSchema.getDimensions().size() < status.schema.getDimensions().size())
        {
            for (AttributeDimension dim : status.schema.getDimensions())
            {
                if (hcolSchema.findDimension(dim.getName()) == null || dim.getTimestamp() < hcolSchema.findDimension(dim.getName()).getTimestamp()) 
                {
                    // timestamps don't match, there is an existing dimension in DB cache that is no longer in database so add metadata change record for it.
                    recordMetadataChange(cName, schemaName, new MetadataChange(dim.getName(), HCSSyntaxType.DIMENSION));
                    changed = true;
                }
            }
        }
        else
        {
            for (AttributeDimension dim : status.schema.getDimensions())
            {
                AttributeDimension hcolDim = hcolSchema.findDimension(dim.getName());
                if (hcolDim == null || dim.getTimestamp() < hcolDim.getTimestamp())
                {
                    // timestamps don't match, there is an existing dimension in database cache that has changed, so add metadata change record for it.
                    recordMetadataChange(cName, schemaName, new MetadataChange(dim.getName(), HCSSyntaxType.DIMENSION));
                    changed = true;
                }
            }
            for (AttributeDimension dbDim : hcolSchema.getDimensions())
            {
                if (status.schema.findDimension(dbDim.getName()) == null)
                {
                    // there is a new dimension in the database, so add metadata change record for it.
                    recordMetadataChange(cName, schemaName, new MetadataChange(dbDim.getName(), HCSSyntaxType.DIMENSION));
                    changed = true;
                }
            }
        }
        
        return changed;
    }


    /**
     * Same rules as dimensionsChanged, applied to hierarchies and recorded as HIERARCHY changes.
     */
    private static boolean hierarchiesChanged(Status status, HCSSchema hcolSchema, String cName, String schemaName)
    {
        boolean changed = false;
        
        if (hcolSchema.getHierarchies().size() > status.schema.getHierarchies().size())
        {
            for (Hierarchy hier : hcolSchema.getHierarchies())
            {
                if (status.schema.findHierarchy(hier.getName()) == null || hier.getTimestamp() > status.schema.findHierarchy(hier.getName()).getTimestamp()) 
                {
                    // timestamps don't match, there is a new hierarchy in database so add metadata change record for it
                    recordMetadataChange(cName, schemaName, new MetadataChange(hier.getName(), HCSSyntaxType.HIERARCHY));
                    changed = true;
                }
            }
        }
        else if (hcolSchema.getHierarchies().size() < status.schema.getHierarchies().size())
        {
            for (Hierarchy hier : status.schema.getHierarchies())
            {
                if (hcolSchema.findHierarchy(hier.getName()) == null || hier.getTimestamp() < hcolSchema.findHierarchy(hier.getName()).getTimestamp()) 
                {
                    // timestamps don't match, there is a hierarchy in DB cache that is no longer in database so add metadata change record for it
                    recordMetadataChange(cName, schemaName, new MetadataChange(hier.getName(), HCSSyntaxType.HIERARCHY));
                    changed = true;
                }
            }
        }
        else
        {
            for (Hierarchy hier : status.schema.getHierarchies())
            {
                Hierarchy hcolHier = hcolSchema.findHierarchy(hier.getName());
                if (hcolHier == null || hier.getTimestamp() < hcolHier.getTimestamp())
                {
                    // timestamps don't match, there is existing hierarchy in DB cache that has changed, so add metadata change record for it.
                    recordMetadataChange(cName, schemaName, new MetadataChange(hier.getName(), HCSSyntaxType.HIERARCHY));
                    changed = true;
                }
            }
            for (Hierarchy dbHier : hcolSchema.getHierarchies())
            {
                if (status.schema.findHierarchy(dbHier.getName()) == null)
                {
                    // there is a new hierarchy in the database, so add metadata change record for it.
                    recordMetadataChange(cName, schemaName, new MetadataChange(dbHier.getName(), HCSSyntaxType.HIERARCHY));
                    changed = true;
                }
            }
        }
        
        return changed;
    }

    /**
     * Same rules as dimensionsChanged, applied to analytic views and recorded as ANALYTIC_VIEW
     * changes. recordMetadataChange then drops any pending measure changes of each recorded view.
     */
    private static boolean analyticViewsChanged(Status status, HCSSchema hcolSchema, String cName, String schemaName)
    {
        boolean changed = false;
        
        if (hcolSchema.getAnalyticViews().size() > status.schema.getAnalyticViews().size())
        {
            for (AnalyticView av : hcolSchema.getAnalyticViews())
            {
                if (status.schema.findAV(av.getName()) == null || av.getTimestamp() > status.schema.findAV(av.getName()).getTimestamp()) 
                {
                    // timestamps don't match, there is a new av in database so add metadata change record for it
                    recordMetadataChange(cName, schemaName, new MetadataChange(av.getName(), HCSSyntaxType.ANALYTIC_VIEW));
                    changed = true;
                }
            }
        }
        else if (hcolSchema.getAnalyticViews().size() < status.schema.getAnalyticViews().size())
        {
            for (AnalyticView av : status.schema.getAnalyticViews())
            {
                if (hcolSchema.findAV(av.getName()) == null || av.getTimestamp() < hcolSchema.findAV(av.getName()).getTimestamp()) 
                {
                    // timestamps don't match, there is an av in DB cache that is no longer in database, so add metadata change record for it
                    recordMetadataChange(cName, schemaName, new MetadataChange(av.getName(), HCSSyntaxType.ANALYTIC_VIEW));
                    changed = true;
                }
            }
        }
        else
        {
            for (AnalyticView av : status.schema.getAnalyticViews())
            {
                AnalyticView hcolAV = hcolSchema.findAV(av.getName());
                if (hcolAV == null || av.getTimestamp() < hcolAV.getTimestamp())
                {
                    // timestamps don't match, there is existing av in DB cache that has changed, so add metadata change record for it
                    recordMetadataChange(cName, schemaName, new MetadataChange(av.getName(), HCSSyntaxType.ANALYTIC_VIEW));
                    changed = true;
                }
            }
            for (AnalyticView dbAV : hcolSchema.getAnalyticViews())
            {
                if (status.schema.findAV(dbAV.getName()) == null)
                {
                    // there is a new av in the database, so add metadata change record for it
                    recordMetadataChange(cName, schemaName, new MetadataChange(dbAV.getName(), HCSSyntaxType.ANALYTIC_VIEW));
                    changed = true;
                }
            }
        }
        
        return changed;
    }

    /**
     * This method does the actual work of reloading metadata objects that changed since 
     * it was last loaded.
     * 
     * @param schema schema that will be processed
     * @param changes set of <code>MetadataChange</code> objects with changed objects
     * @param cName name of the connection to use
     * 
     * @throws SQLException
     * @throws IOException
     * @throws DBException
     */
    private static void doProcessChanges(HCSSchema schema, HashSet<MetadataChange> changes, String cName) throws SQLException, IOException, DBException
    {
        // iterate over the list of objects that changed since we last loaded them
        LinkedList<String> avs = new LinkedList<String>();
        LinkedList<String> hiers = new LinkedList<String>();
        LinkedList<String> dims = new LinkedList<String>();
        LinkedList<String> forceavs = new LinkedList<String>();

        Connection conn = Connections.getInstance().getConnection(cName);

        // changed measures, grouped by the name of their analytic view
        HashMap<String, List<String>> measures = new HashMap<String, List<String>>();

        // mark the schema as not loaded while it is being reloaded
        schema.setLoaded(false);
        HCSMetadataReader hmr = new HCSMetadataReader(new DatabaseImpl(conn), schema);

        // organize the objects we need to reload.  if there was a rename, then add both the new name and the old
        // name to reload queue, as the metadata reloadings look up based on the name of the object
        for (MetadataChange mc : changes)
        {
            String name = mc.getParentName();
            String objName = mc.getObjectName();

            // MEASURE changes are grouped by parent view so that each view reloads its measures in
            // one call. Types not listed below are ignored.
            switch (mc.getObjectType())
            {
                case MEASURE:
                {
                    List<String> lst = measures.get(name);
                    if (lst == null)
                    {
                        lst = new LinkedList<String>();
                        measures.put(name, lst);
                    }
                    lst.add(objName);
                    break;
                }
                case DIMENSION:
                {
                    dims.add(objName);
                    if (mc.getChangeType().equalsIgnoreCase("RENAME")) dims.add(name);
                    break;
                }
                case HIERARCHY:
                {
                    hiers.add(objName);
                    if (mc.getChangeType().equalsIgnoreCase("RENAME")) hiers.add(name);
                    break;
                }
                case ANALYTIC_VIEW:
                {
                    avs.add(objName);
                    if (mc.getChangeType().equalsIgnoreCase("RENAME")) avs.add(name);
                    break;
                }
                default:
                {
                    break;
                }
            }
        }

        // iterate over all the measures that need to be reloaded, looking up the AV in the schema 
        for (Map.Entry<String, List<String>> av : measures.entrySet())
        {
            AnalyticView anview = schema.findAV(av.getKey());
            // Measures whose view is not in the cached schema are skipped.
            if (anview != null) hmr.reloadMeasures(anview, av.getValue());
        }

        // reload objects if necessary
        if (dims.isEmpty() == false) hmr.reloadDimensions(dims);
        if (hiers.isEmpty() == false) hmr.reloadHierarchies(hiers);
        if (avs.isEmpty() == false) hmr.reloadAnalyticViews(avs, false);
        if (forceavs.isEmpty() == false) hmr.reloadAnalyticViews(forceavs, true);

        // update the current schema instance with the reloaded objects
        putSchema(cName, schema);
    }

    /**
     * Returns a clone of the schema in cache.
     * 
     * @param cName
     * @param schemaName
     * @return
     */
    public final static HCSSchema getSchemaCopy(String cName, String schemaName)
    {
        // The lock is held across getUpdatedSchema, so a full load started here blocks other cache
        // callers; a wait inside it still releases the monitor completely. Any exception is logged
        // and turned into null.
        synchronized(schemas)
        {
            try {
                HCSSchema hmc = getUpdatedSchema(cName, schemaName);
                
                // The result of copy() is returned, not the cached instance.
                return hmc == null ? null : hmc.copy();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Error copying schema", e);
                return null;
            }
        }
    }
    
    /**
     * Stores it in memory after merging in any changes and fires the metadata updated event for
     * listeners who want to know when the new in-memory version is available.
     * 
     * @param cName name of the connection to use
     * @param schema schema to be put in memory
     */
    private final static void putSchema(String cName, HCSSchema schema)
    {
        synchronized(schemas)
        {
            // The key is built from schema.getName(), so the schema's own name must match the name
            // it was requested under.
            String key = key(cName, schema.getName());

            Status status = getStatus(key);
            if (status == null)
            {
                status = new Status();
                schemas.put(key, status);
            }
            
            // for in-memory metadata
            schemas.put(key, status);

            // set the schema and return
            status.schema = schema;
            // Clearing changes and updating is what lets getSchema return this schema again.
            status.changes = null;
            status.updating = false;
            schemas.notifyAll();
        }
        
        // Fired after the lock is released, carrying the schema just stored.
        fireMetadataEvent(cName, schema.getName(), false);
    }
    
    /**
     * Removes a particular schema from memory
     * 
     * @param cName name of the cache name to use
     * @param schemaName name of the schema to remove from memory
     * 
     * @return HCSSchema object removed from memory. nullable.
     */
    public final static HCSSchema removeSchema(String cName, String schemaName)
    {
        HCSSchema schema = null;
        synchronized(schemas)
        {
            Status status = getStatus(key(cName, schemaName));
            // clearStatus keeps the map entry and its listeners, so a later getUpdatedSchema finds
            // no schema and does a full load. The cleared event is fired even when no entry
            // existed; fireMetadataEvent then returns at once.
            schema = clearStatus(status);
        }
        
        fireMetadataEvent(cName, schemaName, true);
        return schema;
    }
    
    private final static HCSSchema clearStatus(Status status)
    {
        HCSSchema schema = null;
        // Recorded changes are left in place; with schema null, getSchema returns null regardless.
        if (status != null) {
            schema = status.schema;
            status.schema = null;
            status.updating = false;
        }
        
        return schema;
    }
    
    /**
     * Removes all schemas associated with a connection name
     * 
     * @param cName
     */
    public final static void removeSchemas(String cName)
    {
        synchronized(schemas)
        {
            for(Map.Entry<String, Status> m : schemas.entrySet())
            {
                // Drops the schemas for the connection but keeps the entries and their listeners,
                // and fires no events.
                if (m.getKey().startsWith(cName, 0)) clearStatus(m.getValue());
            }
        }
    }
    
    /**
     * Tells if a schema is loaded and in memory for a particular connection name
     * 
     * @param cName name of the connection to use during lookup
     * @param schemaName name of the schema to check
     * @return true if the schema is loaded and up to date in memory
     */
    public final static boolean hasForConnection(String cName, String schemaName)
    {
        // Also false while the schema is updating or has unapplied changes.
        return getSchema(cName, schemaName) != null;
    }
    
    /**
     * Indicates that the named schema on the connection is about to be updated
     * in the cache. If updates are already in progress, this method returns
     * {@code false} without doing anything.
     * 
     * @param cName connection name to use
     * @param schemaName schema name to use
     */
    private final static boolean startUpdating(String cName, String schemaName)
    {
        synchronized(schemas)
        {
            String key = key(cName, schemaName);
            Status status = getStatus(key);

            if (status == null)
            {
                status = new Status();
                schemas.put(key, status);
            }
            else
            {
                // already being updated, return false
                if (status.updating) return false;
            }

            // updating is set before the cleared event, so a listener calling getSchema from that
            // event already gets null.
            status.updating = true;
            fireMetadataEvent(cName, schemaName, true);
            return true;
        }
    }

    /**
     * Enques a metadata change for an HCS object in the database. This method
     * will add it to the list of changes for a schema.
     * 
     * If the object is a measure, then the list is searched and the corresponding
     * analytic view entry is checked and if it exists, the measure change is not added.
     * If it's not exist and the analytic view is added, then all MEASURE entries
     * with a matching analytic view name are removed.
     * 
     * @param cName connection name being used for changes
     * @param schemaName schema name with changed metadata
     * @param mc text indicating the type (and thus responder) to appropriate 
     * actions for the journal item received.
     * @return true to indicate the changes will be processed; false means they 
     * can be ignored because the schema isn't being used/cached
     */
    public final static boolean recordMetadataChange(String cName, String schemaName, MetadataChange mc)
    {
        synchronized(schemas)
        {
            Status status = getStatus(key(cName, schemaName));

            if (status == null) {
                // entry doesn't exist in cache... ok to ignore
                return false;
            }
            
            // create the change set on first use
            if (status.changes == null) status.changes = new HashSet<MetadataChange>();

            // A measure change is redundant when its view is already queued, because the whole
            // view will be reloaded.
            if (mc.getObjectType() == HCSSyntaxType.MEASURE)
            {
                for (Iterator<MetadataChange> i = status.changes.iterator(); i.hasNext(); )
                {
                    MetadataChange chng = i.next();
                    // Views are matched by exact, case-sensitive name.
                    if (chng.getObjectType() == HCSSyntaxType.ANALYTIC_VIEW && chng.getObjectName().equals(mc.getParentName())) {
                        // analytic view entry exists already and anything from under that can be skipped
                        return true;
                    }
                }
                status.changes.add(mc);
            }
            else if (mc.getObjectType() == HCSSyntaxType.ANALYTIC_VIEW)
            {
                LinkedList<MetadataChange> children = new LinkedList<MetadataChange>();
                
                // add returns false when an equal change is already queued, and the queued measure
                // entries are then left alone.
                if (status.changes.add(mc))
                {
                    // analytic view entry doesn't exist, so add it and remove all measure changes with parent name = object name
                    // for the journal record... they don't need to be processed if the entire AV will get reloaded
                    for (MetadataChange chng : status.changes)
                    {
                        if (chng.getObjectType() == HCSSyntaxType.MEASURE && chng.getParentName().equals(mc.getObjectName())) {
                            // Collected first and removed after the loop, because removing from
                            // the set while iterating it would throw
                            // ConcurrentModificationException.
                            children.add(chng);
                        }
                    }
                    status.changes.removeAll(children);
                } 
            }
            else
            {
                // any other object type
                status.changes.add(mc);
            }
            
            return true;
        }
    }
    
    /**
     * Adds a listener for update to a schema metadata in the in-memory cache.
     * 
     * @param cName name of the connection to use while searching
     * @param schemaName name of the schema to target
     * @param listener listener to be called when the metadata cache is updated for the name
     */
    public static void addUpdateListener(String cName, String schemaName, MetadataUpdateListener listener)
    {
        synchronized(schemas)
        {
            String key = key(cName, schemaName);
            Status status = getStatus(key);
            
            // A Status created here has no schema, so the next getUpdatedSchema does a full load
            // for it.
            if (status == null)
            {
                status = new Status();
                schemas.put(key, status);
            }
            
            if (status.listeners == null)
            {
                status.listeners = new EventListenerList();
            }
            
            // Listeners survive removeSchema and removeSchemas; only removeUpdateListener or
            // removing the map entry drops them.
            status.listeners.add(MetadataUpdateListener.class, listener);
        }
    }

    /**
     * Remove a listener for update to schema metadata in the cache.
     * 
     * @param cName name of the connection to use while searching
     * @param schemaName name of the schema to target
     * @param listener listener to remove
     */
    public static void removeUpdateListener(String cName, String schemaName, MetadataUpdateListener listener)
    {
        synchronized(schemas)
        {
            Status status = getStatus(key(cName, schemaName));
            if (status != null && status.listeners != null)
            {
                status.listeners.remove(MetadataUpdateListener.class, listener);
            }
        }
    }

    /**
     * Call to fire metadata events to listeners.
     * 
     * @param cName connection name
     * @param schemaName schema name
     * @param cleared true if the event is for a metadata cleared event
     */
    private static void fireMetadataEvent(String cName, String schemaName, boolean cleared)
    {
        HCSSchema schema = null;
        Object[] listeners;
        synchronized(schemas)
        {
            Status status = getStatus(key(cName, schemaName));

            if (status != null && status.listeners != null)
            {
                schema = status.schema;
            }
            else
            {
                return;
            }
            
            // EventListenerList replaces this array on every add or remove, so iterating it after
            // the lock is released is unaffected by concurrent registration.
            listeners = status.listeners.getListenerList();
        }

        // listeners are notified outside the lock
        for (int i = listeners.length - 2; i >= 0; i -= 2)
        {
            // The array holds class and listener pairs; walking from the end notifies the most
            // recently added listener first.
            if (listeners[i] == MetadataUpdateListener.class)
            {
                if (cleared)
                {
                    ((MetadataUpdateListener)listeners[i + 1]).metadataCleared();
                }
                else
                {
                    ((MetadataUpdateListener)listeners[i + 1]).metadataUpdated(schema);
                }
            }
        }
    }
    
    private static String key(String cName, String schemaName)
    {
        return String.format(KEY, cName, schemaName);
    }
    
    private static final Status getStatus(String key)
    {
        return schemas.get(key);
    }

}
