// Stand-in for SQL Developer's list of exportable DDL types: keeps each registered type with its label and default selection.
package oracle.dbtools.common.ddl;

import java.util.LinkedHashMap;
import java.util.Map;

public class DDLTypes {
    private static final Map<String, String> LABELS = new LinkedHashMap<>();
    private static final Map<String, Boolean> SELECTED = new LinkedHashMap<>();

    public static synchronized void registerDDLType(String type, String label, boolean selected) {
        LABELS.put(type, label);
        SELECTED.put(type, selected);
    }

    public static synchronized String getLabel(String type) {
        return LABELS.get(type);
    }

    public static synchronized boolean isSelected(String type) {
        return Boolean.TRUE.equals(SELECTED.get(type));
    }
}
