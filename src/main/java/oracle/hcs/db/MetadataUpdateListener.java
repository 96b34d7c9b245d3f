/*
 * Event callbacks for listeners told when schema metadata is updated or cleared.
 */
package oracle.hcs.db;

import java.util.EventListener;

import oracle.hcs.metadata.HCSSchema;

public interface MetadataUpdateListener extends EventListener {

    public void metadataUpdated(HCSSchema sourceDatabase);
    
    public void metadataCleared();

}
