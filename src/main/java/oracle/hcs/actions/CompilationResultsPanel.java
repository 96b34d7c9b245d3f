/*
 * Builds a panel that shows compile errors for one or more HCS objects of the same kind. The
 * constructor derives the object type, database, connection and a quoted name list from the object
 * list. init then builds a tabbed pane whose second tab shows the error query text, and
 * showValidationTableResults runs that same query into the first tab's table. SQL text comes from
 * an XML file cached in a static Queries shared by every panel instance. The Close button disposes
 * the dialog set through setOwningDialog.
 */
package oracle.hcs.actions;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Class for the Compilation Table results Panel
 */
public class CompilationResultsPanel extends JPanel {

    /**
     * Disposed by the Close button, so it must be set through setOwningDialog before that button
     * is clicked.
     */
    private JDialog compileResultsDialog;
    private String owner;
    private List<DBObject> dbObjectList;
    private ResultSetTable resultSetTable;
    private String resultsTableLabel;
    /**
     * Static, so the SQL loaded from XMLFILE is shared by every instance of this panel; it is set
     * through addQueries.
     */
    private static Queries queries;
    private static final String XMLFILE = "/oracle/hcs/actions/actionsQueries.xml";
    private static final String QUERIES_PACKAGE = "oracle.hcs.table";
    private static final String ATTR_DIMS_USER_ERRORS_QUERY =
        "attr_dims_user_errors_query";
    private static final String HIERS_USER_ERRORS_QUERY =
        "hiers_user_errors_query";
    private static final String AVS_USER_ERRORS_QUERY =
        "avs_user_errors_query";
    private static final String ATTR_DIM_USER_ERRORS_QUERY =
        "attr_dim_user_errors_query";
    private static final String HIER_USER_ERRORS_QUERY =
        "hier_user_errors_query";
    private static final String AV_USER_ERRORS_QUERY =
        "av_user_errors_query";
    /**
     * Filled while init builds the SQL tab and later run by showValidationTableResults, so the tab
     * and the table use the same text.
     */
    private String valResultsQuery;
    private String objsType;
    private OracleDatabaseImpl db;
    private Connection conn;
    /**
     * Comma-separated, quoted and escaped object names: names A and B become 'A','B'. It stays
     * null when the list is empty.
     */
    private String objNamesForQuery;

    private Logger Log = Logger.getLogger(CompilationResultsPanel.class.getName());

    public CompilationResultsPanel(String owner,
                                   List<DBObject> dbObjectList) {
        this(owner,dbObjectList,HCSArb.get("COMPILE_RESULTS_LABEL"));
    }

    //function to generate Compile Results Table
    public CompilationResultsPanel(String owner,
                                   List<DBObject> dbObjectList,
                                   String resultsTableLabel) {
        super();
        this.resultsTableLabel = resultsTableLabel;
        this.owner = owner;
        this.dbObjectList = dbObjectList;
        // The first object's type, database and connection stand for the whole list, so every
        // object in it is expected to share them.
        if (this.dbObjectList.size() > 0 ) {
            DBObject obj1 = this.dbObjectList.get(0);
            objsType= obj1.getObjectType();
            this.db = (OracleDatabaseImpl) obj1.getDatabase();
            this.conn = obj1.getConnection();
            List<String> objNames = new ArrayList<String>();
            for(DBObject dbmap:dbObjectList) {
                // Each name is escaped before it is quoted, so a name like A'B becomes 'A''B'
                // inside the list.
                objNames.add(String.format("'%s'",escapeLiteral(dbmap.getObjectName())));
            }
            objNamesForQuery = String.join(",",objNames);
        }
        // init must run first, because it creates resultSetTable and computes valResultsQuery, and
        // showValidationTableResults needs both.
        init();
        showValidationTableResults();
    }

    protected void setOwningDialog(JDialog dialog) {
        this.compileResultsDialog = dialog;
    }
    
    /**
     * Initialize Compile Results tab
     */
     
