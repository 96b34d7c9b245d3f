/*
 * Shows the rows of one validation run read from a log table in a result grid, and on a second tab
 * the SQL used to fetch them. That SQL comes from the get_log_details template of
 * HCSValidationQuery, filled in by String.format with the owner, the log table name and the log
 * number, and the same text feeds both tabs. The constructor builds the UI and then runs the query
 * at once. The Close button closes the grid's model and then disposes the dialog given through
 * setOwningDialog.
 */
package oracle.hcs.validation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.actions.HCSActionDDLPanel;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Panel for showing Hierarchy Objects Validation results
 */
public class HCSValidationPanel extends JPanel {
	private HCSValidationDialog hierarchyValidationDialog;
	private String owner;
	private DBObject dbObject;
	private ResultSetTable resultSetTable;
	private OracleDatabaseImpl db;
	/**
	 * Created in the constructor before init, because building the SQL tab already needs it to
	 * load the query template.
	 */
	private HCSValidationQuery hcsValidationQry = null;
	private String validationTableName;
	private String resultsTableLabel;
	private long logNumber;
	private Logger Log = Logger.getLogger(HCSValidationPanel.class.getName());
	
	public HCSValidationPanel(OracleDatabaseImpl db, String owner, DBObject dbObject, String validationTableName, Long logNumber, String resultsTableLabel) {
		this.db = db;
		this.owner = owner;
		this.dbObject = dbObject;
		this.validationTableName = validationTableName;
		this.resultsTableLabel = resultsTableLabel;
		// The Long argument is unboxed here, so passing null throws a NullPointerException.
		this.logNumber = logNumber;
		hcsValidationQry = new HCSValidationQuery(dbObject);
		
		// init must come first because it creates resultSetTable; in the reverse order,
		// showValidationTableResults would hit a null table, and its catch would only log the
		// error.
		init();
		showValidationTableResults();
	}
	
	/**
	 * Set by the HCSValidationDialog constructor; until then the Close button has no dialog to
	 * dispose.
	 */
	protected void setOwningDialog( HCSValidationDialog hierarchyValidationDialog ) {
		this.hierarchyValidationDialog = hierarchyValidationDialog;
	}
	
	private void init() {
		// Row 0 holds the tabs and takes all extra space; row 1 holds the Close button.
		setLayout( new GridBagLayout() );
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets( 5, 5, 5, 5 );
		
		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel validationPanel = createValidationPanel();
		JPanel sqlPanel = createValidationSQLPanel();
		tabbedPane.add( validationPanel, resultsTableLabel );
		tabbedPane.add( sqlPanel, HCSArb.getString( "ALTER_HCS_DIALOG_DDL_TAB_LABEL" ) );
		add( tabbedPane, gridBagConstraints );
		
		JButton closeButton = new JButton( HCSArb.getString( "HIERARCHY_VALIDATION_CLOSE_BUTTON" ) );
		// A weight of zero keeps the button at its preferred height, so any extra vertical space
		// goes to the tabs.
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.gridy++;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		add( closeButton, gridBagConstraints );
		closeButton.addActionListener( new ActionListener() {
			
			@Override
			public void actionPerformed( ActionEvent e ) {
				// The grid's model is closed before the window goes away, so the table is released
				// on every Close.
				closeTableModel();
				hierarchyValidationDialog.dispose();
			}
		} );
	}
	
	private JPanel createValidationPanel() {
		JPanel validationPanel = new JPanel();
		validationPanel.setLayout( new GridBagLayout() );
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		
		// The label sits in row 2 and the grid below it, so extra height is shared 0.1 to 0.9,
		// that is, 1 to 9.
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets( 5, 5, 0, 5 );
		validationPanel.add( new JLabel( HCSArb.get( "COMPILE_RESULTS_MSG" ) ), gridBagConstraints );
		
		resultSetTable = new ResultSetTable();
		JScrollPane scrollPane = new JScrollPane( resultSetTable );
		scrollPane.setName( "resultSetTableScrollPane" );
		JScrollPane resultsTextScrollPane = new JScrollPane( resultSetTable );
		// The grid starts at row 3, spans ten rows and fills both directions.
		gridBagConstraints.gridy = gridBagConstraints.gridy + 1;
		gridBagConstraints.gridheight = 10;
		gridBagConstraints.weighty = 0.9;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets( 2, 5, 5, 5 );
		validationPanel.add( resultsTextScrollPane, gridBagConstraints );
		
		return validationPanel;
	}
	
	private JPanel createValidationSQLPanel() {
		String hierarchyName = dbObject.getObjectName();
		HCSActionDDLPanel alterSQLPanel = new HCSActionDDLPanel();
		String code = getValidationResultsQuery( hierarchyName );
		alterSQLPanel.setDDLText( code );
		
		return alterSQLPanel;
	}

	private String getValidationResultsQuery( String hierarchyName ) {
		String selectQuery = null;
		
		// The three values are spliced into the SQL text in this order: owner, log table name,
		// then log number. For example, log number 7 becomes the text "7". No bind variables are
		// used, and this same string is shown on the SQL tab.
		return String.format( hcsValidationQry.getQuery( HCSValidationQuery.GET_LOG_DETAILS),owner, validationTableName, Long.toString( logNumber ) );
	}
	
	/**
	 * Public, so the query can be run again against the same log number.
	 */
	public void showValidationTableResults() {
		String hierarchyName = dbObject.getObjectName();
		try {
			String selectQuery = getValidationResultsQuery( hierarchyName );
			String dbName = db.getQualifiedName();
			// The grid runs the query on the connection named by the database's qualified name;
			// refresh then loads its rows.
			resultSetTable.setQuery( dbName, selectQuery, null, null );
			resultSetTable.refresh();
			resultSetTable.allRowsFetched();
		} catch (Exception ex) {
			// Any failure is only logged, so the dialog still opens even if the grid could not
			// load.
			Log.log(Level.SEVERE, 
	        		"In method showValidationTableResults, sql error occurred", ex);

		}
	}
	
	private void closeTableModel() {
		// The guard lets Close work even if the table was never built.
		if( resultSetTable != null )
			resultSetTable.closeModel();
	}
}
