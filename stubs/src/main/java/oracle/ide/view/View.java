// Stand-in for SQL Developer's view: a GUI with a context and view listeners.
package oracle.ide.view;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;

import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpInfo;

public class View {
    private final List<ViewListener> viewListeners = new CopyOnWriteArrayList<>();
    private Context context;

    public View() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        if (context != null && context.getView() == null) {
            context.setView(this);
        }
    }

    public Component getGUI() {
        return null;
    }

    public HelpInfo getHelpInfo() {
        return null;
    }

    /** Asks the view's actions to update their state. */
    public void updateVisibleActions() {
    }

    public void addViewListener(ViewListener l) {
        viewListeners.add(l);
    }

    public void removeViewListener(ViewListener l) {
        viewListeners.remove(l);
    }

    protected void fireViewActivated() {
        for (ViewListener l : viewListeners) {
            l.viewActivated(new ViewEvent(this));
        }
    }

    protected void fireViewDeactivated() {
        for (ViewListener l : viewListeners) {
            l.viewDeactivated(new ViewEvent(this));
        }
    }

    protected void fireViewClosed() {
        for (ViewListener l : viewListeners) {
            l.viewClosed(new ViewEvent(this));
        }
    }

    /** Asks the controllers of the toolbar's IDE actions to update their state. */
    public static void updateToolbarActions(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        for (Component c : toolbar.getComponents()) {
            if (c instanceof AbstractButton) {
                Action a = ((AbstractButton) c).getAction();
                if (a instanceof IdeAction) {
                    ((IdeAction) a).updateAction();
                }
            }
        }
    }
}
