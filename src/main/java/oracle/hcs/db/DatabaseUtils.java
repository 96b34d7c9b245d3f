/*
 * Static JDBC helpers for an Oracle database: opening connections, reading catalog metadata,
 * running SQL text with positional or named binds, running OLAP DML through dbms_aw.interp,
 * calling stored procedures, and moving text into and out of CLOBs. Methods that take a Connection
 * leave it open, and the statements they create are closed in finally blocks. Query text is
 * classified by its leading keyword. SELECT goes through GetResults, which turns each row into a
 * list of strings; COMMIT and ROLLBACK call the connection directly; anything else runs as an
 * update. The callback overload instead hands the live ResultSet to a RowSetCallBack one row at a
 * time, and the only field is a fixed table of numeric format choices.
 */
package oracle.hcs.db;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.hcs.HCSArb;
import oracle.hcs.db.source.Column;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleDriver;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.CLOB;

/**
 * This class manipulates an SQL script in a String and manages all database
 * transactions. When executing a statement without arguments, if the statement
 * starts with "begin", it is run as a prepared statement. If the statement starts
 * with select, a result set is returned. Otherwise, a jdbc execute or execute
 * update is called.
 */
public class DatabaseUtils {

    /**
     * Opens a new connection that the caller owns and must close. A URL that already starts with
     * "jdbc:" is used unchanged.
     */
    public static Connection GetConnection(String jdbcURL, String jdbcUser, String jdbcPwd) throws SQLException {
        // Registers a fresh OracleDriver with DriverManager on every call, before connecting.
        DriverManager.registerDriver ( new OracleDriver() );

        
         // A bare descriptor gets the thin-driver prefix, so "host:1521:sid" becomes
         // "jdbc:oracle:thin:@host:1521:sid".
         if (!jdbcURL.startsWith("jdbc:")) {
             jdbcURL = "jdbc:oracle:thin:@" + jdbcURL;
         }
        return DriverManager.getConnection(jdbcURL, jdbcUser, jdbcPwd);
    }
    
