// Stand-in for SQL Developer's find-toolbar controller base: find bars by editor pane.
package oracle.ide.ceditor.find;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.javatools.editor.BasicEditorPane;

public abstract class AbstractFindToolbarController implements FindToolbarController {
    private static final Map<BasicEditorPane, FindToolbarController> CONTROLLERS = new WeakHashMap<>();

    protected AbstractFindToolbarController(BasicEditorPane pane) {
        synchronized (CONTROLLERS) {
            CONTROLLERS.put(pane, this);
        }
    }

    public static FindToolbarController getFindController(BasicEditorPane pane) {
        synchronized (CONTROLLERS) {
            return CONTROLLERS.get(pane);
        }
    }

    public void dispose() {
        synchronized (CONTROLLERS) {
            CONTROLLERS.values().remove(this);
        }
    }
}
