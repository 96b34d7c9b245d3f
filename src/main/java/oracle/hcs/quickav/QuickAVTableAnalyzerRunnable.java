/*
 * Runs a given statistics query on a locked connection. It turns each five-column row into an
 * included TableCol, appends it to the caller's list and has the helper predict the column types.
 * Any failure is passed to setException.
 */
package oracle.hcs.quickav;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.actions.BaseRunnable;
import oracle.hcs.quickav.model.TableCol;

public class QuickAVTableAnalyzerRunnable extends BaseRunnable {

	private final List<TableCol> columns;
	private final String query;
	private final QuickAVDataTableHelper dataTableHelper;
	private final Connection conn;
	
	public QuickAVTableAnalyzerRunnable(Connection conn, String query,
			List<TableCol> columns, QuickAVDataTableHelper helper) {
		this.conn = conn;
		this.query = query;
		this.columns = columns;
		this.dataTableHelper = helper;
	}

	@Override
	public void run() {
		
	    // Every row must return field name, cardinality, ratio, total rows and data type in that
	    // order, as the setters below read them by position.
	    DBUtil dbUtil = DBUtil.getInstance(conn);
	    ResultSet rs = null;
	    try {
	    	Connections.getInstance().lock(conn);
		    Map<String,Object> map = new HashMap<String,Object>();
		    rs = dbUtil.executeQuery(query,map);
		    while (rs.next()) {
		    	TableCol tableCol = new TableCol();
		    	tableCol.setIncludeColumn(true);
		    	tableCol.setFieldName(rs.getString(1));
		    	tableCol.setCardinality(rs.getInt(2));
		    	tableCol.setRatio(rs.getBigDecimal(3));
		    	tableCol.setTotalRows(rs.getInt(4));
		    	tableCol.setDataType(rs.getString(5));
		    	columns.add(tableCol);
		    }
		    dataTableHelper.predictColumnsType(columns);
	    } catch (Exception e) {
	      setException(e);
	      // The return still runs the finally block, so the connection is unlocked and the
	      // progress bar is marked done on failure too.
	      return;
	    } finally {
	    	try {
	        if ( rs != null ) {
	          DBUtil.closeResultSet(rs);
	        }
	      } catch (Exception e) {
	    	  //ignore close failures
	      }finally{
	    	  Connections.getInstance().unlock(conn);
				getProgressBar().setDoneStatus();
	      }
	    }
		
	}

}
