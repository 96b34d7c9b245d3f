package oracle.hcs.validation;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.DatabaseUtils;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;
import oracle.ide.Ide;

/**
 * This class holds various queries for performing various hierarchy and dimension validation operations
 */
public class HCSValidationQuery {
	private DBObject dbObject;
	private Logger Log = Logger.getLogger(HCSValidationQuery.class.getName());
	
	public HCSValidationQuery(DBObject dbObject) {
		this.dbObject = dbObject;
	}
	
	/**
	 * Shared by all instances. It is filled once, through the addQueries callback, the first time
	 * getQuery is called.
	 */
	private static Queries queries;
	/**
	 * A log table counts as valid only when it has exactly this many columns.
	 */
	private final static int LOG_TABLE_COLUMN_COUNT = 8;
	private static final String XMLFILE = "hcsvalidationqueries.xml";
	protected static final String GET_PROC_CREATE_VALIDATE_LOG_TABLE = "get_proc_create_validate_log_table";
	protected static final String GET_LOG_TABLES_IN_SCHEMA = "get_log_tables_in_schema";
	protected static final String GET_TABLE_EXIST_IN_SCHEMA = "get_table_exist_in_schema";
	protected static final String GET_LOG_TABLE_VALID = "get_log_table_valid";
	protected static final String GET_MAX_LOG_NUMBER = "get_max_log_number";
	protected static final String GET_PROC_VALIDATE_HIERARCHY = "get_proc_validate_hierarchy";
	protected static final String GET_LOG_DETAILS = "get_log_details";
	protected static final String GET_PLSQL_SCRIPT = "get_plsql_hierarchy_validation_script";
	protected static final String CHECK_SUCCESS = "check_success";
	
