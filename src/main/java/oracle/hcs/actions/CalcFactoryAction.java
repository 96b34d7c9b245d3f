/*
 * Opens the calculation factory dialog for an analytic view. launch wraps the selected object's
 * connection in a DatabaseImpl and queues a modal RaptorTask that cannot be cancelled. Its doWork
 * builds a model AnalyticView holding only a name and schema, a persistence object, the resources
 * and a preferences adapter, then constructs the dialog. A task listener runs on the Swing thread:
 * on failure it shows an error, and on finish it shows the dialog modally and reloads the
 * navigator node if a calculation was created. The dialog is held in the dlg field, which doWork
 * writes and taskFinished reads.
 */
package oracle.hcs.actions;

import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.calcfactory.CalcFactoryDialog;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.AVCalcPersistSQL;
import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.preferences.HCSPreferenceSettings;
import oracle.hcs.util.HCSResources;
import oracle.ide.Ide;
import oracle.ide.config.Preferences;
import oracle.javatools.db.Database;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Action class that creates and runs the calculation
 * factory dialog. 
 * 
 */

public class CalcFactoryAction extends AbstractMenuAction {
    
    /**
     * Set by doWork on the task thread and read in taskFinished; it stays unset if doWork fails
     * before constructing the dialog.
     */
    private CalcFactoryDialog dlg;
    private Preferences prefs;

    private static final String AV_NAME = "ANALYTIC_VIEW_NAME";  //ObjectFolder property holding the analytic view name

