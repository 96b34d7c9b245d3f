package oracle.hcs.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.validation.HCSValidationDialog;
import oracle.hcs.validation.HCSValidationPanel;
import oracle.hcs.validation.HCSValidationQuery;
import oracle.hcs.validation.HierarchyValidationHelper;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * This class compiles the selected hierarchy, and analyze the results of
 * validation and compilation.
 */
public class HierarchyValidationAction extends AbstractModifyHCSObjectAction
{
  /**
   * Log table whose rows are read after validation to decide between the error dialog and the
   * success message.
   */
  public static final String VALIDATION_LOG_TABLE =
    "HIERARCHY_VALIDATION_LOG";

  /**
   * Shared by every instance of this action. It is filled through addQueries and loaded by
   * getQuery on first use.
   */
  private static Queries queries = null;
  private static final String XMLFILE =
    "/oracle/hcs/actions/actionsQueries.xml";
  private static final String QUERIES_PACKAGE = "oracle.hcs.table";
  private static final String HIERARCHY_STATE_QUERY = "hierarchyState";
  private static final String COMPILE_OBJECT_SQL = "compileObject";
  private static final String OWNER = "OWNER";
  private static final String HIER_NAME = "HIERARCHY_NAME";
  private static final String INVALID = "INVALID";

  private boolean showCompileErrors = false;
  private HierarchyValidationHelper hierarchyValidationHelper;

  private static final Logger LOG =
    Logger.getLogger(HierarchyValidationAction.class.getName());
  
  private static final String HELP_ID = "obj_validation";  

