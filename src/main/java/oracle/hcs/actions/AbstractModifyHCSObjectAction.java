package oracle.hcs.actions;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSExceptionHandler;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.model.Element;
import oracle.javatools.db.Database;

/**
 * Base of the navigator actions that alter HCS objects (compile, rename, drop, validate, modify properties).
 * <p>
 * {@link #launch()} loads the schema metadata, builds the action helper and the confirmation panel,
 * and shows them in an {@link AlterHCSObjectDialog}. When the user confirms, the dialog applies the helper's
 * changes (run here under a progress bar); then {@link #actionPostProcess()} reports the result, records the
 * metadata changes and refreshes the navigator.
 */
public abstract class AbstractModifyHCSObjectAction extends AbstractMenuAction {

    private static final String ATTRIBUTE_DIMENSION_TYPE = "ATTRIBUTE DIMENSION";
    private static final String HIERARCHY_TYPE = "HIERARCHY";
    private static final String ANALYTIC_VIEW_TYPE = "ANALYTIC VIEW";
    private static final String NAVIGATOR_URL_PROTOCOL = "sqldev.nav";
    private static final Logger LOG = Logger.getLogger(AbstractModifyHCSObjectAction.class.getName());

    /** The helper that generates and applies the SQL of the action */
    protected AlterHCSObjectHelper actionHelper;

    private HCSSchema schema;
    private List<DBObject> selectedObjects;

    /** @return the confirmation panel shown in the first tab of the dialog, or null to cancel the action */
    protected abstract ActionConfirmPanel getConfirmationPanel();

    /** @return the helper that generates and applies the SQL, or null to cancel the action */
    protected abstract AlterHCSObjectHelper getHelper() throws Exception;

    protected abstract String getHelpID();

    protected abstract String getObjectName();

    protected abstract String getParentObjectName();

    protected abstract String getParentObjectType();

    protected abstract String getProgressMessage();

    protected abstract String getTitle(String objectName);

    /** Called once the user confirmed and the changes were applied. */
    protected abstract void actionPostProcess();

    public abstract String getType();

    @Override
    public void launch() {
        try {
            selectedObjects = buildSelection();
            // Done before the schema loads, because connection and schema names come from the
            // first selected object.
            setSelection(selectedObjects);

            // Runs on a progress bar the user cannot cancel. initSchema only logs its own errors,
            // so a failed load leaves the schema unset instead of stopping here.
            runWithProgressBar(HCSArb.getString(HCSArb.SCHEMA_LOADING_PROGRESS_TITLE),
                               HCSArb.getString(HCSArb.SCHEMA_LOADING_PROGRESS_MESSAGE), this::initSchema);

            // Each of the next steps may end the action quietly. The helper is built before the
            // panel, because panels read the helper's dependencies.
            if (!isDialogActionValid()) {
                return;
            }
            actionHelper = getHelper();
            if (actionHelper == null) {
                return;
            }
            ActionConfirmPanel confirmPanel = getConfirmationPanel();
            if (confirmPanel == null) {
                return;
            }

            // Uses the external form of the name; a null name gives an empty string, never "null".
            String taskTitle = getTitle(getExternalName(getObjectName()));
            String dialogTitle = actionHelper.getTitle();
            // The helper's title wins; a null or empty one falls back to the task title.
            if (dialogTitle == null || dialogTitle.isEmpty()) {
                dialogTitle = taskTitle;
            }

            AlterHCSObjectDialog dialog =
                new AlterHCSObjectDialog(Ide.getMainWindow(), dialogTitle, confirmPanel,
                                         new ProgressHelper(actionHelper, taskTitle), getHelpID());
            // The dialog listens for object changes made in the panel.
            confirmPanel.setUpdatedObjectChangeListener(dialog);
            dialog.setVisibleForceCreateOption(isVisibleForceCreateCheckBox());
            dialog.setModal(true);
            // Modal, so this call returns only when the dialog closes; only a YES selection runs
            // post-processing.
            dialog.setVisible(true);

            if (dialog.getUserSelection() == AlterHCSObjectDialog.YES_SELECTION) {
                actionPostProcess();
            }
        } catch (Exception e) {
            // Any failure is logged and shown in a generic error dialog; nothing is rethrown to
            // the menu framework.
            LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
            HCSExceptionHandler.handleException(Ide.getMainWindow(), HCSArb.get("GENERIC_ERROR_TITLE"),
                                                HCSExceptionHandler.getErrorMessage(e));
        }
    }