    @Override
    public void launch() {
        final DBObject dbObject = getDBObject();
        final Database db = dbObject.getDatabase();
        final Connection connection = dbObject.getConnection();
        final oracle.hcs.db.Database database = new DatabaseImpl();

        // The connection must be set before the persistence object created in doWork uses this
        // database.
        database.setConnection(connection);
        
        final String viewName = getAVName();
        final String viewSchemaName = dbObject.getSchemaName();
        
        // This cast always succeeds, because database was created as a DatabaseImpl just above.
        final DatabaseImpl d = (DatabaseImpl)database;

        
        // The entire display process will be done in an overridden RaptorTask.doWork
        String progressbarTitle = HCSArb.get("CALCFACTORY_ACTION_PROGRESSBAR_TITLE");
        RaptorTask task = new RaptorTask(progressbarTitle, true, IRaptorTaskRunMode.MODAL) {
            
            @Override
            protected Object doWork() throws TaskException {
                // Only TRUE is ever returned; every failure leaves through TaskException, which
                // the taskFailed listener handles.
                Boolean result = Boolean.TRUE;
                
                try {

                    setMessage(HCSArb.get("CALCFACTORY_ACTION_PROGRESSBAR_READ_AV_METADATA_MSG"));
                    final AnalyticView modelAV = getModelAV();
                    
                    // call the persistence layer
                    AVCalcPersistSQL persistSQL = new AVCalcPersistSQL (d, modelAV);
                    // Gives the persistence layer the IDE database object as well as the
                    // JDBC-backed DatabaseImpl.
                    persistSQL.setProvider (db);

                    // initialize the resources
                    HCSResources resources = new HCSResources("/oracle/hcs/av/calcfactory/calcs.xml");
                    
                    // and the preferences ...
                    prefs = Preferences.getPreferences();
                    final HCSPreferenceSettings settings = HCSPreferenceSettings.getInstance(prefs);
                    
                    // Adapts the preferences interface to HCSPreferenceSettings for three template
                    // keys: get returns null for any other key, and set ignores other keys.
                    oracle.hcs.preferences.Preferences hcs = new oracle.hcs.preferences.Preferences()  {
                        public String get (String key)  {
                            if ("TEMPLATE_DIRECTORY".equals(key))  {
                                return settings.getTemplateDirectory();
                            } else if ("TEMPLATE_FILE".equals(key))  {
                                return settings.getTemplateFile();
                            } else if ("TEMPLATE_NAME_FILE".equals(key))  {
                                return settings.getTemplateNameFile();
                            } else {
                                return null;
                            }
                        }
                        
                        public void set (String key, String value)  {
                            if ("TEMPLATE_DIRECTORY".equals(key))  {
                                settings.setTemplateDirectory(value);
                            } else if ("TEMPLATE_FILE".equals(key))  {
                                settings.setTemplateFile(value);
                            } else if ("TEMPLATE_NAME_FILE".equals(key))  {
                                settings.setTemplateNameFile(value);
                            }
                        }
                    };

                    // Progress message shown while the dialog is built inside this background
                    // task.
                    setMessage(HCSArb.get("CALCFACTORY_ACTION_PROGRESSBAR_INIT_DISPLAY_MSG"));

                    // start up the dialog ...
                    dlg = new CalcFactoryDialog (Ide.getMainWindow(),
                            resources,  hcs, persistSQL, modelAV, 
                            (OracleDatabaseImpl)getDBObject ().getDatabase (), 
                            getDBObject ().getSchemaName ());

                    // save the preferences modified within the dialog
                    prefs.save();
                }
                catch (Throwable e)  {
                    result = Boolean.FALSE;
                    throw new TaskException(e);
                }
               return result;
            }
        };
        
        // With cancelling and pausing disabled, doWork always runs to completion or failure, so
        // one of the two listener callbacks follows.
        task.setCancellable(false);
        task.setPausable(false);
        task.setMessage(progressbarTitle);
        
        task.getDescriptor().addListener(new RaptorTaskAdapter() {
            @Override
            public void taskFailed(final RaptorTaskEvent event) {
                // Swing components may only be touched on the event dispatch thread, so the error
                // is shown through invokeLater.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        Throwable thr = event.getThrowable();
                        String msg = RaptorTaskUtils.getErrorMessage(thr);
                        warn(thr);
                        showErrorDialog(msg);
                    }
                });
            }
           // Also runs on the event dispatch thread, because this is where the dialog built in
           // doWork is displayed.
           public void taskFinished(final RaptorTaskEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        
                        // The dialog is made modal before setVisible, so setVisible blocks until
                        // the user closes it and isCreated is only checked afterwards.
                        dlg.setModal(true);
                        dlg.setVisible(true);
                        
                        if (dlg.isCreated()) {
                            
                            //refresh the tree node so the calculation appears
                            ObjectAction objAction = new ObjectAction();
                            objAction.setReload(true);
                            // Reloads the selected navigator node so the new calculation appears
                            // in the tree.
                            Runnable callback = ObjectActionController.getPostProcessCallback(objAction, getDBObject());
                            callback.run();
                        }
                    }
                });
            }
        });

        // Queuing the task starts doWork; launch returns without waiting for it.
        RaptorTaskManager.getInstance().addTask(task);
    }
    
    /**
     * Uses the selected object's name. If that is null and the context element is an ObjectFolder,
     * the name comes from the folder's ANALYTIC_VIEW_NAME property; otherwise null is returned.
     */
    private String getAVName() {
        String objectName = getDBObject().getObjectName();
        
        // without an object name, take the analytic view name from the folder
        if(objectName == null)
            if(getContext().getElement() instanceof oracle.dbtools.raptor.navigator.impl.ObjectFolder) {
                ObjectFolder avnavFolder = (ObjectFolder)getContext().getElement();
                objectName = String.valueOf(avnavFolder.getProperty(AV_NAME));
            }
        return objectName;
    }

    /**
     * Builds an AnalyticView with only its name and schema set, from getAVName and the selected
     * object's schema.
     */
    private AnalyticView getModelAV() {
        DBObject dbObject = getDBObject();

        AnalyticView av = new AnalyticView();
        String avName = getAVName();
        String schemaName = dbObject.getSchemaName();
        av.setName(avName);
        av.setSchema(new HCSSchema(schemaName));
        return av;
    }

    /**
     * The message comes from the task's throwable, while the title is a fixed resource string.
     */
    protected void showErrorDialog(String message){
        String errorTitle = HCSArb.getString("CALCFACTORY_ACTION.CALCULATION_GENERATION_ERROR");
        MessageDialog.error(Ide.getMainWindow(), message, errorTitle, null);
    }

}
