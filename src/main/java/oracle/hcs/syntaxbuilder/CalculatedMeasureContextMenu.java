/*
 * Fills the IDE context menu for a calculated measure node. When the menu is about to show and the
 * context node is a CalculatedMeasureNode, it adds the standard cut, copy, paste and select-all
 * items, then a separator, then one item for each EditorActions.Type that has a registered action.
 * Any other node leaves the menu unchanged, hiding does nothing, and the default action is never
 * claimed.
 */
package oracle.hcs.syntaxbuilder;

import java.awt.Component;
import java.util.logging.Logger;

import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.editor.EditorActions;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuFilter;
import oracle.ide.controls.ToggleMenuItem;
import oracle.ide.model.Node;

public class CalculatedMeasureContextMenu implements ContextMenuListener
{
    Logger LOG = Logger.getLogger(CalculatedMeasureContextMenu.class.getName());
    
    public void menuWillShow(ContextMenu cm)
    {
        Context context = cm.getContext();
        Node node = context.getNode();
        
        // instanceof already yields false for null, so the null test does not change which nodes
        // pass.
        if (node != null && node instanceof CalculatedMeasureNode) {
            cm.addMenuFilter(new MenuFilter()
            {
                public boolean accept(Component component)
                {
                    // every menu item is accepted
                    return true;
                }
            });
            
            cm.add(cm.createMenuItem(IdeActions.getEditCutAction()));
            cm.add(cm.createMenuItem(IdeActions.getEditCopyAction()));
            cm.add(cm.createMenuItem(IdeActions.getEditPasteAction()));
            cm.add(cm.createMenuItem(IdeActions.getEditSelectAllAction()));
            cm.addSeparator();
            for ( EditorActions.Type suggestionType : EditorActions.Type.values()) {
                // Types whose command id finds no action are skipped, so the number of items
                // depends on which actions are registered.
                IdeAction action = IdeAction.find(suggestionType.getCommandId());
                if (action != null ) {
                    if (suggestionType != EditorActions.Type.FORCE) {
                        cm.add(cm.createMenuItem(action));
                    } else {
                        // <force> is shown as a toggle item
                        ToggleMenuItem js = new ToggleMenuItem(action);
                        cm.add(js);
                    }
                }
            }
        }
    }

    public void menuWillHide(ContextMenu cm)
    {
        // not needed.
    }

    public boolean handleDefaultAction(Context context)
    {
        LOG.finest("handling default action" + context);
        // Returning false leaves the default action to other handlers; the context is only logged
        // at FINEST.
        return false;
    }
}
