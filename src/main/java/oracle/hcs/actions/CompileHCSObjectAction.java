/*
 * Base action for compiling an HCS object selected in the navigator. It treats the selected object
 * as its own parent, builds a CompileHelper for it and supplies a CompileConfirmPanel for
 * confirmation. SQL text is read by key from an XML file into a static Queries cache shared by
 * this class and every subclass. actionPostProcess is an empty hook that subclasses override to
 * check the result.
 */
package oracle.hcs.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;

public class CompileHCSObjectAction extends AbstractModifyHCSObjectAction {

    /**
     * Static and protected, so one cache serves this class and all subclasses. It is separate from
     * the cache in CompilationResultsPanel.
     */
    protected static Queries queries;
    protected static final String XMLFILE =
        "/oracle/hcs/actions/actionsQueries.xml";
    protected static final String QUERIES_PACKAGE = "oracle.hcs.table";
    private CompileConfirmPanel compileConfirmPanel;
    private static final String HELP_ID = "av_compile_object";
    private static final Logger LOG =
        Logger.getLogger(CompileHCSObjectAction.class.getName());

    public CompileHCSObjectAction() {
        super();
    }

    //Get specified Query from the XML file
    protected String getQuery(String queryName) {
        // While the cache is null, each call tries to bind the XML file with this action as the
        // target. A failure is only logged as a warning.
        if (queries == null) {
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(),
                                                                   XMLFILE),
                                          QUERIES_PACKAGE, this);
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }
        }

        return queries.getSQL(queryName);
    }

    public void addQueries(Queries queries) {
        CompileHCSObjectAction.queries = queries;
    }

    @Override
    protected AlterHCSObjectHelper getHelper() throws Exception {
        DBObject obj = getDBObject();
        return new CompileHelper(obj);
    }

    @Override
    protected String getParentObjectName() {
        // Compiling acts on the selected object itself, so its parent name and type are its own.
        return getObjectName();
    }

    @Override
    protected String getParentObjectType() {
        return getType();
    }

    @Override
    protected String getObjectName() {
        return getDBObject().getObjectName();
    }

    @Override
    public String getType() {
        return getDBObject().getObjectType();
    }

    @Override
    protected String getTitle(String newObjectName) {
        return HCSArb.getString("COMPILE_ACTION_RAPTOR_TASK_TITLE");
    }

    @Override
    protected String getProgressMessage() {
        return HCSArb.getString("COMPILE_ACTION_RAPTOR_TASK_RUNNING_MSG");
    }

    // confirmation panel for compiling the selected HCS Object
    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        getDBObject().getDatabase();
        String owner = getDBObject().getSchemaName();
        String objType = getType();
        String objName = getObjectName();
        // Built once per action instance from the values at the first call, and later calls return
        // that same panel.
        if (compileConfirmPanel == null)
            compileConfirmPanel =
                    new CompileConfirmPanel(owner, objType, objName);

        return compileConfirmPanel;

    }
    
    protected String getHelpID() {
        return HELP_ID;
    }
    
    //postprocess of the compile object
    protected void actionPostProcess() {
    }
}
