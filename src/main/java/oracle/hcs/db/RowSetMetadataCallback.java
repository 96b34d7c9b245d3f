package oracle.hcs.db;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * <code>RowSetMetadataCallback</code> is a callback for the <code>ResultSetMetaData</code>
 * 
 * 
 */
public interface RowSetMetadataCallback
{
  /**
   * Process <code>ResultSetMetaData</code>
   * 
   * @param metadata - <code>ResultSetMetaData</code>
   * @throws java.sql.SQLException
   */
  public void processRowSetMetadata(ResultSetMetaData metadata)
    throws SQLException;
}
