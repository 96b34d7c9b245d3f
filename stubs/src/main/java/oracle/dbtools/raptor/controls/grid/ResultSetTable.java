// Stand-in for SQL Developer's result grid: a JTable filled from its query, run on the named connection through Connections.
package oracle.dbtools.raptor.controls.grid;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;

public class ResultSetTable extends JTable {
  private String connectionName;
  private String sql;
  private Map binds;

  public ResultSetTable() {
    super(new DefaultTableModel());
  }

  public void setQuery(String connectionName, String sql, Map binds, Object options) {
    this.connectionName = connectionName;
    this.sql = sql;
    this.binds = binds;
  }

  /** Runs the query and shows its rows; a failure surfaces as an unchecked exception whose cause is the SQLException. */
  public void refresh() {
    DefaultTableModel model = new DefaultTableModel();
    try {
      DBUtil db = DBUtil.getInstance(Connections.getInstance().getConnection(connectionName));
      ResultSet rs = db.executeQuery(sql, binds);
      if (rs == null) throw new IllegalStateException(db.getLastException().getMessage(), db.getLastException());
      try {
        ResultSetMetaData md = rs.getMetaData();
        for (int i = 1; i <= md.getColumnCount(); i++) model.addColumn(md.getColumnLabel(i));
        while (rs.next()) {
          Vector<Object> row = new Vector<>();
          for (int i = 1; i <= md.getColumnCount(); i++) row.add(rs.getObject(i) instanceof java.sql.Clob ? rs.getString(i) : rs.getObject(i));
          model.addRow(row);
        }
      } finally {
        DBUtil.closeResultSet(rs);
      }
    } catch (DBException | SQLException e) {
      throw new IllegalStateException(e.getMessage(), e.getCause() instanceof SQLException ? e.getCause() : e);
    }
    setModel(model);
  }

  /**
   * This is fixed at true in this stub because refresh reads every row at once, whereas the IDE's
   * grid fetches rows in batches and reports false until the last batch is read.
   */
  public boolean allRowsFetched() { return true; }

  public TableModel getGridModel() { return getModel(); }

  public void closeModel() {}
}
