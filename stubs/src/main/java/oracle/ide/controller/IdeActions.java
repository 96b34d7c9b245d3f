// Stand-in for SQL Developer's standard IDE actions: refresh, save, cut/copy/paste/select-all; save writes the current editor back to its node.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.text.JTextComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

public final class IdeActions {
    private IdeActions() {
    }

    private static IdeAction action(String id, String name, Controller dflt) {
        IdeAction a = IdeAction.find(Ide.findOrCreateCmdID(id));
        if (a == null) {
            a = IdeAction.findOrCreate(Ide.findOrCreateCmdID(id), null, name, null, null, null, null, true);
            a.setDefaultController(dflt);
        }
        return a;
    }

    private static Controller onText(java.util.function.Consumer<JTextComponent> op) {
        return new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (c instanceof JTextComponent) {
                    op.accept((JTextComponent) c);
                    return true;
                }
                return false;
            }

            public boolean update(IdeAction action, Context context) {
                return false;
            }
        };
    }

    public static IdeAction getViewRefreshAction() {
        return action("View.REFRESH", "Refresh", null);
    }

    public static IdeAction getFileSaveAction() {
        return action("File.SAVE", "Save", new Controller() {
            public boolean handleEvent(IdeAction action, Context context) {
                Editor e = context.getView() instanceof Editor ? (Editor) context.getView()
                           : EditorManager.getEditorManager().getCurrentEditor();
                return e != null && EditorManager.getEditorManager().save(e);
            }

            public boolean update(IdeAction action, Context context) {
                return false;
            }
        });
    }

    public static IdeAction getEditCutAction() {
        return action("Edit.CUT", "Cut", onText(JTextComponent::cut));
    }

    public static IdeAction getEditCopyAction() {
        return action("Edit.COPY", "Copy", onText(JTextComponent::copy));
    }

    public static IdeAction getEditPasteAction() {
        return action("Edit.PASTE", "Paste", onText(JTextComponent::paste));
    }

    public static IdeAction getEditSelectAllAction() {
        return action("Edit.SELECT_ALL", "Select All", onText(JTextComponent::selectAll));
    }
}
