/*
 * Registers a toggle action for the spec tree window and handles its events. The static
 * initializer creates the action and attaches one instance of this controller to it. Each event
 * then either hides the single DockableSpecTree window when it is visible, or docks it and then
 * shows it.
 */
package oracle.hcs.av.calcs;

import oracle.hcs.HCSArb;
import oracle.hcs.HCSImagesArb;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;

/**
 * Controller of the "show spec tree" action of the calculated measure editor toolbar:
 * docks and shows the spec tree window, or hides it when it is showing.
 */
public class CalculatedMeasureSpecTreeController implements Controller {
    public static final int SPEC_TREE_ACTION_CMD_ID = Ide.findOrCreateCmdID("HCS_Show_Spec_Tree");

    static {
        // Runs once, when the class is initialized, so the action exists with this controller
        // attached as soon as the class is first used.
        IdeAction action = IdeAction.findOrCreate(SPEC_TREE_ACTION_CMD_ID, null,
                HCSArb.getString(HCSArb.EXPRESSION_EDITOR_SHOW_SPEC_TREE), null, null,
                HCSImagesArb.getIcon(HCSArb.SHOW_SPEC_TREE), null, true);
        action.addController(new CalculatedMeasureSpecTreeController());
    }

    public boolean handleEvent(IdeAction action, Context context) {
        // Events for any other command id are reported as not handled.
        if (action.getCommandId() != SPEC_TREE_ACTION_CMD_ID) {
            return false;
        }
        DockableSpecTree specTree = DockableSpecTree.getInstance();
        if (specTree.isVisible()) {
            DockUtil.hideDockableWindow(specTree);
        } else {
            // Docking parameters come from a new DockableSpecTreeFactory on every show.
            DockStation.getDockStation().dock(specTree, new DockableSpecTreeFactory().createDockingParam());
            DockUtil.showDockableWindow(specTree);
        }
        return true;
    }

    public boolean update(IdeAction action, Context context) {
        // The action is enabled in every context.
        return true;
    }
}
