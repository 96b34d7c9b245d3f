package oracle.hcs.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.hcs.db.source.Column;
import oracle.sql.CLOB;

/**
 * Access to a single database connection: metadata lookups, SQL and stored-procedure calls, and
 * commit or close.
 */
public interface Database {

    /**
     * create one db connection to database by given user,password and url
     * @param user
     * @param passwd
     * @param url
     * @return
     * @throws java.sql.SQLException
     */
    public Connection getConnection(String user, String passwd, String url) throws SQLException;

    /**
     *
     * @return Current connection user
     * @throws java.sql.SQLException
     */
    public String getUser() throws SQLException;

    /**
     * If having multiple schemas,list all.
     * @return
     * @throws java.sql.SQLException
     */
    public List<String> getSchemas() throws SQLException;

    /**
     * List all tables from specific schema
     * @param schema
     * @return
     * @throws java.sql.SQLException
     */
    public List<String> getTables(String schema) throws SQLException;

    /**
     * List the columns of a table
     * @param schema
     * @param tableName
     * @return
     * @throws java.sql.SQLException
     */
    public List<Column> getColumns(String schema, String tableName) throws SQLException;

    /**
     * execute dynamic sql and convert the result into table format
     * @param sql
     * @return
     * @throws java.sql.SQLException
     */
    public List<List<String>> executeSQL(String sql) throws SQLException, IOException;

    /**
     * execute dynamic parameterised sql
     * @param sql
     * @param parameters
     * @return
     * @throws java.sql.SQLException
     */
    public List<List<String>> executeSQL(String sql, Object[] parameters) throws SQLException, IOException;

    /**
     * execute database stored procedrue
     * @param procName
     * @param parameters
     * @return
     * @throws java.sql.SQLException
     */
    public Object executeStoredProc(String procName, Object[] parameters) throws SQLException, IOException;

    /**
     * execute database stored procedrue
     * @param procName
     * @param parameters
     * @return
     * @throws java.sql.SQLException
     */
    public Object executeStoredProc(String procName, List parameters) throws SQLException, IOException;

    /**
     * convert oracle clob value to String object
     * @param clob
     * @return String formated result
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    public String convertCLOBToString(CLOB clob) throws SQLException, IOException;

    /**
     * Returns the connection currently held without opening a new one, so it can be null before
     * any connection is set.
     */
    public Connection getConnection();

    /**
     * Replaces the held connection, and later calls on this object run against it.
     */
    public void setConnection(Connection connection);

    /**
     * Needed after writes made through a connection from getConnection(user, passwd, url), because
     * DatabaseImpl turns auto-commit off there.
     */
    public void commit() throws SQLException;

    /**
     * In DatabaseImpl any SQLException from closing is swallowed, so callers get no error signal.
     */
    public void close();
}
