package oracle.hcs.db;

import java.util.logging.Level;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.dialogs.CascadeConfirmDialog;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.dialogs.ProgressBar;
import oracle.ideimpl.db.dialogs.DBMessageDialog;
import oracle.ideimpl.db.dialogs.DBUIProgressBar;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBLog;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.diff.DifferenceApplier;
import oracle.javatools.db.refactoring.DBObjectTransaction;
import oracle.javatools.util.Holder;
import oracle.javatools.util.ModelUtil;

/**
 * <p>Utility class for modifying a provider's objects.
 * 
 */
public final class ProviderOperator2 {
    
    private final DBObjectProvider m_pro;
    private final Context m_context;
    private String m_title;
    
    public ProviderOperator2(DBObjectProvider pro) {
        this(pro, null);
    }

    public ProviderOperator2(DBObjectProvider pro, Context context) {
        m_pro = pro;
        m_context = context;
    }

    public void setTitle(String title) {
        m_title = title;
    }

    /**
     * A null side is replaced by an array of nulls of the same length, so the diff engine always
     * gets two arrays of equal length. A null slot stands for an absent object. If both sides are
     * null, both are passed as null.
     */
    public Difference difference(SystemObject[] oldobjs, SystemObject[] newobjs) {
        if (oldobjs == null) {
            if (newobjs != null) {
                oldobjs = new SystemObject[newobjs.length];
            }
        } else if (newobjs == null) {
            newobjs = new SystemObject[oldobjs.length];
        }
        Difference diff = m_pro.getDiffEngine().difference(oldobjs, newobjs);
        return diff;
    }
    /**
     * Create the following objects in the database by following the rules of
     * the create objects dialog.
     * 
     * @param objects the objects to create
     * @return true if succesful or false otherwise.
     */
    public boolean createObjects(SystemObject[] objects) {
        boolean success = false;
        // A null or empty array does nothing and returns false.
        if (objects != null && objects.length > 0) {
            // A single object goes through the editor config path, which adds replace
            // confirmation, schema creation and per-object error handling. Several objects are
            // committed together as one transaction.
            if (objects.length == 1) {
                DBEditorConfig config = DBEditorConfig.newCreateConfig(m_pro, objects[0]);
                success = updateObjects(config);
            } else {
                DBObjectTransaction txn = new DBObjectTransaction(m_pro);
                txn.includeListDifference(difference(null, objects));
                success = updateObjects(txn, null);
            }
        }
        return success;
    }
    /**
     * Update the objects in the database in this provider according to the 
     * rules of the Edit Object dialog. Does not support modifying objects beyond
     * what the difference engine is capable of.
     * 
     * @param oldobjs the original objects, may be null
     * @param newobjs the new objects, may not be null
     * @return true if successful, false if there was an error and the user was
     * notified.
     */
    public boolean updateObjects(SystemObject[] oldobjs, SystemObject[] newobjs) {
        boolean success = false;
        if (newobjs != null && newobjs.length > 0) {
            // The config path needs a non-null first object. A single null entry goes to the
            // transaction path instead.
            if (newobjs.length == 1 && newobjs[0] != null) {
                DBEditorConfig config;
                // With no usable original, this becomes a create. Otherwise it is an edit from the
                // old object to the new one.
                if (oldobjs == null || oldobjs.length == 0 || oldobjs[0] == null) {
                    config = DBEditorConfig.newCreateConfig(m_pro, newobjs[0]);
                } else {
                    config = DBEditorConfig.newEditConfig(m_pro, oldobjs[0]);
                    config.setUpdatedObject(newobjs[0]);
                }
                success = updateObjects(config);
            } else {
                DBObjectTransaction txn = new DBObjectTransaction(m_pro);
                txn.includeListDifference(difference(oldobjs, newobjs));
                success = updateObjects(txn, null);
            }
        }
        return success;
    }
    /**
     * Create or update the object configured by the wizard or editor configured
     * by the DBEditorConfig.
     * 
     * @param config the configuration of the original, updated objects and their properties 
     * produced by the Create/Edit wizard or edit dialog.
     * @return returns true  if success, false if an error or exception occurred.
     */
    public boolean updateObjects(DBEditorConfig config) {
        SystemObject newobject = config.getUpdatedObject();
        SystemObject oldobject = config.getOriginalObject();

        DBObjectProvider pro = config.getProvider();

        if (newobject == null) {
            throw new IllegalArgumentException("cannot create/edit without an object");
        }
        if (pro != m_pro) {
            throw new IllegalArgumentException("config and operator have different providers");
        }
        
        // If the user declines the replace, the else branch runs. The change is then applied only
        // to the cache and reported as success.
        if (config.isCommitToProvider() && CascadeConfirmDialog.confirmReplace(config)) {
            // create or edit in database
            try {
                Schema schema = DBUtil.getSchema(newobject);
                // A schema missing from the provider is created first. Otherwise the object is
                // pointed at the provider's own schema instance.
                if (schema != null) {
                    Schema pschema = pro.getSchema(schema.getName());
                    if (pschema == null) {
                        pro.createSchema(schema, false);
                    } else if (newobject instanceof SchemaObject) {
                        ((SchemaObject)newobject).setSchema(pschema);
                    }
                }

                DBObjectTransaction txn = new DBObjectTransaction(pro);
                txn.addParameter(config);
                txn.setCascade(true);
                txn.setReplace(true);
                txn.includeUpdate(oldobject, newobject);
                // The return value is not used here. The outcome is read from the result that
                // updateObjectsImpl records on the config.
                updateObjects(txn, config);
            } catch (DBException ex) {
                config.setException(ex);
                config.setResult(DBEditorConfig.Result.FAILED);
                DBMessageDialog.showErrorDialog(
                        ex, 
                        this, 
                        Level.SEVERE,
                        null,
                        getErrorTitle(config),
                        null);
            }
        } else {
            // if not committing to the provider, still update cache to make it reflect the object
            if (oldobject != null) {
                /* apply changes to editor's cache */
                new DifferenceApplier(pro).apply(oldobject, newobject);
            }
            config.setResult(DBEditorConfig.Result.SUCCESS);
        }
        
        // Only SUCCESS counts; FAILED and ERROR both return false.
        return (config.getResult() == DBEditorConfig.Result.SUCCESS);
    }
    /**
     * Commits the transaction against this provider without a user configuration.
     * Shows the user progress and any errors encountered.
     * @param txn transaction to commit.
     * @return true if the update succeeded successfully or false otherwise.
     */
    public boolean commitTransaction(DBObjectTransaction txn){
        return updateObjects(txn,null);
    }

