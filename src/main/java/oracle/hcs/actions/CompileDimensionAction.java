/*
 * After a dimension is compiled, reads its state from the database and reports the result. The
 * state query is looked up by key in the shared XML query cache and run with the owner and name
 * bound by parameter name. A null or INVALID state queues a compile results dialog on the Swing
 * event thread, and any other state shows a success message at once. The navigator refresh then
 * runs directly on the calling thread.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;

public class CompileDimensionAction extends CompileHCSObjectAction {
    private static final String DIMENSION_STATE_QUERY = "dimensionState";
    private static final String OWNER = "OWNER";
    private static final String DIMENSION_NAME = "DIMENSION_NAME";
    private static final String INVALID = "INVALID";
    private static final String HELP_ID = "av_compile_object";
    private static final Logger LOG = Logger.getLogger(CompileDimensionAction.class.getName());
    
    public CompileDimensionAction() {
        super();
    }
    
    @Override
    protected String getHelpID() {
        // Returns the same help key as the base class, so dimensions share its help topic.
        return HELP_ID;
    }
    
    //Outer Object has been compiled now check status
    @Override
    protected void actionPostProcess() {
        DBObject obj = getDBObject();
        final String owner = obj.getSchemaName();
        Connection conn = obj.getConnection();
        String curName = obj.getObjectName();
        final List<DBObject> dbObjectList = new ArrayList<>();
        dbObjectList.add(obj);
        
        DBObjectProvider provider =
            (DBObjectProvider)obj.getDatabase();
        // The provider's external name is for display in titles and messages, while the query uses
        // curName.
        final String extName = provider.getExternalName(curName);
        DBUtil dbUtil = DBUtil.getInstance(conn);
        String compileQuery = getQuery(DIMENSION_STATE_QUERY);
        Map<String, String> compileMap = new HashMap<String, String>();
        compileMap.put(OWNER,owner);
        compileMap.put(DIMENSION_NAME,curName);
        String status = dbUtil.executeReturnOneCol(compileQuery, compileMap);
        // The comparison ignores case, so invalid or Invalid also open the results dialog, and a
        // null status does too.
        if (status == null || status.equalsIgnoreCase(INVALID)) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    CompilationResultsPanel compilePanel =
                        new CompilationResultsPanel(owner, dbObjectList,HCSArb.getString("COMPILE_RESULTS_LABEL"));
                    CompilationResultsDialog dlg =
                        new CompilationResultsDialog(HCSArb.format("COMPILE_RESULTS_DIALOG_TITLE",owner+"."+extName), compilePanel, owner, dbObjectList);
                    dlg.setVisible(true);
                }
            });
        } else {
            JOptionPane.showMessageDialog(Ide.getMainWindow(), HCSArb.format("COMPILE_DIMENSION_SUCCESS_MSG",owner,extName),
                                          HCSArb.format("COMPILE_DIALOG_TITLE",owner+"."+extName),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
        // Unlike the analytic view action, this refresh is not queued through invokeLater.
        refreshNavigator(obj, getParentObjectName());
    }
}
