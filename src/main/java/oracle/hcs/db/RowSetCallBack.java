package oracle.hcs.db;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Implementations receive the result set and may propagate SQLException to the caller.
 */
public interface RowSetCallBack {  
  
  /**
   * Call back for result set
   * 
   * @param rowset - the result set
   * @throws java.sql.SQLException when SQL error occured
   */
  public void processRowSet(ResultSet rowset) throws SQLException;
}