    /**
     * The objects selected in the navigator; a single-object action gets the action's object.
     */
    private List<DBObject> buildSelection() {
        List<DBObject> objects = new ArrayList<DBObject>();
        Context context = getContext();
        // With no context or selection, the list stays empty and the fallback below applies.
        Element[] elements = context != null ? context.getSelection() : null;
        if (elements != null) {
            for (Element element : elements) {
                objects.add(new DBObject(element));
            }
        }
        // A single-object action has no navigator selection, so it uses its own object.
        if (objects.isEmpty() && getDBObject() != null) {
            objects.add(getDBObject());
        }
        return objects;
    }

    /**
     * Receives the objects selected in the navigator; multi-object actions override it.
     */
    protected void setSelection(List<DBObject> selection) {
    }

    private DBObject getFirstObject() {
        if (selectedObjects != null && !selectedObjects.isEmpty()) {
            return selectedObjects.get(0);
        }
        // May return null, in which case the connection and schema getters return null.
        return getDBObject();
    }

    public String getConnectionName() {
        DBObject obj = getFirstObject();
        return obj != null ? obj.getConnectionName() : null;
    }

    public String getSchemaName() {
        DBObject obj = getFirstObject();
        return obj != null ? obj.getSchemaName() : null;
    }

    private String getExternalName(String name) {
        DBObject obj = getFirstObject();
        if (name == null || name.isEmpty() || obj == null) {
            // A null name becomes "", so titles never show "null".
            return name == null ? "" : name;
        }
        Database db = obj.getDatabase();
        return db != null ? db.getExternalName(name) : name;
    }

    /** Loads the metadata of the action's schema; subclasses may force a reload. */
    protected void initSchema() {
        try {
            // On failure the error is only logged and the current schema is left unchanged.
            setSchema(HCSMetadataCache.getUpdatedSchema(getConnectionName(), getSchemaName()));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
        }
    }

    public HCSSchema getSchema() {
        // Loaded lazily; if loading fails, it stays null and is tried again on the next call.
        if (schema == null) {
            initSchema();
        }
        return schema;
    }

    public void setSchema(HCSSchema schema) {
        this.schema = schema;
    }

    /** @return false to stop the action before the dialog is shown (the subclass tells the user why) */
    protected boolean isDialogActionValid() {
        return true;
    }

    /** @return true to show the "force create" option in the dialog */
    protected boolean isVisibleForceCreateCheckBox() {
        return false;
    }

    /** @return the metadata changes made by the action to the object with the given name */
    protected LinkedList<MetadataChange> getChanges(String name, HCSSyntaxType type) {
        // By default nothing is recorded; subclasses return the objects the cache must reload.
        return new LinkedList<MetadataChange>();
    }

    /** Records the changes of {@link #getChanges} in the metadata cache so that it reloads the objects. */
    protected void recordMetadataChanges() {
        HCSSyntaxType syntaxType = toSyntaxType(getType());
        // Object types other than the three HCS types have no syntax type, so nothing is recorded.
        if (syntaxType == null) {
            return;
        }
        String connectionName = getConnectionName();
        String schemaName = getSchemaName();
        for (MetadataChange change : getChanges(getObjectName(), syntaxType)) {
            HCSMetadataCache.recordMetadataChange(connectionName, schemaName, change);
        }
    }

    /**
     * Marks the parent object as changed in the metadata cache and reloads the navigator folder
     * that holds the given object.
     */
    protected void refreshNavigator(DBObject dbObject, String parentName) {
        HCSSyntaxType parentType = toSyntaxType(getParentObjectType());
        // The parent is marked changed only when its name and type are known; the folder reload
        // always happens.
        if (parentName != null && parentType != null) {
            HCSMetadataCache.recordMetadataChange(getConnectionName(), getSchemaName(),
                                                  new MetadataChange(parentName, parentType));
        }
        reloadParent(dbObject);
    }

