// Stand-in for SQL Developer's IDE: static accessors (main window, command ids, design-time cache, IDE arguments).
package oracle.ide;

import java.awt.GraphicsEnvironment;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import oracle.ide.config.DTCache;
import oracle.ide.keyboard.KeyStrokeContextRegistry;
import oracle.ide.view.View;

public final class Ide {
    private static final Map<String, Integer> CMD_IDS = new HashMap<>();
    private static int nextCmdId = 1000;
    private static JFrame mainWindow;
    private static View lastActiveNavigator;
    private static final DTCache DT_CACHE = new DTCache();
    private static final IdeArgs IDE_ARGS = new IdeArgs();
    private static final KeyStrokeContextRegistry KEYSTROKES = new KeyStrokeContextRegistry();

    private Ide() {
    }

    /** The host frame that owns dialogs and editors; null when there is no display. */
    public static synchronized JFrame getMainWindow() {
        if (mainWindow == null && !GraphicsEnvironment.isHeadless()) {
            mainWindow = new JFrame("SQL Developer");
            mainWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            mainWindow.setSize(1000, 700);
        }
        return mainWindow;
    }

    public static synchronized void setMainWindow(JFrame frame) {
        mainWindow = frame;
    }

    public static synchronized int createCmdID(String name) {
        int id = nextCmdId++;
        CMD_IDS.put(name, id);
        return id;
    }

    public static synchronized int findOrCreateCmdID(String name) {
        Integer id = CMD_IDS.get(name);
        return id != null ? id : createCmdID(name);
    }

    public static DTCache getDTCache() {
        return DT_CACHE;
    }

    public static IdeArgs getIdeArgs() {
        return IDE_ARGS;
    }

    public static KeyStrokeContextRegistry getKeyStrokeContextRegistry() {
        return KEYSTROKES;
    }

    public static View getLastActiveNavigator() {
        return lastActiveNavigator;
    }

    public static void setLastActiveNavigator(View navigator) {
        lastActiveNavigator = navigator;
    }
}
