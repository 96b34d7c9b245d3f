// Stand-in for SQL Developer's action dialog: only its entered values (single values and shuttle lists by name) are used.
package oracle.dbtools.raptor.ui.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionDialog {

    public static class Values {
        private final Map<String, String> values = new HashMap<>();
        private final Map<String, List<String>> lists = new HashMap<>();

        public String get(String name) {
            return values.get(name);
        }

        public void put(String name, String value) {
            values.put(name, value);
        }

        public List<String> getList(String control, String part) {
            return lists.computeIfAbsent(control + "." + part, k -> new ArrayList<>());
        }
    }
}
