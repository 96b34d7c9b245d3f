// Stand-in for SQL Developer's context menu: a popup its listeners fill for a context.
package oracle.ide.controller;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.Context;
import oracle.ide.util.MnemonicSolver;

public class ContextMenu {
    private final List<ContextMenuListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MenuFilter> filters = new CopyOnWriteArrayList<>();
    private JPopupMenu popup;
    private Context context;

    public ContextMenu() {
    }

    public ContextMenu(MnemonicSolver solver) {
    }

    public void addContextMenuListener(ContextMenuListener l) {
        listeners.add(l);
    }

    public void removeContextMenuListener(ContextMenuListener l) {
        listeners.remove(l);
    }

    public Context getContext() {
        return context;
    }

    public void addMenuFilter(MenuFilter filter) {
        filters.add(filter);
    }

    public Component getGUI(boolean create) {
        if (popup == null && create) {
            popup = new JPopupMenu();
        }
        return popup;
    }

    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    public void add(Component item) {
        ((JPopupMenu) getGUI(true)).add(item);
    }

    public void addSeparator() {
        ((JPopupMenu) getGUI(true)).addSeparator();
    }

    /** Lets the listeners fill the menu for the context and shows it on the invoker. */
    public void show(Context context, Component invoker, int x, int y) {
        this.context = context;
        filters.clear();
        JPopupMenu menu = (JPopupMenu) getGUI(true);
        menu.removeAll();
        for (ContextMenuListener l : listeners) {
            l.menuWillShow(this);
        }
        for (Component c : menu.getComponents()) {
            for (MenuFilter f : filters) {
                if (!f.accept(c)) {
                    menu.remove(c);
                    break;
                }
            }
        }
        if (menu.getComponentCount() > 0 && invoker != null && invoker.isShowing()) {
            menu.show(invoker, x, y);
        }
    }

    public void close() {
        if (popup != null) {
            popup.setVisible(false);
        }
        for (ContextMenuListener l : listeners) {
            l.menuWillHide(this);
        }
    }
}