    /**
     * Reloads the navigator folder of the object and the folders of the object types that depend on it.
     */
    protected void refreshObjectsInNavigator(String type, DBObject dbObject) {
        reloadParent(dbObject);
        List<String> dependentTypes = new ArrayList<String>();
        // An attribute dimension change affects hierarchies and analytic views, a hierarchy change
        // affects analytic views, and an analytic view has no dependent folders.
        if (ATTRIBUTE_DIMENSION_TYPE.equals(type)) {
            dependentTypes.add(HIERARCHY_TYPE);
            dependentTypes.add(ANALYTIC_VIEW_TYPE);
        } else if (HIERARCHY_TYPE.equals(type)) {
            dependentTypes.add(ANALYTIC_VIEW_TYPE);
        }
        for (String dependentType : dependentTypes) {
            // Builds the URL of the dependent type's folder in the same schema, then reloads that
            // folder.
            URL folderURL = DBURLFormatHelper.getURL(NAVIGATOR_URL_PROTOCOL, dbObject.getConnectionName(), "",
                                                     dbObject.getSchemaName(), dependentType);
            ObjectAction action = new ObjectAction();
            action.setReload(true);
            ObjectActionController.getPostProcessCallback(action, new DBObject(folderURL)).run();
        }
    }

    /** Reloads the navigator folder that holds the object. */
    protected void refreshParentObject(DBObject dbObject) {
        reloadParent(dbObject);
    }

    private void reloadParent(DBObject dbObject) {
        ObjectAction action = new ObjectAction();
        action.setReloadParent(true);
        ObjectActionController.getPostProcessCallback(action, dbObject).run();
    }

    /**
     * Maps navigator type names to syntax types; an unknown type gives null, which callers treat
     * as nothing to record.
     */
    private static HCSSyntaxType toSyntaxType(String objectType) {
        if (ATTRIBUTE_DIMENSION_TYPE.equals(objectType)) {
            return HCSSyntaxType.DIMENSION;
        } else if (HIERARCHY_TYPE.equals(objectType)) {
            return HCSSyntaxType.HIERARCHY;
        } else if (ANALYTIC_VIEW_TYPE.equals(objectType)) {
            return HCSSyntaxType.ANALYTIC_VIEW;
        }
        return null;
    }

    private interface Work {
        void run() throws Exception;
    }

    /**
     * Runs the work under a progress bar and rethrows, on the caller's side, any exception it
     * raised.
     */
    private static void runWithProgressBar(String title, String message, final Work work) throws Exception {
        BaseRunnable runnable = new BaseRunnable() {
            public void run() {
                try {
                    work.run();
                } catch (Exception e) {
                    setException(e);
                } finally {
                    // In finally, so the bar is marked done even when the work fails.
                    getProgressBar().setDoneStatus();
                }
            }
        };
        ProgressBar progressBar = new ProgressBar(Ide.getMainWindow(), title, runnable, true);
        // The user cannot cancel, so the work always runs to its end.
        progressBar.setCancelable(false);
        // Must be set before start, because the task marks this bar done in its finally block.
        runnable.setProgressBar(progressBar);
        progressBar.start(message, null);
        // Checked after start, so an exception caught inside the task reaches the caller instead
        // of being lost.
        if (runnable.getException() != null) {
            throw runnable.getException();
        }
    }

    /**
     * Hands the action's helper to the dialog and applies its changes under a progress bar
     * (validation helpers show their own progress).
     */
    private class ProgressHelper implements AlterHCSObjectHelper {
        private final AlterHCSObjectHelper helper;
        private final String taskTitle;

        ProgressHelper(AlterHCSObjectHelper helper, String taskTitle) {
            this.helper = helper;
            this.taskTitle = taskTitle;
        }

        public String getTitle() {
            return helper.getTitle();
        }

        public String getSQL() {
            return helper.getSQL();
        }

        public void commitChanges() throws Exception {
            // Validation helpers show their own progress; wrapping them would add a second
            // progress bar.
            if (helper instanceof XMLQueryBasedValidationActionHelper) {
                helper.commitChanges();
            } else {
                // Every other method delegates to the wrapped helper unchanged.
                runWithProgressBar(taskTitle, getProgressMessage(), helper::commitChanges);
            }
        }

        public boolean isReadOnly() {
            return helper.isReadOnly();
        }

        public Object getDependencies() {
            return helper.getDependencies();
        }

        public void setForceCreate(boolean forceCreate) {
            helper.setForceCreate(forceCreate);
        }

        public void clearSqlStatements() {
            helper.clearSqlStatements();
        }

        public void clearDDL() {
            helper.clearDDL();
        }

        public void refreshMetadataObjects(boolean refreshAll) {
            helper.refreshMetadataObjects(refreshAll);
        }

        public boolean isObjectValid() {
            return helper.isObjectValid();
        }

        public String getErrorTitle() {
            return helper.getErrorTitle();
        }

        public String getErrorMessage() {
            return helper.getErrorMessage();
        }
    }
}
