// Stand-in for SQL Developer's IDE action: a command id with controllers; performing it asks the controllers to handle it; a registry by id.
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.controls.ToggleAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.view.View;

public class IdeAction extends ToggleAction {
    private static final Map<Integer, IdeAction> ACTIONS = new HashMap<>();

    private final int commandId;
    private final List<Controller> controllers = new CopyOnWriteArrayList<>();
    private Controller defaultController;
    private View localView;

    protected IdeAction(int commandId, String name, String category, Icon icon, boolean enabled) {
        super(name, icon);
        this.commandId = commandId;
        putValue("Category", category);
        setEnabled(enabled);
    }

    public static synchronized IdeAction find(int commandId) {
        return ACTIONS.get(commandId);
    }

    public static IdeAction get(int commandId) {
        return find(commandId);
    }

    public static synchronized IdeAction findOrCreate(int commandId, String commandClass, String name, String category,
                                                     Integer mnemonic, Icon icon, Object data, boolean enabled) {
        IdeAction a = ACTIONS.get(commandId);
        if (a == null) {
            a = new IdeAction(commandId, name, category, icon, enabled);
            if (mnemonic != null && mnemonic != 0) {
                a.putValue(MNEMONIC_KEY, mnemonic);
            }
            ACTIONS.put(commandId, a);
        }
        return a;
    }

    public static synchronized List<IdeAction> getAll() {
        return new ArrayList<>(ACTIONS.values());
    }

    public static void removeController(int commandId, Controller controller) {
        IdeAction a = find(commandId);
        if (a != null) {
            a.removeController(controller);
        }
    }

    /** A copy of this action for one view: its own controllers, run with the view's context. */
    public IdeAction newLocalAction(View view) {
        IdeAction a = new IdeAction(commandId, (String) getValue(NAME), (String) getValue("Category"),
                                    (Icon) getValue(SMALL_ICON), isEnabled());
        a.localView = view;
        a.controllers.addAll(controllers);
        a.defaultController = defaultController;
        return a;
    }

    public int getCommandId() {
        return commandId;
    }

    public void addController(Controller controller) {
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public void removeController(Controller controller) {
        controllers.remove(controller);
    }

    public List<Controller> getControllers() {
        return new ArrayList<>(controllers);
    }

    /** What the host does with the action when no controller handles it. */
    public void setDefaultController(Controller controller) {
        this.defaultController = controller;
    }

    private Context currentContext() {
        if (localView != null && localView.getContext() != null) {
            Context c = localView.getContext().copy();
            c.setView(localView);
            return c;
        }
        Editor e = EditorManager.getEditorManager().getCurrentEditor();
        if (e != null && e.getContext() != null) {
            Context c = e.getContext().copy();
            c.setView(e);
            return c;
        }
        return new Context();
    }

    public boolean performAction() {
        return performAction(currentContext());
    }

    public boolean performAction(Context context) {
        for (Controller c : controllers) {
            if (c.handleEvent(this, context)) {
                return true;
            }
        }
        return defaultController != null && defaultController.handleEvent(this, context);
    }

    public void updateAction() {
        updateAction(currentContext());
    }

    public void updateAction(Context context) {
        for (Controller c : controllers) {
            if (c.update(this, context)) {
                return;
            }
        }
        if (defaultController != null) {
            defaultController.update(this, context);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        performAction();
    }
}
