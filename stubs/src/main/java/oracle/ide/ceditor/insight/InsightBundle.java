// Stand-in for SQL Developer's code-insight resource bundle.
package oracle.ide.ceditor.insight;

import java.util.Map;

public final class InsightBundle {
    private static final Map<String, String> TEXTS = Map.of("POPUP_MSG_NO_DOC", "No documentation found.");

    private InsightBundle() {
    }

    public static String get(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