	/**
	 * Method to get hierarchy validation queries
	 * @return query
	 */
	protected String getQuery( String queryName ) {
		// Loads on first use. If loading fails, only a warning is logged, queries stays null, and
		// the next line throws NullPointerException.
		if( queries == null ){
			try {
				// binding registers the loaded queries through addQueries
				JavaXMLBind.BindToJavaStr(
						  JavaXMLBind.LoadDocument( getClass(),
								  XMLFILE ), 
								  "oracle.hcs.table", this );
			} catch ( Exception e ) {
				Log.log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		}

		return queries.getSQL( queryName );
	}
	
	/**
	 * Binding calls this on the instance passed as target. It replaces the query set for every
	 * instance.
	 */
	public void addQueries( Queries queries ) {
		HCSValidationQuery.queries = queries;
	}

	/**
	 * Creates a validation log table
	 * @param logName - the validation log table name
	 */
	public void createLogTable( String logName ) {
		
		Connection con = dbObject.getConnection();
		try {
			String sql = getQuery(HCSValidationQuery.GET_PROC_CREATE_VALIDATE_LOG_TABLE);
			// The log table name is the only parameter passed to the procedure.
			List <String> params = new ArrayList<String>(); 
			params.add(logName);
			DatabaseUtils.ExecuteStoredProc(con, sql, params);
		} catch ( SQLException e ) {
			Log.log(Level.SEVERE, 
	        		"Error creating validation log table in method, createLogTable", e);
		} catch (IOException e) {
			Log.log(Level.SEVERE, 
	        		"Error creating validation log table in method, createLogTable", e);
		}
	}
	
	/**
	 * Method to get log tables in the user's schema
	 * @return list - list of the log tables
	 */
	protected List< String > getLogTablesInUserSchema() {
		List< String > logTables = new ArrayList< String >();
		Connection con = dbObject.getConnection();
		String tableName;
		
		String selectQuery = getQuery(HCSValidationQuery.GET_LOG_TABLES_IN_SCHEMA);

		try {
			DBUtil util = DBUtil.getInstance(con);
			
			// An empty map is passed because this query takes no bind values.
			List<Map<String, Object>> resultList = util.executeReturnList(selectQuery, new HashMap<String, Object>());
			// DBUtil reports errors through getLastException, so the error is rethrown to reach
			// the catch below.
			SQLException e = util.getLastException();
			if (e != null)
				throw e;

			for (Map<String, Object> result:resultList){
				tableName = (String) result.get("TABLE_NAME");
				// Tables whose names start with AW$ are left out. A null TABLE_NAME throws here
				// and returns only the names collected so far.
				if (!tableName.startsWith("AW$"))
					logTables.add( tableName );
				
			}

		} catch ( Exception ex ) {
			Log.log(Level.SEVERE, 
	        		"In method getLogTablesInUserSchema, SQL Exception occurred.", ex);

		}
		
		// On any error this returns the partial or empty list, never null.
		return logTables;
	}
	
	/**
	 * Checks whether a validation log table exists in the database
	 * @param owner - table owner
	 * @param logName - name of the log table
	 * @return - true or false
	 */
	public boolean logTableExist(String owner, String logName) {
		boolean tableExist = false;
		Connection con = dbObject.getConnection();
		
		String selectQuery = getQuery(HCSValidationQuery.GET_TABLE_EXIST_IN_SCHEMA);

		try {
			DBUtil util = DBUtil.getInstance(con);
			
			Map<String, Object> params = new HashMap<String,Object>();
			// Names are upper-cased to match unquoted identifiers as the data dictionary stores
			// them. Mixed-case quoted names will not match.
			params.put("OWNER", owner.toUpperCase());
			params.put("TABLE_NAME", logName.toUpperCase());
			
			List<Map<String, Object>> resultList = util.executeReturnList(selectQuery, params);
			SQLException e = util.getLastException();
			if (e != null)
				throw e;
			
			// Any returned row means the table exists. On error the result stays false.
			tableExist = !resultList.isEmpty();

		} catch ( Exception ex ) {
			Log.log(Level.SEVERE, 
	        		"In method logTableExist, SQL Exception occurred.", ex);
		}
		
		return tableExist;
	}
	
	/**
	 * Checks whether a validation log table has the expected number of columns,
	 * showing an error message if it does not
	 * @param owner - table owner
	 * @param logName - name of the log table
	 * @return - true or false
	 */
	public boolean logTableValid(String owner, String logName) {
		boolean tableValid = false;
		Connection con = dbObject.getConnection();
		
		String selectQuery = getQuery(HCSValidationQuery.GET_LOG_TABLE_VALID);

		int columnCount = 0;
		
		try {
			DBUtil util = DBUtil.getInstance(con);
			
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("OWNER", owner.toUpperCase());
			params.put("TABLE_NAME", logName.toUpperCase());
			
			String columnCountValue = util.executeReturnOneCol(selectQuery, params);
			SQLException e = util.getLastException();
			if (e != null)
				throw e;
			
			// No row counts as 0 and is therefore invalid. Text that is not a number throws and
			// returns false without the dialog.
			columnCount = (columnCountValue != null) ? Integer.valueOf(columnCountValue) : 0;
			if( columnCount == LOG_TABLE_COLUMN_COUNT ) {
				tableValid = true;
			} else {
				// This is a modal error dialog. It is shown only on a column count mismatch, not
				// on a SQL error.
				JOptionPane.showMessageDialog( Ide.getMainWindow(), HCSArb.format( 
						"HIERARCHY_VALIDATION_INVALID_LOG_TABLE_MSG", logName ), 
						HCSArb.getString( "HIERARCHY_VALIDATION_INVALID_LOG_TABLE_TITLE" ), 
						JOptionPane.ERROR_MESSAGE );
			}
		} catch ( Exception ex ) {
			Log.log(Level.SEVERE, 
	        		"In method logTableValid, SQL Exception occurred.", ex);

		}
		
		return tableValid;
	}
	
	/**
	 * Method to get current log number 
	 * @param owner - table owner
	 * @param logName - name of the log table
	 * @return logNumber
	 */
	public long getMaxLogNumberFromValidationTable( String owner, String logName ) {
		long logNumber = 0;
		Connection con = dbObject.getConnection();
		// Owner and table name are formatted into the text in this order, not bound.
		String selectQuery = String.format(getQuery(HCSValidationQuery.GET_MAX_LOG_NUMBER), owner, logName );

		try {
			DBUtil util = DBUtil.getInstance(con);
			
			String logNumberValue = util.executeReturnOneCol(selectQuery);
			SQLException e = util.getLastException();
			if (e != null)
				throw e;
			
			// Null, as from an empty table, gives 0. "42" gives 42. A value above
			// Integer.MAX_VALUE fails parsing and the error is logged, leaving 0.
			logNumber = (logNumberValue != null) ? Integer.valueOf(logNumberValue) : 0;

		} catch ( Exception ex ) {
			Log.log(Level.SEVERE, 
	        		"In method getMaxLogNumberFromValidationTable, SQL Exception occurred.", ex);
		}
		
		return logNumber;
	}
	
	/** 
	 * Method to get validation result from log table
	 * @param owner - table owner
	 * @param logName - name of the log table
	 * @param logNumber - the log file number
	 * @return true or false 
	 */
	public boolean isValidationSuccessful( String owner, String logName, Long logNumber ) {
		boolean validationSuccessful = false;
		Connection con = dbObject.getConnection();

		// Four positional values: owner, object name, log name, log number. The CHECK_SUCCESS
		// template must use them in this order.
		String selectQuery = String.format(getQuery(HCSValidationQuery.CHECK_SUCCESS), owner, dbObject.getObjectName(), 
							logName, logNumber );

		try {
			DBUtil util = DBUtil.getInstance(con);
			
			String validationSuccMsg = util.executeReturnOneCol(selectQuery);
			SQLException e = util.getLastException();
			if (e != null)
				throw e;
			
			// Only "SUCCESS", in any letter case, counts. Null or any other text is false.
			if( ((validationSuccMsg != null) && (validationSuccMsg.equalsIgnoreCase("SUCCESS"))) ) {
				validationSuccessful = true;
			}

		} catch ( Exception ex ) {
			Log.log(Level.SEVERE, 
	        		"In method isValidationSuccessful, SQL Exception occurred.", ex);
		}
		
		return validationSuccessful;
	}
}
