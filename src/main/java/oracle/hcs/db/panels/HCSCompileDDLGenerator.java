/*
 * Builds compile statements for schema objects from a named SQL template, runs them on a JDBC
 * connection, and counts compile errors with a second template. getQuery loads the query file on
 * first use, passing this instance to the binder, and addQueries sets the static query set that
 * every instance then shares. Generated statements are cached per instance, so callers should
 * clear them before working on a different object list. SQL failures are logged, not thrown.
 */
package oracle.hcs.db.panels;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;

public class HCSCompileDDLGenerator {
	private static final String COMPILE_QUERY = "compileObject";
	protected static final String XMLFILE = "/oracle/hcs/actions/actionsQueries.xml";
	protected static final String QUERIES_PACKAGE = "oracle.hcs.table";
	private final String ERRORS_COUNT_QUERY_NAME = "objectErrorsCount";

	private static Queries queries;
	List<String> compileStatements;
	
	private static final Logger LOG = Logger.getLogger(HCSCompileDDLGenerator.class.getName());

	public HCSCompileDDLGenerator() {
		this.compileStatements = new ArrayList<String>();
	}
	
	public String getQuery(String queryName) {
		// The file is read only while the shared set is null, so later calls on any instance reuse
		// the set already loaded.
		if (queries == null){
			try {
				JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(getClass(), XMLFILE), QUERIES_PACKAGE, this);
			} catch (Exception e) {
				LOG.log(Level.SEVERE, e.getMessage());
			}
		}
		return(queries.getSQL(queryName));
	}
	
	public void addQueries(Queries queries) {
		HCSCompileDDLGenerator.queries = queries;
	}

	public List<String> generateCompileStatements(List<AbstractSchemaObjectWithDesc> objNamesList){
		// Statements are built only when the cache is empty; a second call with another list
		// returns the first list's statements until clearCompileStatements runs. The template gets
		// type, schema name and object name, in that order.
		if (compileStatements != null && compileStatements.size() == 0) {
			String compileQuery = getQuery(COMPILE_QUERY);
			for (AbstractSchemaObjectWithDesc obj : objNamesList) {
				String schemaName = obj.getSchema().getName();
				String diarStmnt = String.format(compileQuery, obj.getType(),
						schemaName, obj.getName());
				compileStatements.add(diarStmnt);
			}			
		}
		
		return compileStatements;
	}
	
	public void compileDependencies( List<AbstractSchemaObjectWithDesc> objNamesList, Connection connection) {
		try{
			List<String> compileStatements = generateCompileStatements(objNamesList);
			DBUtil dbu = DBUtil.getInstance(connection);
			// DBUtil reports errors through getLastException, so each statement is checked and the
			// first failure skips the remaining statements.
			for (String statement : compileStatements){
				dbu.execute(statement);
				SQLException exception = dbu.getLastException();
				if (exception != null){
					throw exception;
				}		
			}
		}
		catch(SQLException ex){
			LOG.log(Level.SEVERE, ex.getMessage());
		}
	}
	
	public String generateCompileErrorsQuery(String queryName, List<AbstractSchemaObjectWithDesc> objNamesList){
		List<String> objectNamesQuoted = new ArrayList<String>();
		for (AbstractSchemaObjectWithDesc obj : objNamesList) {
			// Escape single quotes so the name stays a single SQL string literal
			objectNamesQuoted.add(String.format("'%s'", String.valueOf(obj.getName()).replace("'", "''")));
		}
		// For names A and O'B this gives 'A','O''B', which fills the template's single
		// placeholder.
		String objectNamesStr = String.join(",", objectNamesQuoted);
		return String.format(getQuery(queryName), objectNamesStr);
	}
	    
	public int getCompileErrorsCount(Connection connection, List<AbstractSchemaObjectWithDesc> objNamesList){
		String errorsCount = "";
		if (objNamesList.size() > 0) {
			try {
				String compileErrorsQuery = generateCompileErrorsQuery(ERRORS_COUNT_QUERY_NAME ,objNamesList);
				DBUtil dbu = DBUtil.getInstance(connection);
				errorsCount = dbu.executeReturnOneCol(compileErrorsQuery);
				SQLException exception = dbu.getLastException();
				if (exception != null) {
					throw exception;
				}
			} catch (SQLException ex) {
				LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
			}
			// A failed query leaves the empty string, so the count falls back to 0; non-numeric
			// text would make Integer.valueOf throw NumberFormatException.
			if (errorsCount == null || errorsCount.isEmpty()) {
				return 0;
			}
			return Integer.valueOf(errorsCount);
		}
		return 0;	
	}
	
	public void clearCompileStatements(){
		compileStatements.clear();
	} 
}
