/*
 * Compiles several selected attribute dimensions, hierarchies or analytic views of one type in a
 * single action. getHelper reads the connection, database, object type and owner from the first
 * selected node. It then resolves the selected names against the schema, sets the dialog titles
 * and builds a helper that produces one compile statement per selected node. getConfirmationPanel
 * relies on the objects and titles that getHelper sets, and returns null until getHelper has run
 * with a non-empty selection. After the action, actionPostProcess reloads the navigator parent of
 * the first node and then opens the results dialog on the Swing event thread.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.NamedObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.Database;

/**
 * This class represents the action implementation related to compiling multiple
 * HCS objects of the same type. Multiple object types can be compiled from this
 * action but selecting a multiple objects of the same type.
 *
 **/
public class CompileMultipleObjectsAction extends CompileHCSObjectAction {

    /**
     * Key handed to getQuery to fetch the compile statement template, which is then formatted with
     * the object type, owner and object name in that order.
     */
    private static final String COMPILE_OBJECT_SQL = "compileObject";
    
    /**
     * Navigator nodes chosen by the user; the first one supplies the connection, database, type
     * and owner used for all of them.
     */
    private List<DBObject> selection;
    private String compilePaneTitleLabel;
    private String compileResultsPaneTitle;
    private String confirmCompileTableTitle;
    private String objectType;
    private String owner;
    /**
     * Model objects resolved from the selection by name; nodes the schema cannot find are left
     * out, so this list can be shorter than the selection.
     */
    private List<NamedObjectWithDesc> namedObjects;

    public CompileMultipleObjectsAction() {

    }

    /**
     * Fills the three titles and namedObjects for the current objectType, which must already be
     * set because equals is called on it; the type strings must match exactly, and any other type
     * leaves the titles null and namedObjects empty, so no confirmation panel is built.
     */
    private void initObjectsForCompileAction(HCSSchema schema) {
        namedObjects = new ArrayList<>();
        if (objectType.equals("ATTRIBUTE DIMENSION")) {
            confirmCompileTableTitle =
                    HCSArb.get("MULTIPLE_ATTRIBUTE_DIMENSIONS_CONFIRM_TABLE_TITLE");
            compileResultsPaneTitle =
                    HCSArb.get("COMPILE_MULTIPLE_ATTR_DIMS_DIALOG_TITLE");
            compilePaneTitleLabel =
                    HCSArb.get("COMPILE_MULTIPLE_ATTR_DIMS_CONFIRM_TITLE");
            for (DBObject node : selection) {
                AttributeDimension dim = schema.findDimension(node.getObjectName());
                if (dim != null) {
                    namedObjects.add(dim);
                }
            }
        } else if (objectType.equals("HIERARCHY")) {
            confirmCompileTableTitle =
                    HCSArb.get("MULTIPLE_HIERARCHIES_CONFIRM_TABLE_TITLE");
            compileResultsPaneTitle =
                    HCSArb.get("COMPILE_MULTIPLE_HIERS_DIALOG_TITLE");
            compilePaneTitleLabel =
                    HCSArb.get("COMPILE_MULTIPLE_HIERS_CONFIRM_TITLE");
            for (DBObject node : selection) {
                Hierarchy hier = schema.findHierarchy(node.getObjectName());
                if (hier != null) {
                    namedObjects.add(hier);
                }
            }
        } else if (objectType.equals("ANALYTIC VIEW")) {
            confirmCompileTableTitle =
                    HCSArb.get("MULTIPLE_ANALYTIC_VIEWS_CONFIRM_TABLE_TITLE");
            compileResultsPaneTitle =
                    HCSArb.get("COMPILE_MULTIPLE_AVS_DIALOG_TITLE");
            compilePaneTitleLabel =
                    HCSArb.get("COMPILE_MULTIPLE_AVS_CONFIRM_TITLE");
            for (DBObject node : selection) {
                AnalyticView av = schema.findAV(node.getObjectName());
                if (av != null) {
                    namedObjects.add(av);
                }
            }
        }
    }

