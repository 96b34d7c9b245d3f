// Stand-in for SQL Developer's IDE resource bundle: the few IDE labels the code names by number.
package oracle.ide.resource;

import java.util.Map;

public final class IdeArb {
    private static final Map<Integer, String> TEXTS = Map.of(28, "Pin", 325, "Refresh");

    private IdeArb() {
    }

    public static String getString(int key) {
        return TEXTS.getOrDefault(key, "#" + key);
    }
}