  /**
   * Returns the SQL text for queryId. The statement file is read only while the shared queries
   * field is still null, so a successful load happens at most once.
   */
  private String getQuery(final String queryId)
  {
    if (queries == null)
    {
      try
      {
        JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(),
                                                           XMLFILE),
                                  QUERIES_PACKAGE, this);
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
      }
    }
    return queries.getSQL(queryId);
  }

  /**
   * Replaces the statements for every instance, not just this one, because the field is static.
   */
  public void addQueries(Queries q)
  {
    queries = q;
  }

  /**
   * Checks the hierarchy state and compiles it if needed. It records in showCompileErrors whether
   * the hierarchy stayed invalid; actionPostProcess later reads that flag to choose which dialog
   * to show.
   */
  @Override
  protected AlterHCSObjectHelper getHelper() throws Exception
  {
    DBObject dbObject = getDBObject();
    String owner = dbObject.getSchemaName();
    Connection conn = dbObject.getConnection();
    String nodeName = dbObject.getObjectName();
    DBUtil util = DBUtil.getInstance(conn);

    // Get the current state of the hierarchy.
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put(OWNER, owner);
    paramMap.put(HIER_NAME, nodeName);
    String stateQuery = getQuery(HIERARCHY_STATE_QUERY);
    String state = util.executeReturnOneCol(stateQuery, paramMap);

    // If the hierarchy is invalid, force compilation
    if (state == null || state.equalsIgnoreCase(INVALID))
    {
      // Compile the hierarchy.
      String objectType = dbObject.getObjectType();
      // The compile statement is a format template filled by position with object type, owner and
      // name. Its placeholders must follow that order.
      util.execute(String.format(getQuery(COMPILE_OBJECT_SQL), objectType,
                                 owner, nodeName));

      // Recheck the state again. If the hierarchy is still invalid, it means
      // that there are compilation errors. In this case set a flag to show
      // the compilation errors dialog instead of the validation results
      // dialog.
      state = util.executeReturnOneCol(stateQuery, paramMap);
      if (state == null || state.equalsIgnoreCase(INVALID))
      {
        showCompileErrors = true;
      }
    }

    hierarchyValidationHelper = new HierarchyValidationHelper(dbObject);
    return hierarchyValidationHelper;
  }

  /**
   * The hierarchy is its own parent, so the navigator refresh uses the hierarchy's own name and
   * type.
   */
  @Override
  protected String getParentObjectName()
  {
    return getObjectName();
  }

  @Override
  protected String getParentObjectType()
  {
    return getType();
  }

  @Override
  protected String getObjectName()
  {
    return getDBObject().getObjectName();
  }

  @Override
  public String getType()
  {
    return getDBObject().getObjectType();
  }

  @Override
  protected String getTitle(String objectName)
  {
    // The title is the same for every hierarchy; objectName is not used.
    return HCSArb.getString("HIERARCHY_VALIDATION_ACTION_RAPTOR_TASK_TITLE");
  }

  @Override
  protected String getProgressMessage()
  {
    return HCSArb.getString("HIERARCHY_VALIDATION_ACTION_RAPTOR_TASK_RUNNING_MSG");
  }

  @Override
  protected ActionConfirmPanel getConfirmationPanel()
  {
    // The external name is the display form of the object name and is used only in the
    // notification text.
    final String objectName =
      ((DBObjectProvider)this.getDBObject().getDatabase()).getExternalName(this.getObjectName());
    String notificationMsg =
      HCSArb.format("HIERARCHY_VALIDATION_NOTIFICATION", objectName);
    JLabel infoLabel = new JLabel(notificationMsg);
    ActionConfirmPanel panel = new ActionConfirmPanel() {};
    panel.add(infoLabel);
    return panel;
  }

  @Override
  protected String getHelpID()
  {
    return HELP_ID;
  }
  
  /**
   * Shows the validation results of the hierarchy, or the compilation errors
   * if the hierarchy is still invalid, and refreshes the navigator.
   */
  @Override 
  protected void actionPostProcess()
  {
    final DBObject dbObject = getDBObject();
    
    // Create a list of hierarchies, and add the selected hierarchy as the 
    // only element.
    List<DBObject> dbObjectList = new ArrayList<DBObject>();
    // The compilation results panel and dialog take a list, so the single hierarchy is wrapped in
    // one.
    dbObjectList.add(dbObject);
    
    final String owner = dbObject.getSchemaName();    
    
    // The dialogs are Swing components, so they are built and shown on the event dispatch thread.
    // invokeLater returns at once, so refreshNavigator below runs without waiting for the dialog.
    SwingUtilities.invokeLater( 
       new Runnable() 
       { @Override 
         public void run() 
         {
           DBObjectProvider dop = (DBObjectProvider)dbObject.getDatabase();
           // Computed once and used for the titles and messages in both branches.
           final String externalName = dop.getExternalName(dbObject.getObjectName());
           if (!showCompileErrors)
           {
             HCSValidationQuery queryObj = new HCSValidationQuery(dbObject);
             // Only the newest log number is examined, so rows from earlier validation runs in the
             // log table do not affect the outcome.
             Long maxLogNumberInValidationTable =
               queryObj.getMaxLogNumberFromValidationTable(owner, VALIDATION_LOG_TABLE);
             if (!queryObj.isValidationSuccessful(owner, VALIDATION_LOG_TABLE, 
                                                  maxLogNumberInValidationTable)) 
             { 
               // If there are errors in validation, display the errors. 
               final HCSValidationPanel vldPanel = 
                 new HCSValidationPanel((OracleDatabaseImpl)dop,
                                        owner,
                                        dbObject, VALIDATION_LOG_TABLE,
                                        maxLogNumberInValidationTable,
                                        HCSArb.getString("VALIDATION_RESULTS_LABEL")); 

               HCSValidationDialog dialog = 
                 new HCSValidationDialog(HCSArb.format("VALIDATION_RESULTS_DIALOG_TITLE",
                                                       owner + "." + externalName), 
                                         vldPanel, owner, dbObject); 
                 dialog.setVisible(true); 
             } 
             else 
             { 
               // No errors - pop up a message box saying that there are no validation errors.                    
               JOptionPane.showMessageDialog(Ide.getMainWindow(), 
                                             HCSArb.format("HIERARCHY_VALIDATION_SUCCESS_MSG", 
                                                           owner, externalName), 
                                             getTitle(externalName), 
                                             JOptionPane.INFORMATION_MESSAGE); 
             }    
           }
           else
           {
              // Create a panel that contains a list of errors that occurred 
              // during compilation. 
              final CompilationResultsPanel vldPanel = 
                new CompilationResultsPanel(owner, dbObjectList, 
                                            HCSArb.getString("VALIDATION_RESULTS_LABEL")); 
              // Create a dialog, and pass the panel as a parameter, which will 
              // contain the results of compilation. 
              CompilationResultsDialog dialog = 
                new CompilationResultsDialog(HCSArb.format("VALIDATION_RESULTS_DIALOG_TITLE", 
                                                           owner + "." + externalName), 
                                             vldPanel, owner, dbObjectList); 
              dialog.setVisible(true); 
           }          
         } 
       } 
     );     

    // Refresh the navigator after the validation table changes.
    refreshNavigator(dbObject, getParentObjectName());
  }
}