    /**
     * Builds the results panel and dialog inside invokeLater so the Swing components are created
     * on the event thread; both take the schema name from the first selected node and the title
     * chosen in initObjectsForCompileAction.
     */
    public void showObjectCompilationResultsPanel() {
        SwingUtilities.invokeLater(new Runnable() {
           @Override
        public void run() {
                CompilationResultsPanel resultsPanel =
                    new CompilationResultsPanel(selection.get(0).getSchemaName(), selection, HCSArb.getString("COMPILE_RESULTS_LABEL"));
                CompilationResultsDialog dlg = new CompilationResultsDialog(compileResultsPaneTitle,
                                                                            resultsPanel,
                                                                            selection.get(0).getSchemaName(),
                                                                            selection);
                dlg.setVisible(true);                                            
           }                                                
        });
    }

    /**
     * The navigator refresh runs only for a non-empty selection and happens before the results
     * dialog is queued.
     */
    protected void actionPostProcess() {
        if (selection != null && !selection.isEmpty()) {
            refreshNavigator(selection.get(0));
        }
        showObjectCompilationResultsPanel();
    }

    /**
     * Asks the post-process callback to reload the parent of the given node and runs it at once on
     * the calling thread.
     */
    protected void refreshNavigator(final DBObject obj) {
        ObjectAction oa = new ObjectAction();
        oa.setReloadParent(true);
        ObjectActionController.getPostProcessCallback(oa, obj).run();
    }

    protected void setSelection(List<DBObject> selection) {
        this.selection = selection;
    }

    /**
     * Rebuilds the helper on each call when there is a selection; with a null or empty selection
     * it returns whatever actionHelper already holds.
     */
    @Override
    protected AlterHCSObjectHelper getHelper() throws Exception {
        if (selection != null && !selection.isEmpty()) {
            DBObject dbObj = selection.get(0);
            Connection connection = dbObj.getConnection();
            Database database = dbObj.getDatabase();
            objectType = dbObj.getObjectType();
            owner = dbObj.getSchemaName();
            // Must follow the objectType and owner assignments, since the object lookup branches
            // on the type and the confirm panel later shows the owner.
            initObjectsForCompileAction(getSchema());
            actionHelper = new CompileMultipleObjectsHelper(selection, database, connection, objectType);
        }
        return actionHelper;
    }

    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        ActionConfirmPanel confirmPanel = null;
        // Returns null when no selected node was resolved to a model object.
        if (namedObjects != null && !namedObjects.isEmpty()) {
            confirmPanel =
                new CompileMultipleObjectsConfirmPanel(namedObjects, owner, objectType, confirmCompileTableTitle);
        }
        return confirmPanel;
    }

    /**
     * Turns the selected nodes into compile statements; the titles and owner it uses are read from
     * the enclosing action.
     */
    private class CompileMultipleObjectsHelper extends XMLMultipleObjectsQueryBasedActionHelper {
        public CompileMultipleObjectsHelper(List<DBObject> selection, Database db, Connection conn,
                                            String objType) {
            super(selection, conn, db, objType);
        }

        public String getTitle() {
            return compilePaneTitleLabel;
        }

        /**
         * Produces one statement per node from getDBObjectsList, using the action's single owner
         * for every node. For example, selecting hierarchies H1 and H2 gives two statements,
         * formatted with (type, owner, "H1") and (type, owner, "H2").
         */
        protected List<String> initSQLStatements() {
            List<String> statements = new ArrayList<String>();
            List<DBObject> objs = getDBObjectsList();
            for (DBObject dbObj : objs) {
                String objectName = dbObj.getObjectName();
                // get the compile script query.
                String compileScriptQuery = getQuery(COMPILE_OBJECT_SQL);
                // build the statement for this object.
                statements.add(String.format(compileScriptQuery, getObjectType(), owner, objectName));
                }
            return statements;
        }

    }

}
