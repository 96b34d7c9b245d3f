// Stand-in for SQL Developer's object-type display registry: the registered entries and the create/edit dialog titles.
package oracle.ide.db;

import java.util.ArrayList;
import java.util.List;

public class DBTypeDisplayRegistry {
    private static final List<DBTypeDisplayRegistryEntry> ENTRIES = new ArrayList<>();

    public static void addDBTypeRegistry(DBTypeDisplayRegistryEntry entry) { ENTRIES.add(entry); }

    public static List<DBTypeDisplayRegistryEntry> getEntries() { return ENTRIES; }

    public static String getDialogTitle(String type, boolean edit, boolean error) {
        return (error ? "Error " : "") + (edit ? "Edit " : "Create ") + type;
    }
}
