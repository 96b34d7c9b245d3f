/*
 * A background task that fetches a refreshed schema description for one connection and schema name
 * from the metadata cache. It then marks the task's progress bar done, whether or not the fetch
 * succeeded. A failure is stored with setException and leaves the schema unset, so callers check
 * for an exception before using getSchema.
 */
package oracle.hcs.util;

import oracle.hcs.actions.BaseRunnable;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;

public class SchemaRunnable extends BaseRunnable {
  private String connectionName;
  private String schemaName;
  private HCSSchema schema;
  
  public SchemaRunnable(String connectionName, String schemaName) {
    this.connectionName = connectionName;
    this.schemaName = schemaName;
  
  }
  public void run() {
    try {
      schema = HCSMetadataCache.getUpdatedSchema(connectionName, schemaName);
    } catch (Exception ex){
      this.setException(ex);
      return;
    } finally {
      this.getProgressBar().setDoneStatus();
    }
  }
  
  public HCSSchema getSchema() {
    return schema;
  }
}