    private boolean updateObjects(final DBObjectTransaction txn, final DBEditorConfig config) {
        final Holder retval = new Holder(false);
        // check if we are in the AWT thread and not running tests
        if (DBMessageDialog.useDialog() && SwingUtilities.isEventDispatchThread()) {
            final ProgressBar pbar = new ProgressBar(
                    DBMessageDialog.getDialogParent(), getTitle(txn, config), null, true);
            pbar.setRunnable(new Runnable() {

                public void run() {
                    try {
                        // In this path, replace is forced on every transaction, including ones
                        // passed to commitTransaction.
                        txn.setReplace(true); // always replace
                        retval.set(updateObjectsImpl(txn, config));
                    } finally {
                        pbar.setDoneStatus();
                    }
                }
            });
            // The commit cannot be cancelled from the dialog.
            pbar.setCancelable(false);
            // The UUID gives each commit dialog a distinct name.
            pbar.setDialogName("Transaction Commit:" + DBUtil.createUUID());

            DBUIProgressBar.start(pbar,
                    UIBundle.format(
                            "DBOBJECT_UPDATING_TEXT",
                            new Object[]{txn.getProvider().getDescription()}),
                    null);
        } else {
            retval.set(updateObjectsImpl(txn, config));
        }

        // updateObjectsImpl only records DBException failures on the config, so they are reported
        // here. ERROR results from other exceptions are only logged.
        if (config != null && config.getResult() == DBEditorConfig.Result.FAILED) {
            DBException ex = config.getException();
            if (ex != null) {
                processException(ex, config);
            }
        }

        return (Boolean) retval.get();
    }

    /**
     * Never throws. Returns true only when the commit completes.
     */
    private boolean updateObjectsImpl(DBObjectTransaction txn, DBEditorConfig config) {
        boolean result = false;
        try {
            if (config != null) {
                if (config.getEditorType() == DBEditorFactory.EditorType.EDIT_FLAT) {
                    txn.setRefactorUpdatedObject(true);
                }
            }
            if (m_context != null) {
                txn.addParameter(m_context);
            }
            txn.commit();
            result = true;
            if (config != null) {
                config.setResult(DBEditorConfig.Result.SUCCESS);
            }
        } catch (DBException ex) {
            // Without a config, the error is shown at once. With a config, it is stored for the
            // caller to report.
            if (config == null) {
                processException(ex, null);
            } else {
                config.setResult(DBEditorConfig.Result.FAILED);
                config.setException(ex);
            }
        } catch (Exception ex) {
            // Unexpected exceptions are wrapped as a DBException for the config and marked ERROR
            // rather than FAILED.
            if (config != null) {
                config.setResult(DBEditorConfig.Result.ERROR);
                config.setException(new DBException(config.getUpdatedObject(), ex));
            }
            DBLog.getLogger(this).log(Level.SEVERE, "Commit of txn threw unexepcted error", ex);
        }
        return result;
    }

