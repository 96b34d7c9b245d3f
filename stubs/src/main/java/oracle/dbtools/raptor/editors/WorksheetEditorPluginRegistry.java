// Stand-in for SQL Developer's registry of worksheet editor plug-ins: none are registered here.
package oracle.dbtools.raptor.editors;

import java.util.Collections;
import java.util.List;

import oracle.ide.Context;

public class WorksheetEditorPluginRegistry {
    public static List<RaptorEditorPlugin> getPlugins(Context context) {
        return Collections.emptyList();
    }
}
