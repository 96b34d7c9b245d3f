/*
 * Callbacks for reacting to quick analytic view data or metadata changes and predicting column
 * types.
 */
package oracle.hcs.quickav;

import java.util.List;

import oracle.hcs.quickav.model.TableCol;

public interface QuickAVDataTableHelper {
    public void quickAVDataTableChanged();
    public void quickAVMetadataChanged();
    public void predictColumnsType(List<TableCol> selectedColumns);
}
