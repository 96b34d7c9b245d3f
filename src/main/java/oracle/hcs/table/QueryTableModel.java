/*
 * Fills a Swing table model with the string values of a query's result rows and reports whether
 * the rows changed. The constructor takes columns from the query's view, if it has one;
 * populateQueryTableDataModel then runs the query on the connection while holding a lock from
 * Connections. With no known columns it builds them from the result metadata and appends each row;
 * otherwise it reruns the query, compares the new rows with the current ones and replaces the data
 * only when they differ. Each run's timing and row count are kept in a QueryResultStatistics.
 */
package oracle.hcs.table;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.db.RowSetCallBack;
import oracle.hcs.db.RowSetMetadataCallback;

public class QueryTableModel extends DefaultTableModel {
    /**
     * Stays true once any row is added in the metadata path; only the refresh path resets it to
     * false.
     */
    private boolean m_changed;
    private String[] m_columnNames;
    /**
     * Row count of the last load, used by the refresh path to detect changes and by
     * getQueryResultStatistics.
     */
    private int totalRows;
    /**
     * Zero selects the metadata path in populateQueryTableDataModel; nonzero means columns already
     * exist and rows are read by position 1 to m_columnCount.
     */
    private int m_columnCount;
    private Connection m_conn;
    private Query m_query;
    private Map<String, Object> m_queryParams = new HashMap<String, Object>();
    private QueryResultStatistics queryResultStatistics;

    /**
     * Builds table model to hold query results
     * @param conn
     * @param query
     * @param queryParams
     */
    public QueryTableModel(Connection conn, Query query,
                           Map<String, Object> queryParams) {
        super();
        this.m_conn = conn;
        this.m_query = query;
        this.m_queryParams = queryParams;
        this.queryResultStatistics = new QueryResultStatistics();
        initColumnCount();
    }

    /**
     * Populates table model with data by executing query
     * @return whether the table model rows were changed
     * @throws SQLException
     */
    public boolean populateQueryTableDataModel() throws SQLException {

        int rowIndex = 0;
        DBUtil dbUtil = DBUtil.getInstance(m_conn);
        dbUtil.setRaiseError(true);
        ResultSet rs = null;
        // Nothing runs when the lock is refused, and the method then returns the previous
        // m_changed value.
        if (Connections.getInstance().lock(m_conn)) {
            try {
                if (m_columnCount == 0) {
                    RowSetMetadataCallback metadataCallBack =
                        new RowSetMetadataCallback() {
                            public void
                                processRowSetMetadata(ResultSetMetaData metadata) throws SQLException {

                                // Set before the row callback runs, since that callback reads
                                // m_columnCount to size each row.
                                m_columnCount =
                                        metadata.getColumnCount();
                                m_columnNames =
                                        new String[m_columnCount];

                                for (int i = 1; i <= m_columnCount; i++) {
                                    m_columnNames[i - 1] =
                                            metadata.getColumnName(i);
                                    QueryTableModel.this.addColumn(metadata.getColumnName(i));
                                }

                            }
                        };

                    RowSetCallBack c = new RowSetCallBack() {
                        // Starts at zero on every populate call, so totalRows counts only the rows
                        // appended by this call.
                        int row = 0;
                        public void processRowSet(ResultSet rs) throws SQLException {

                            Vector rowData = new Vector();

                            for (int j = 0; j < m_columnCount; j++) {
                                rowData.add(rs.getString(j + 1));
                            }
                            // Add a new row to the table model
                            row++;
                            QueryTableModel.this.addRow(rowData);
                            QueryTableModel.this.m_changed = true;
                            QueryTableModel.this.totalRows = row;
                        }
                    };

                    // The timestamps bracket only executeQuery; fetching rows afterwards is not
                    // included in the elapsed time.
                    queryResultStatistics.setStartDate(new Date());

                    rs = dbUtil.executeQuery(m_query.getText(),
                                             m_queryParams);

                    queryResultStatistics.setEndDate(new Date());

                    if (rs != null && rs != null) {
                        ResultSetMetaData metadata = rs.getMetaData();
                        if (metadataCallBack != null) {
                            metadataCallBack.processRowSetMetadata(metadata);
                        }
                        if (metadata != null) {
                            while (rs.next()) {
                                // Process the results returned from the query.
                                c.processRowSet(rs);
                            }
                        }
                    }
                } else {
                    List tempList = new ArrayList();
                    Vector rowData = new Vector();
                    // Reset so that an unchanged result reports false.
                    m_changed = false;

                    String queryText = m_query.getText();

                    queryResultStatistics.setStartDate(new Date());

                    rs = dbUtil.executeQuery(queryText, m_queryParams);

                    queryResultStatistics.setEndDate(new Date());

                    if (rs != null) {
                        // Iterate through resultset by rows
                        int rowCount = 0;
                        if (rs != null) {
                            while (rs.next()) {
                                rowData = new Vector();
                                for (int j = 0; j < m_columnCount; j++) {
                                    rowData.add(rs.getString(j + 1));
                                }
                                rowCount++;
                                tempList.add(rowData);
                            }
                        }

                        // List.equals compares row by row and value by value, e.g. the same 3 rows
                        // in the same order leave the model untouched, while any changed value or
                        // order triggers a full reload.
                        if (rowCount != totalRows
                            || !tempList.equals(getDataVector())) {
                            // remove all current rows
                            setRowCount(0);
                            m_changed = true;
                            // now add tempList rows in the table model
                            Iterator iterate = tempList.iterator();
                            while (iterate.hasNext()) {
                                rowData = (Vector)iterate.next();
                                // add row in the table model
                                addRow(rowData);
                                m_changed = true;
                            }
                            // Record the number of rows processed
                            totalRows = tempList.size();
                        }
                    }
                }
            } finally {
                // Runs on success and on SQLException alike, so the result set is closed and the
                // lock released either way.
                DBUtil.closeResultSet(rs);
                Connections.getInstance().unlock(m_conn);
            }
        }
        return m_changed;
    }


    public QueryResultStatistics getQueryResultStatistics() {
        // Copies the current totalRows into the statistics on each call before returning them.
        queryResultStatistics.setRowCount(totalRows);
        return queryResultStatistics;    
    }
    /**
     * Reset the column count
     */
    public void resetColumnCount() {
        // Forces the next populate call through the metadata path.
        m_columnCount = 0;
    }

    /**
     * Get the number of the rows in the table model
     * @return rows
     */
    public int getNumOfRows() {
        return totalRows;
    }

    /**
     * Gets the query for this table model
     * @return the query
     */
    public Query getQuery() {
        return m_query;
    }

    /**
     * Initializes the columns for this table model
     */
    private void initColumnCount() {
        // The view's column count becomes m_columnCount, so the first populate call already takes
        // the refresh path and reads that many values from each result row.
        View view = m_query.getView();
        if (view != null) {
            if (m_columnCount == 0)
                for (Column column : view.getColumnList()) {
                    this.addColumn(column.getName());
                    m_columnCount = m_columnCount + 1;
                }
        }
    }
}