    // Create a JTabbedPane with two tabs, one for Show Results (table) and
    // one for viewing the text
    // also add a button to close the dialog
    private void init() {
        // Row 0 holds the tabbed pane and takes all extra space. Row 1 holds the Close button,
        // centered with no vertical weight, so it stays at its preferred size.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        JTabbedPane tabbedPane = new JTabbedPane();
        JPanel validateTab = createValidationPanel();
        JPanel validateSQLTab = createValidationSQLPanel();
        tabbedPane.add(validateTab, resultsTableLabel);
        tabbedPane.add(validateSQLTab,
                       HCSArb.getString("ALTER_HCS_DIALOG_DDL_TAB_LABEL"));
        add(tabbedPane, c);

        JButton closeButton =
            new JButton(HCSArb.getString("HIERARCHY_VALIDATION_CLOSE_BUTTON"));
        c.weighty = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        add(closeButton, c);
        closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    compileResultsDialog.dispose();
                }
            });
    }
    
    /**
     * Create the Validation Panel
     * @return JPanel
     */
    private JPanel createValidationPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 2;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        // gridy is bumped to 1 before the first add, so the message sits in row 1 and the table in
        // row 2, both spanning two columns, while row 0 stays empty.
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(8, 5, 0, 5);
        panel.add(new JLabel(HCSArb.get("COMPILE_RESULTS_MSG")), c);

        //add the results table
        resultSetTable = new ResultSetTable();
        c.gridy++;
        resultSetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultSetTable.setBackground(Color.WHITE);
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setViewportView(resultSetTable);
        // Lets the white table background fill the whole viewport even when there are few or no
        // error rows.
        resultSetTable.setFillsViewportHeight(true);
        scrollPane.setBackground(Color.WHITE);
        c.fill = GridBagConstraints.BOTH;
        c.weighty = 1;
        c.insets = new Insets(2, 5, 5, 5);
        panel.add(scrollPane, c);
        return panel;
    }
    
    /**
     * Create the panel with the SQL behind the validation
     * @return JPanel
     */
    private JPanel createValidationSQLPanel() {
        HCSActionDDLPanel panel = new HCSActionDDLPanel();
        valResultsQuery = getValidationResultsQuery(objNamesForQuery);
        panel.setDDLText(valResultsQuery);
        return panel;
    }
    
    /**
     * Get the query for the validation results
     * @param objDimNamesForQuery String
     * @return String validation results query
     */
    private String getValidationResultsQuery(String objDimNamesForQuery) {
        String validationResultsQuery = null;
        // A single object uses the singular query and any other count uses the plural one. The
        // type must exactly match one of the three handled strings, with case counted.
        if(dbObjectList.size()==1) {
            if(objsType.equals("ATTRIBUTE DIMENSION")) {
                validationResultsQuery = getQuery(ATTR_DIM_USER_ERRORS_QUERY);
            }else if(objsType.equals("HIERARCHY")) {
                validationResultsQuery = getQuery(HIER_USER_ERRORS_QUERY);
            }else if(objsType.equals("ANALYTIC VIEW")) {
                validationResultsQuery = getQuery(AV_USER_ERRORS_QUERY);
            }
        }
        else {
            if(objsType.equals("ATTRIBUTE DIMENSION")) {
                validationResultsQuery = getQuery(ATTR_DIMS_USER_ERRORS_QUERY);
            }else if(objsType.equals("HIERARCHY")) {
                validationResultsQuery = getQuery(HIERS_USER_ERRORS_QUERY);
            }else if(objsType.equals("ANALYTIC VIEW")) {
                validationResultsQuery = getQuery(AVS_USER_ERRORS_QUERY);
            }
        }
        // The template's %s receives the name list, and each :OWNER token is replaced by the
        // escaped, quoted owner. For example, owner S with names A and B puts 'A','B' at %s and
        // 'S' wherever :OWNER appears.
        return String.format(validationResultsQuery,objDimNamesForQuery).replace(":OWNER",
                               "'" + escapeLiteral(owner) + "'");
    }

    // Escape single quotes for use inside a SQL string literal
    private static String escapeLiteral(String value) {
        // Doubles every single quote, so A'B becomes A''B. String.valueOf turns a null value into
        // the text null rather than throwing.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Function to show table results
     */
    public void showValidationTableResults() {
        try {
            // Runs valResultsQuery against the connection named by the database's qualified name,
            // then refreshes the table and fetches all rows. Any failure is logged at SEVERE and
            // not rethrown.
            String dbName = db.getQualifiedName();
            resultSetTable.setQuery(dbName,valResultsQuery,null,null);
            resultSetTable.refresh();
            resultSetTable.allRowsFetched();

        } catch (Exception e) {
            Log.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Get the specified value from the XML file
     * @param queryName String
     * @return String query in XML file
     */
    private String getQuery(String queryName) {
        // While the shared cache is null, each call tries to bind the XML file with this panel as
        // the target. A load error is only logged as a warning.
        if (queries == null) {
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(),
                                                                   XMLFILE),
                                          QUERIES_PACKAGE, this);
            } catch (Exception e) {
                Log.log(Level.WARNING, e.getLocalizedMessage(), e);
            }
        }

        return queries.getSQL(queryName);
    }

    /**
     * Sets the static cache for all panels, replacing any queries already held.
     */
    public void addQueries(Queries queries) {
        CompilationResultsPanel.queries = queries;
    }

}
