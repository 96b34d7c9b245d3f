// Stand-in for SQL Developer's help system: topic ids by component; showing help logs the topic (no help books here).
package oracle.ide.help;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Logger;

public class HelpSystem {
    private static final HelpSystem INSTANCE = new HelpSystem();
    private final Map<Component, String> topics = new WeakHashMap<>();

    public static HelpSystem getHelpSystem() {
        return INSTANCE;
    }

    public synchronized void registerTopic(Component component, String topicId) {
        if (component != null) {
            topics.put(component, topicId);
        }
    }

    public synchronized String getTopic(Component component) {
        for (Component c = component; c != null; c = c.getParent()) {
            String t = topics.get(c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public void showHelp(Component component) {
        Logger.getLogger(HelpSystem.class.getName()).info("Help topic: " + getTopic(component));
    }
}