    /**
     * Format mask, sample value and display name for each of supported numeric formats.      
     */
    private static final String[][]  measureNumericFormats = {
        {HCSArb.get("NONE"), "", ""}, 
        {"FML999G999G999G999G990D00", HCSArb.getString("MEASURE_FORMAT_CURRENCY_EX"), HCSArb.getString("MEASURE_FORMAT_CURRENCY")}, 
        {"999G999G999G999G990D00", HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_EX"), HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC")},  
        {"999G999G999G999G990D0000", HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_FOUR_DEC_EX"), HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_FOUR_DEC")},  
        {"999G999G999G999G999G999G990", HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_NO_DEC_EX"), HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_NO_DEC")},  
        {"999G999G999G999G990D00MI", HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_TRAIL_MIN_EX"), HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_TRAIL_MIN")},  
        {"S999G999G999G999G990D00", HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_LEAD_MIN_EX"), HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_LEAD_MIN")},  
        {"999G999G999G999G990D00PR", HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_BRACKET_ENCLOSED_EX"), HCSArb.getString("MEASURE_FORMAT_THOUSANDTHS_TWO_DEC_BRACKET_ENCLOSED")}       
    };



    /**
     * Returns the shared array itself rather than a copy, so a caller that writes into it changes
     * the formats every later caller sees.
     */
    public static String[][] getMeasureNumericFormats() {
        return measureNumericFormats;
    }


    /**
     * Collects schema names from the driver's catalog metadata in the order the driver reports
     * them. Column 1 of getSchemas is TABLE_SCHEM.
     */
    public static List GetSchemas(Connection conn) throws SQLException {
        List schemas = new ArrayList();

        ResultSet rs = null;
        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            rs = dbMeta.getSchemas();
            while (rs.next()) {
                schemas.add(rs.getObject(1));
            }

        } finally {
            // Closing in finally releases the metadata cursor even when reading fails; the
            // caller's connection stays open.
            if (rs != null) {
                rs.close();
            }
        }

        return schemas;
    }

    /**
     * Get all the tables in the given schema.
     */
    public static List GetTables(Connection conn, String schema)
            throws SQLException {
        ArrayList tables = new ArrayList();

        ResultSet rs = null;
        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            // A null catalog, table pattern and type list ask for every table-like object the
            // driver reports. A null schema does not filter by schema at all.
            rs = dbMeta.getTables(null, schema, null, null);
            while (rs.next()) {
                // Column 3 of getTables is TABLE_NAME.
                tables.add(rs.getObject(3));
            }

        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        return tables;
    }

    /**
     * Reads view names from ALL_VIEWS rather than from driver metadata. Each result row is a
     * one-element list of strings, so element 0 is the view name.
     */
    public static List GetViews(Connection conn, String schema) throws SQLException, IOException {
        List views = new ArrayList();

        // nvl(?, user) makes a null schema mean the current user's views. The single-String
        // overload binds a null schema as a VARCHAR null.
        List viewsRows = DatabaseUtils.ExecuteSQL ( conn, "select view_name from all_views where owner = nvl(?, user)", schema );
        for (Iterator iter = viewsRows.iterator(); iter.hasNext();) {
            List element = (List) iter.next();
            views.add(element.get(0));
        }

        return views;
    }

    /**
     * Get all columns in a give table
     */
    public static List<Column> GetTableColumns(Connection conn, String schema, String table)
            throws SQLException {
        // Builds one Column per row of getColumns, keeping the driver's column order, then marks
        // primary-key columns in a second pass over getPrimaryKeys.
        List columns = new ArrayList();

        ResultSet rs = null;
        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
            rs = dbMeta.getColumns(null, schema, table, null);
            ResultSetMetaData meta = rs.getMetaData();
            int maxi = meta.getColumnCount();
            while (rs.next()) {
                String columnName;
                // Columns 4, 5 and 11 of getColumns are COLUMN_NAME, DATA_TYPE and NULLABLE.
                // DATA_TYPE is a java.sql.Types code read here in its string form, for example
                // "12" for VARCHAR.
                columnName = rs.getString(4);
                String dataType = rs.getString(5);
                int nullOK = rs.getInt(11);
                Column column = new Column(columnName, "Y", dataType);
                // Only columnNoNulls clears nullability; columnNullableUnknown leaves the column
                // as it was constructed.
                if (nullOK == DatabaseMetaData.columnNoNulls) {
                    column.setIsNullable(false);
                }

                columns.add(column);
            }
            // The first cursor is closed here because rs is reassigned below; the finally block
            // closes only the primary-key cursor.
            rs.close();

            rs = dbMeta.getPrimaryKeys(null, schema, table);
            while (rs.next()) {
                // Column 4 of getPrimaryKeys is COLUMN_NAME. Each key column marks the first
                // Column with an exactly equal name, and a key name with no match is ignored.
                String columnName = rs.getString(4);

                Iterator it = columns.iterator();
                while (it.hasNext()) {
                    Column column = (Column) it.next();
                    if (column.getName().equals(columnName)) {
                        column.setIsPrimaryKey(true);
                        break;
                    }
                }

            }

        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        return columns;
    }

    /**
     * This method replaces the set of placeholders with corresponding set of
     * object elements
     * 
     * @param statement
     * @param elements
     * @return
     */
    public static String GetSQL(String statement, Object[] elements) {
        // Fills '?' placeholders from left to right with literal text. A null element becomes
        // null, a String is wrapped in single quotes, and Integer or java.sql.Date values use
        // toString. An element of any other type leaves its '?' in place.
        StringBuffer buffer = new StringBuffer(statement);

        for (int i = 0, index = 0, len = 0; i < elements.length; i++) {
            len = 0;
            
            if (null != elements[i]) {
                len = elements[i].toString().length(); 
            } else {
                // len is the length of the text about to be inserted; a null element inserts the
                // four characters of null.
                len = 4; // to hold "null";
            }
            
            if (i == 0) {
                // first time search in the original string
                index = buffer.toString().indexOf('?');
            } else {
                // subsequent searches will be made in the current buffer,
                // starting from the next position of the last replaced
                // placeholder
                index = buffer.toString().indexOf('?', index + len + 1);
            }

            // replace ? with actual value of the elements 
            if (null == elements[i]) {
                buffer.replace(index, index + 1, "null"); 
            } else if (elements[i] instanceof String) {
                // Each embedded quote is doubled, so O'Brien becomes 'O''Brien' and stays a single
                // SQL string literal.
                String quoted = elements[i].toString().replace("'", "''");
                buffer.replace(index, index + 1, "\'" + quoted + "\'"); // something like 'USWest'
            } else if (elements[i] instanceof Integer) {
                buffer.replace(index, index + 1, elements[i].toString());
            } else if (elements[i] instanceof java.sql.Date) {
                buffer.replace(index, index + 1, elements[i].toString());
            }
        }

        return buffer.toString();
    }

    /**
     * Replaces {key} placeholders in the script with the argument values and
     * binds the arguments that appear as :key by name.
     * 
     * @param conn
     * @param script
     * @param args
     * @return the rows of a select, otherwise null
     * @throws SQLException
     * @throws IOException
     */
    public static List ExecuteSQL(Connection conn, String script, Map<String,Object> args)
            throws SQLException, IOException {
        // Named-bind overload. A key is bound only when its :key marker appears in the script,
        // compared case-insensitively. Bound names are stored in lower case, and those names are
        // passed to the setXxxAtName calls.
        Map<String, Object> bindArgs = new HashMap<String, Object>();
        if (args != null) {
            for ( String key : args.keySet () )  {
                Object val = args.get(key);
                if (script.toLowerCase().indexOf(":"+key.toLowerCase())>=0) {
                    try {
                        // A String that parses as an int is bound as an Integer, so "10" goes
                        // through setIntAtName. A non-numeric String stays a String. A non-String
                        // value makes the cast throw; that exception is swallowed and the value is
                        // kept as it is.
                        int intVal = Integer.parseInt((String) val);
                        val = new Integer(intVal);
                    } catch (Exception e) {
                    }
                    bindArgs.put(key.toLowerCase(), val);
                }
                // Separately from binding, the first {key} in the script, matched
                // case-insensitively, is replaced by the value's text without quotes. When the key
                // was also bound, the converted value is inserted, so "007" appears as 7. Later
                // occurrences of the same marker stay in the script.
                String iVar = "{"+key.toLowerCase()+"}";
                int startVar = script.toLowerCase().indexOf(iVar);
                if (startVar >= 0) {
                    script = script.substring(0, startVar) + val + script.substring(startVar + iVar.length(), script.length());
                }
            }
        } 
        String sql = script;
        // bindArgs is never null, so the script is always prepared rather than run through
        // createStatement.
        Map<String, Object> params = bindArgs;
        List<ArrayList<String>> results = null;
        Statement stmt = null;
        try {
            if (params == null) {
                stmt = conn.createStatement();
            } else {
                stmt = conn.prepareStatement(sql);
                // Named binding needs the Oracle driver's statement type; with any other
                // PreparedStatement nothing is bound. Values that are not null, String or Integer
                // are skipped.
                if (stmt instanceof OraclePreparedStatement) {
                    OraclePreparedStatement ops = (OraclePreparedStatement)stmt;
                    for (String name: params.keySet()) {
                        Object val = params.get(name);
                        if (val == null) {
                            ops.setNullAtName(name, Types.VARCHAR);
                        } else if (val instanceof String) {
                            ops.setStringAtName(name, (String)val);
                        } else if (val instanceof Integer) {
                            ops.setIntAtName(name, (Integer) val);
                        }
                    }
                }
            }
            // SELECT text returns the row lists from GetResults; every other path in this overload
            // returns null. COMMIT and ROLLBACK act on the connection and leave the prepared
            // statement unused.
            if (sql.trim().toUpperCase().startsWith("SELECT")) {
                return GetResults(conn, sql, stmt, params);
            } else if (sql.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (sql.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else {
                if (stmt instanceof PreparedStatement) {
                    ((PreparedStatement) stmt).execute();
                }
                else {
                    stmt.executeUpdate(sql);
                }
            }

        } finally {
            // Closing the statement also closes any result set that GetResults opened on it.
            if (stmt != null) {
                stmt.close();
            }
        }
        return results;
    }


    /**
     * The cast selects the Object[] overload; a bare null would match several overloads and would
     * not compile.
     */
    public static List ExecuteSQL(Connection conn, String script)
            throws SQLException, IOException {
        return DatabaseUtils.ExecuteSQL(conn, script, (Object[])null);
    }

    /**
     * Executes the sql with a single bind argument.
     * 
     * @param conn
     * @param script
     * @param arg
     * @return
     * @throws SQLException
     * @throws IOException 
     */
    public static List ExecuteSQL(Connection conn, String script, String arg)
            throws SQLException, IOException {

        // Wraps the single argument so it binds to the first '?'. A null arg binds as a VARCHAR
        // null.
        return DatabaseUtils.ExecuteSQL(conn, script, new Object[]{arg});
    }

    /**
     * Execute the sql, pass in bindvariables, like in SQL*Plus or SQL Developer
     * 
     * @param conn
     * @param script
     * @param args
     * @return
     * @throws SQLException
     */
    public static List ExecuteSQL(Connection conn, String script, Object[] args)
            throws SQLException, IOException {
        // In this positional overload, non-SELECT statements return this empty list rather than
        // null.
        List results = new ArrayList();

        Statement stmt = null;
        try {
            if (args == null) {
                // Without arguments, text starting with begin (any case, but with no leading
                // whitespace) is prepared, so a PL/SQL block runs through execute. Other text uses
                // a plain Statement.
                if (script.toLowerCase().startsWith("begin")) {
                    stmt = conn.prepareStatement(script);
                } else {
                    stmt = conn.createStatement();
                }
            } else {
                stmt = conn.prepareStatement(script);
                // Parameters are 1-based, so args[0] binds to the first '?'. A null binds as a
                // VARCHAR null; String, Integer and java.sql.Date use their matching setters;
                // other types are not bound.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] == null) {
                        ((PreparedStatement)stmt).setNull(i+1, Types.VARCHAR);
                    } else if (args[i] instanceof String) {
                        ((PreparedStatement)stmt).setString(i+1, (String) args[i]);
                    } else if (args[i] instanceof Integer) {
                        ((PreparedStatement)stmt).setInt(i+1, ((Integer)args[i]).intValue());
                    } else if (args[i] instanceof java.sql.Date) {
                        ((PreparedStatement)stmt).setDate(i+1, (java.sql.Date) args[i]);
                    }
                }
            }

            // The keyword test trims and upper-cases the text, so " select ..." counts as a query,
            // unlike the begin test above.
            if (script.trim().toUpperCase().startsWith("SELECT")) {
                return GetResults(conn, script, stmt, args);

            } else if (script.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (script.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else {
                // Prepared statements run with execute, which also accepts PL/SQL blocks; plain
                // statements pass the text to executeUpdate.
                if (stmt instanceof PreparedStatement) {
                    ((PreparedStatement) stmt).execute();
                }
                else {
                    stmt.executeUpdate(script);
                }
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }

        return results;
    }

    /**
     * Runs a query on a statement the caller has already created and bound, and returns the rows
     * as ArrayLists of Strings in column order. The caller closes the statement.
     */
    private static List GetResults(Connection conn, String script, Statement stmt, Object args) throws SQLException, IOException {
        List results = new ArrayList();
        ResultSet rs = null;
        try {
            // Non-query text is handled here only when args is null. The Map overload always
            // passes a non-null map, and the public callers reach this method only with SELECT
            // text.
            if (!script.trim().toUpperCase().startsWith("SELECT") && args == null) {
                if (script.trim().toUpperCase().startsWith("COMMIT")) {
                    conn.commit();
                } else if (script.trim().toUpperCase().startsWith("ROLLBACK")) {
                    conn.rollback();
                } else {
                    stmt.executeUpdate(script);
                }
            } else {
                // A PreparedStatement already holds the SQL and its binds, so it runs without
                // text; a plain Statement is given the script.
                if (stmt instanceof PreparedStatement) {
                    rs = ((PreparedStatement) stmt).executeQuery();
                } else if (stmt instanceof Statement) {
                    rs = ((Statement) stmt).executeQuery(script);
                }
                StringBuilder sb = new StringBuilder();

                if (rs != null && script.trim().toUpperCase().startsWith("SELECT") ) {
                    // The 200-row fetch-size hint is set after the query has run, so it applies to
                    // the round trips made while iterating.
                    rs.setFetchSize(200);
                    ResultSetMetaData metaData = rs.getMetaData();
                    if (metaData != null) {
                        int columnCount = metaData.getColumnCount();

                        while (rs.next()) {
                            ArrayList<String> row = new ArrayList<String>();
                            for (int i = 0; i < columnCount; i++) {
                                Object obj = rs.getObject(i + 1);
                                if (obj != null) {
                                    // Oracle CLOB values are read completely through their
                                    // character stream in 1000-character chunks. A 2500-character
                                    // value takes three reads before read returns -1, and the
                                    // reader is closed even if reading fails.
                                    if (obj instanceof oracle.sql.CLOB) {
                                        CLOB aTempClob = null;
                                        Reader reader  = null;
                                        try {
                                            aTempClob = (CLOB) obj;
                                            reader = aTempClob.getCharacterStream();
                                            char[] buffer = new char[1000];
                                            int    byteRead = 0;
                                            StringBuffer clobBuffer = new StringBuffer(2000);
                                            while((byteRead = reader.read(buffer)) != -1) {
                                                clobBuffer.append(new String(buffer, 0, byteRead));
                                            }
                                            row.add(clobBuffer.toString());
                                        } finally {
                                            if (reader != null) {
                                                try { reader.close(); } catch (IOException ie) {}
                                            }
                                        }
                                    } else if (obj instanceof java.sql.Clob) {
                                        Clob aTempClob = null;
                                        Reader reader  = null;
                                        try {
                                            aTempClob = (Clob) obj;
                                            reader = aTempClob.getCharacterStream();
                                            char[] buffer = new char[1000];
                                            int    byteRead = 0;
                                            StringBuffer clobBuffer = new StringBuffer(2000);
                                            while((byteRead = reader.read(buffer)) != -1) {
                                                clobBuffer.append(new String(buffer, 0, byteRead));
                                            }
                                            row.add(clobBuffer.toString());
                                        } finally {
                                            if (reader != null) {
                                                try { reader.close(); } catch (IOException ie) {}
                                            }
                                        }
                                    } else {
                                        // Other non-null values use their toString form with
                                        // surrounding whitespace trimmed, so a blank-padded
                                        // CHAR(5) value 'AB' comes back as AB.
                                        row.add(obj.toString().trim());
                                    }
                                } else {
                                    // SQL NULL stays a null entry, which keeps every row as wide
                                    // as the column count.
                                    row.add(null);
                                }
                            }
                            results.add(row);

                        }
                    }
                }
            }
        } catch (SQLException e) {
            // The failing SQL text is printed to standard output, then the exception propagates
            // unchanged.
            System.out.println(script);
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }

        return results;

    }
    /**
     * This uses the more JDBC-ish interface. It does not manage the connection.  That is the caller's responsibility.  This code only initializes the query and pulls the
     * Rows to send back to the caller through a set of callback classes. 
     * 
     * 
     * @param conn
     * @param script
     * @param processor
     * @throws SQLException
     */
    public static void ExecuteSQL (Connection conn, String script, RowSetCallBack processor) throws SQLException {
        // Delegates with no metadata callback and no arguments, so the script runs on a plain
        // Statement.
        ExecuteSQL ( conn, script, processor, null, null); 
    }
    
    
    /**
     * Similar to ExecuteSQL (RowSetCallBack ), this method takes an arguements array in its call
     *  
     * @param conn
     * @param script
     * @param processor
     * @param columnProcessor 
     * @param args
     * @throws SQLException
     */
    public static void ExecuteSQL ( Connection conn, String script, RowSetCallBack processor, RowSetMetadataCallback columnProcessor, final Object[] args) throws SQLException {
        // Rows are not collected here. For SELECT text, columnProcessor (when given) receives the
        // metadata once before any row. Then processor is called once per row with the ResultSet
        // positioned on that row, so calling next inside the callback would skip rows.
        Statement stmt = null;
               
        try {
            if (args == null) {
                stmt = conn.createStatement();
            } else {
                stmt = conn.prepareStatement(script);
                for (int i = 0; i < args.length; i++) {
                    if (args[i] == null) {
                        ((PreparedStatement)stmt).setNull(i+1, Types.VARCHAR);
                    } else if (args[i] instanceof String) {
                        ((PreparedStatement)stmt).setString(i+1, (String) args[i]);
                    } else if (args[i] instanceof Integer) {
                        ((PreparedStatement)stmt).setInt(i+1, ((Integer)args[i]).intValue());
                    } else if (args[i] instanceof java.sql.Date) {
                        ((PreparedStatement)stmt).setDate(i+1, (java.sql.Date) args[i]);
                    }
                }
            }

            // Binding above follows the same rules as the positional ExecuteSQL overload.
            if (script.trim().toUpperCase().startsWith("SELECT")) {
                ResultSet rs = null;
                if (stmt instanceof PreparedStatement) {
                    rs = ((PreparedStatement) stmt).executeQuery();
                } else if (stmt instanceof Statement) {
                    rs = ((Statement) stmt).executeQuery(script);
                }
                StringBuilder sb = new StringBuilder();

                // The result set is not closed explicitly; closing the statement in the finally
                // block closes it under JDBC rules.
                if (rs != null ) {
                    ResultSetMetaData metaData = rs.getMetaData();
                    if (columnProcessor != null) {
                        columnProcessor.processRowSetMetadata ( metaData );
                    }
                    if (metaData != null) {
                        int columnCount = metaData.getColumnCount();

                        while (rs.next()) {
                            processor.processRowSet ( rs );
                        }
                    }
                }
            
            } else if (script.trim().toUpperCase().startsWith("COMMIT")) {
                conn.commit();
            } else if (script.trim().toUpperCase().startsWith("ROLLBACK")) {
                conn.rollback();
            } else {
                // Non-query text runs with executeUpdate here, including PL/SQL blocks, rather
                // than with execute.
                if (stmt instanceof PreparedStatement) {
                    ((PreparedStatement) stmt).executeUpdate();
                } else {
                    stmt.executeUpdate(script);
                }
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    /**
     * Sends the script to dbms_aw.interp as one string argument and returns the output it produces
     * as a string. Parameter 1 is the CLOB function result and parameter 2 is the input.
     */
    public static String ExecuteSPL(Connection conn, final String script)
    throws SQLException, IOException {
        // The cast requires the connection to hand out Oracle driver statements, because getCLOB
        // is specific to that driver.
        OracleCallableStatement stmt = (OracleCallableStatement) conn.prepareCall("begin ? := dbms_aw.interp(?); end;");
        Reader reader = null;
        try {
            stmt.registerOutParameter(1, Types.CLOB);
            stmt.setString(2, script.toString());

            stmt.execute();

            CLOB aTempClob = stmt.getCLOB(1);

            reader = aTempClob.getCharacterStream();

            char[] buffer = new char[1000];
            int    byteRead = 0;
            StringBuffer clobBuffer = new StringBuffer(2000);
            // Reads the output in 1000-character chunks until read returns -1.
            while((byteRead = reader.read(buffer)) != -1) {
                clobBuffer.append(new String(buffer, 0, byteRead));
            }

            return clobBuffer.toString();
        } finally {
            // The reader obtained from the CLOB is closed before the statement that produced the
            // CLOB.
            if (reader != null) { reader.close(); }
            if (stmt != null) { stmt.close(); }
        }
    }
    
    /**
     * Calls a function whose argument list is given as literal SQL text spliced in as written. For
     * name pkg.f and args 'A', 1 the call is begin ? :=pkg.f('A', 1); end;. The result is
     * registered as CHAR and returned as a string, and a null result appends the text null.
     */
    public static String ExecuteStoredProc(Connection conn, final String name, final String args) throws SQLException {
        StringBuffer results = new StringBuffer();
        CallableStatement stmt = conn.prepareCall("begin ? :=" + name + "(" + args+ "); end;");
        try {
            stmt.registerOutParameter(1, Types.CHAR);
            stmt.executeUpdate();
            results.append(stmt.getString(1));
        } finally {
            stmt.close();
        }
        return results.toString();
    }

    /**
     * Execute stored procedure.
     * 
     * @param conn
     * @param name
     * @param args
     * @return
     * @throws SQLException
     * @throws IOException 
     */
    public static Object ExecuteStoredProc(Connection conn, final String name, final Object[] args) throws SQLException, IOException {
        // Copies the array into a list for the List overload. A null array becomes an empty list,
        // which produces begin name(); end;.
        List<Object> argList = new ArrayList<Object>();
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                argList.add(args[i]);
            }
        }
        return ExecuteStoredProc(conn, name, argList);
    }

    /**
     * Calls a procedure with one '?' per list entry. It returns the CLOB from an output parameter,
     * or null when no output was requested.
     */
    public static Object ExecuteStoredProc(Connection conn, final String name, final List args) throws SQLException, IOException {
        OracleCallableStatement stmt = null;
        CLOB clob = null;
        try {
            StringBuffer sql = new StringBuffer();
            // Two entries first give "?,?,", and the trailing comma is then removed.
            for (int j = 0; j < args.size(); j++) {
                sql.append("?,");
            }
            if (sql.length() > 0 && sql.charAt(sql.length() - 1) == ',') {
                sql.deleteCharAt(sql.length() - 1);
            }

            stmt = (OracleCallableStatement) conn.prepareCall("begin " + name + "(" + sql.toString() + "); end;");
            int i = 1;
            int returnClob = -1;
            // Each entry is bound at the next parameter position. The Class object oracle.sql.CLOB
            // registers a CLOB output and records its position; CLOB, String, Integer and
            // java.sql.Date values are bound as inputs. For {"GLOBAL.CHANNEL94", CLOB.class},
            // position 1 is set as a string and position 2 is registered as the output, so
            // returnClob is 2.
            for (Object arg : args) {
                if (arg instanceof Class) {
                    if (((Class)arg).getName().equals("oracle.sql.CLOB")) {
                        returnClob = i;
                        stmt.registerOutParameter(i++, Types.CLOB);
                    }
                }
                if (arg instanceof CLOB) {
                    stmt.setCLOB(i++, (CLOB) arg);
                }
                if (arg instanceof String) {
                    stmt.setString(i++, (String) arg);
                }
                if (arg instanceof Integer) {
                    stmt.setInt(i++, (Integer) arg);
                }
                if (arg instanceof java.sql.Date) {
                    stmt.setDate(i++, (java.sql.Date) arg);
                }
            }

            stmt.execute();

            // After execution, the output CLOB is read only when the list entry at the recorded
            // position is still that Class object.
            if (returnClob != -1 && args.get(returnClob-1) instanceof Class && ((Class)args.get(returnClob-1)).getName().equals("oracle.sql.CLOB")) {
                clob = stmt.getCLOB(returnClob);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
        return clob;
    }

    /**
     * Reads the whole CLOB into a string in 1000-character chunks. The caller's CLOB is not freed.
     */
    public static String ConvertCLOBToString(CLOB aTempClob) throws SQLException, IOException {
        Reader reader = aTempClob.getCharacterStream();
        char[] buffer = new char[1000];
        int    byteRead = 0;
        StringBuffer clobBuffer = new StringBuffer(2000);
        while((byteRead = reader.read(buffer)) != -1) {
            clobBuffer.append(new String(buffer, 0, byteRead));
        }
        reader.close();
        return new String(clobBuffer.toString());

    }

    /**
     * Convert string to temporary CLOB
     * 
     * @param conn
     * @param clobString
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public static CLOB ConvertStringToCLOB(Connection conn, String clobString) throws SQLException, IOException {
        CLOB result = null;
        boolean cache = true;
        try {
            // The temporary CLOB lasts for the session unless it is freed, and the caller owns it.
            // Passing true for cache asks the database to cache it.
            result = CLOB.createTemporary(conn, cache, CLOB.DURATION_SESSION); // create a temporary clob
            result.open(CLOB.MODE_READWRITE); // (we could also open it READONLY)

            // LOB positions are 1-based, so writing starts at the first character.
            Writer stringWriter = result.setCharacterStream( 1 );
            stringWriter.write( clobString );
            stringWriter.flush();
            stringWriter.close();
            result.close();
        } catch (IOException ex) {
            // On a write failure the temporary LOB is released before the IOException is rethrown.
            result.freeTemporary(); // free the clob
            throw ex;
        }
        return result;
    }

    /**
     * Exercises ExecuteStoredProc and ConvertCLOBToString end to end. It exports through
     * dbms_cube.export_xml into a CLOB, prints the text, and closes the connection it opened.
     * Errors are printed rather than thrown.
     */
    public static void testCLOB(String[] args) {
        Connection conn = null;
        try {
            conn = DatabaseUtils.GetConnection("jdbc:oracle:thin:@db.example:1521:orcl", "global", "<password>");
            Object value = DatabaseUtils.ExecuteStoredProc(conn, "dbms_cube.export_xml", new Object[] {"GLOBAL.CHANNEL94", CLOB.class});
            if (value instanceof CLOB) {
                CLOB aTempClob = (CLOB) value;
                value = DatabaseUtils.ConvertCLOBToString(aTempClob);
                System.out.println(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                System.out.println(e);
            }

        }

    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        // Prints the current time before running testCLOB.
        System.out.println(new java.util.Date() );

        testCLOB(args);
    }

}
