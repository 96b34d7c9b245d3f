/*
 * Performs the same name-to-columns resolution as a SwingWorker task. doInBackground normalizes
 * the comma-separated names, fetches their columns, then retries the unmatched names through
 * synonyms, and collects everything in the sources list that it returns. Callers read the result
 * through SwingWorker.get(), where a failure appears as an ExecutionException wrapping the
 * RuntimeException thrown here. It always starts with an empty list of sources.
 */
package oracle.hcs.db.source;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingWorker;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.util.UIStringUtils;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class ColumnListWorker extends SwingWorker<List<DatabaseSource>,Void> {

	private OracleDatabaseImpl db;
	private Schema schema;
	private String tableNames;
	/**
	 * Filled only by fetchSourceColumns during doInBackground, and returned as the task result.
	 */
	private List<DatabaseSource> sources;

	private final String GET_TABLE_NAMES_FROM_SYNONYM_LIST = "GET_TABLE_NAMES_FROM_SYNONYM_LIST";

	public ColumnListWorker(OracleDatabaseImpl db, Schema schema, String tabNames) {

		this.db = db;
		this.schema = schema;
		this.tableNames = tabNames;
		sources = new ArrayList<DatabaseSource>();

	}

	@Override
	//TODO:  cleanup this messy code !!!
	public List<DatabaseSource> doInBackground() {

		try {

			DBUtil dbUtil = DBUtil.getInstance(db.getConnection());

			// Null or empty input yields a null result rather than an empty list.
			if (tableNames == null || tableNames.length() == 0) {
				return null;
			}

			String [] tables = tableNames.split(",");

			Map<String,String> params = new HashMap<String,String>();
			params.put("owner", schema.getName());

			StringBuffer buf = new StringBuffer();
			// Unquoted names are upper-cased, quoted ones keep their case with the quotes removed,
			// and bare names get the schema prefix; for example with schema SALES, orders gives
			// 'SALES.ORDERS'.
			for (int i = 0; i < tables.length; i++) {

				//If not set within double quotes then always upper case.
				String tname = tables[i].trim();

				if (!tname.contains("\"")) {
					tname = tname.toUpperCase();
				} else {
					tname = tname.replaceAll("\"", "");
				}

				if (tname.indexOf(".") == -1) {
					tname = String.format("%s.%s", schema.getName(), tname);
				}
				tables[i] = tname;
				buf.append("'" + tname.replace("'", "''") + "'");
				buf.append(",");
			}
			if (buf.length() > 0) {
				buf.delete(buf.length()-1, buf.length());  //drop last comma
			}

			fetchSourceColumns(buf.toString(), true);

			List<String> tableNamesToCheck = new ArrayList<String>();

			//Read through list of identifiers and see if we didn't find table already
			for (int i = 0; i < tables.length; i++) {

				boolean found = false;
				for (DatabaseSource source : sources) {
					// Any normalized name with no source whose owner.name matches it exactly goes
					// on to the synonym search.
					if (tables[i].equals(String.format("%s.%s", source.getSchemaName(), source.getName()))) {
						found = true;
						break;
					}
				}
				if (found == false) {
					tableNamesToCheck.add(tables[i]);
				}
			}

			//If table not found then broaden the search using synonym matching.
			if (tableNamesToCheck.size() > 0) {

				buf = new StringBuffer();
				//Make sure identifier contains schema owner.
				for (String ident : tableNamesToCheck) {

					if (UIStringUtils.isQuotedName(ident)) {
						ident = UIStringUtils.stripDoubleQuotes(ident);
					}

					if (ident.indexOf(".") == -1) {
						ident = String.format("%s.%s", schema.getName(), ident);
					}
					buf.append("'" + ident.replace("'", "''") + "'");
					buf.append(",");
				}
				if (buf.length() > 0) {
					buf.delete(buf.length()-1, buf.length());  //drop last comma
				}

				List<Map> rows = dbUtil.executeReturnList(String.format(new SourceMetadata().getQueries().getSQL(GET_TABLE_NAMES_FROM_SYNONYM_LIST), buf.toString()), null);

				List<DatabaseSource> temp = null;

				buf = new StringBuffer();

				//Keyed on qualified synonym name and returns fully qualified table name
				Map <String,String> map = new HashMap<String,String>();
				// A later row with the same synonym key overwrites the earlier one in the map, but
				// every target is still added to the query list.
				for (Map row : rows) {

					String synOwner 	= (String)row.get("OWNER");
					String synName 		= (String)row.get("SYNONYM_NAME");
					String tableOwner 	= (String)row.get("TABLE_OWNER");
					String tableName 	= (String)row.get("TABLE_NAME");

					String syn = String.format("%s.%s", synOwner, synName);
					String table = String.format("%s.%s", tableOwner, tableName);

					map.put(syn, table);

					buf.append("'" + table.replace("'", "''") + "'");
					buf.append(",");

				}

				if (buf.length() > 0) {
					buf.delete(buf.length()-1, buf.length());  //drop last comma
				}
				if (buf.length() > 0) {
					// The entries created here are Synonym objects named by their targets; the
					// loop below renames each one to its synonym's owner and name, or to empty
					// strings when the synonym does not split into two parts.
					temp = fetchSourceColumns(buf.toString(), false);

					Set<String> synNames = map.keySet();
					for (String syn : synNames) {

						IdentifierElement parts = new IdentifierElement(syn);

						String owner 	= "";
						String name 	= "";
						if (parts.getCount() == 2) {
							owner 	= parts.getFirst();
							name 	= parts.getSecond();
						}

						String lookup = map.get(syn);

						for (DatabaseSource s : temp) {
							String nm = String.format("%s.%s", s.getSchemaName(), s.getName());
							if (nm.equals(lookup)) {
								s.setName(name);
								s.setSchemaName(owner);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// SQL errors and any other exception are rethrown unchecked, so the task ends
			// exceptionally instead of returning a list.
			throw new RuntimeException(e);
		}
		return sources;
	}

	//If not found then return found element and either add to cache or construct
	private List<DatabaseSource> fetchSourceColumns(String tables, boolean direct) throws SQLException {

		// Groups consecutive result rows by owner and TABLE_NAME into sources, reusing any source
		// already in the list. It returns only the newly created ones, which the synonym step then
		// renames.
		List<DatabaseSource> fromCache = new ArrayList<DatabaseSource>();

		DBUtil dbUtil = DBUtil.getInstance(db.getConnection());

		Map<String,String> params = new HashMap<String,String>();
		params.put("owner", schema.getName());

		List<Map> rows = dbUtil.executeReturnList(String.format(new SourceMetadata().getQueries().getSQL("GET_COLUMNS_BY_OBJECTS_ALL"), tables), params);

		DatabaseSource source = null;
		List<Column> columns = new ArrayList<Column>();
		for (Map rs : rows) {

			String schema 		= (String)rs.get("OWNER");
			String tableName 	= (String)rs.get("TABLE_NAME");
			String objectType   = (String)rs.get("OBJECT_TYPE");

			//There could be multiple columns so have to ensure only one object added to sources
			boolean found = false;
			// A change of object flushes the gathered columns into the previous source; if the
			// rows of one object come in separate runs, only the last run's columns remain.
			for (DatabaseSource c: sources) {
				if (c.getSchemaName().equals(schema) && c.getName().equals(tableName)) {
					if (c != source) {
						if (source != null) {
							source.setColumns(columns.toArray(new Column [columns.size()]));
						}
						columns = new ArrayList<Column>();
					}
					source = c;
					found = true;
					break;
				}
			}

			if (!found) {
				if (source != null) {
					source.setColumns(columns.toArray(new Column [columns.size()]));
				}

				if (direct == true) {

					// When direct is true, a TABLE type gives a Table and anything else a View;
					// when it is false a Synonym is always built.
					if (objectType.equalsIgnoreCase("TABLE")) {
						source = new Table(schema, tableName, null);
					} else {
						source = new View(schema, tableName, null);
					}
				} else {
					source = new Synonym(schema, tableName, null);
				}

				sources.add(source);
				fromCache.add(source);
				columns = new ArrayList<Column>();

			}

			String name 		= (String)rs.get("COLUMN_NAME");
			String nullable 	= (String)rs.get("NULLABLE");
			String datatype 	= (String)rs.get("DATA_TYPE");

			Column column = new Column(name, nullable, datatype);
			columns.add(column);
		}

		if (source != null) {
			source.setColumns(columns.toArray(new Column [columns.size()]));
		}

		return fromCache;
	}

}
