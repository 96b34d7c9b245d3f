// Stand-in for SQL Developer's "New object" menu entry set: keeps the labels and icons an addin registers per type.
package oracle.ide.db;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.Icon;

public abstract class DBTypeDisplayRegistryEntry {
    private final Map<String, String> labels = new LinkedHashMap<>();
    private final Map<String, Icon> icons = new LinkedHashMap<>();
    private boolean populated;

    protected abstract void populateEntries();

    protected void registerType(String type, String dbType, String parentType, String newLabel, String helpId, Icon icon) {
        labels.put(type, newLabel);
        icons.put(type, icon);
    }

    public Map<String, String> getNewLabels() {
        if (!populated) { populated = true; populateEntries(); }
        return labels;
    }

    public Icon getIcon(String type) { getNewLabels(); return icons.get(type); }
}