    /**
     * For a Database provider, this reloads the provider's current definition. That lets the error
     * dialog explain what changed and lets the editor resync. Any other case gets the plain error
     * dialog below.
     */
    private void processException(final DBException ex, final DBEditorConfig config) {
        boolean handled = false;
        if (config != null) {
            DBObjectProvider pro = config.getProvider();
            if (pro instanceof Database) {
                SystemObject oldobject = config.getOriginalObject();
                final SystemObject newobject = config.getUpdatedObject();
                Object timestamp = null;
                try {
                    SystemObject updatedmodel;
                    SystemObject oldmodel;

                    if (oldobject != null) {
                        // The timestamp is read before the cached one is cleared, so it can be
                        // compared with the reloaded definition.
                        timestamp = oldobject.getProperty("Timestamp");
                        DBUtil.clearCachedTimestamp(pro, oldobject);
                        oldmodel = (SystemObject)DBUtil.getProviderDefinition(oldobject, pro);
                        // During a rename, the old name may no longer exist, so the definition is
                        // looked up under the new name.
                        if (oldmodel == null
                                && !DBUtil.areNamesAndTypesEqual(oldobject, newobject)) {
                            /* tried to rename but object in ide was dropped */
                            oldmodel = (SystemObject)DBUtil.getProviderDefinition(newobject, pro);
                        }
                    } else {
                        /* end up here if trying to create a table with children
                         * where some already exist and some do not */
                        oldmodel = (SystemObject)DBUtil.getProviderDefinition(newobject, pro);
                    }

                    Object newTimestamp;
                    if (oldmodel != null) {
                        newTimestamp = oldmodel.getProperty("Timestamp");
                    } else {
                        newTimestamp = null;
                    }
                    String extranotemsg = null;
                    if (oldobject != null && oldmodel == null) {
                        extranotemsg = UIBundle.get("DBOBJECT_WAS_DROPPED_WARNING");
                    } else if (oldobject == null && oldmodel != null) {
                        extranotemsg = UIBundle.get("DBOBJECT_WAS_CREATED_WARNING");
                    } else if (oldobject != null) {
                        // If the object still exists but its timestamp changed, the warning
                        // reports that children were dropped.
                        if (timestamp != null && ModelUtil.areDifferent(timestamp, newTimestamp)) {
                            extranotemsg = UIBundle.get("DBOBJECT_HAD_CHILDREN_DROPPED_WARNING");
                        }
                    }

                    DBMessageDialog.showErrorDialog(
                            ex,
                            this, Level.SEVERE,
                            extranotemsg,
                            getErrorTitle(config),
                            null);
                    handled = true;

                    // The new object takes the reloaded timestamp (null if the object is gone).
                    // The original becomes the reloaded definition, so a retry diffs against the
                    // provider's current state.
                    newobject.setProperty("Timestamp", newTimestamp);
                    updatedmodel = oldmodel;
                    config.setOriginalObject(updatedmodel);

                    if (updatedmodel != null) {
                        // The create failed after the object appeared in the provider. Allowing
                        // replace lets the user push create again.
                        if (oldobject == null) {
                            // create always, not an edit
                            /* after fixing create problem, the create can be completed
                             * by pushing create again */
                            config.setReplaceAlwaysAllowed(true);
                        } else { // even on failure should register from the provider model
                            new DBUIProgressBar(getTitle(config)).execute(
                                    new Runnable() {

                                        public void run() {
                                            DBUtil.resetTemporaryCopy(newobject,
                                                    (DBObject)updatedmodel,
                                                    null,
                                                    m_pro);
                                        }
                                    });
                        }
                    }
                } catch (DBException etime) {
                    DBLog.getLogger().warning("Error determining if old object should be updated: " + etime.getMessage());
                }
            }
        }

        if (!handled) {
            DBMessageDialog.showErrorDialog(
                    ex,
                    this, Level.SEVERE,
                    ex.getMessage(),
                    getErrorTitle(config),
                    null);
        }
    }

    private String getTitle(DBObjectTransaction txn, DBEditorConfig config) {
        String title;
        // An explicit title set with setTitle wins over a title derived from the config, which
        // wins over the generic updating title.
        if (m_title != null) {
            title = m_title;
        } else {
            if (config != null) {
                title = getTitle(config);
            } else {
                title = UIBundle.get(
                        "DBOBJECT_UPDATING_TITLE");
            }
        }
        return title;
    }

    /**
     * Does not check the providers of the config object.
     * Gets the title for an error dialog when an object
     * was being edited or had no previous definition.
     */
    public static String getErrorTitle(DBEditorConfig config) {
        return getTitleImpl(config, true);
    }

    /**
     * Does not check the providers of the config object.
     * Gets the title for creating or editing an object.
     * This would usually be used by wizards where the 
     * wizard needs to be set up before any config objects
     * exist.
     */
    public static String getTitle(DBEditorConfig config) {
        return getTitleImpl(config, false);
    }

    /**
     * Does not check the providers of the config object.
     */
    private static String getTitleImpl(DBEditorConfig config, boolean error) {
        // The error flag selects the error-dialog variant of the title for the object type and
        // create/edit mode.
        return DBTypeDisplayRegistry.getDialogTitle(
                config.getObjectType(),
                config.isEdit(),
                error);
    }
}
