/*
 * A controller for the toolbar refresh command that belongs to one editor; handling the command
 * reloads that editor's table.
 */
package oracle.hcs.syntaxbuilder.details;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

public class CalculatedMeasureTableRefreshAction implements Controller {

    /**
     * The command id is looked up by name once, when the class loads; open uses it to find or
     * create the action.
     */
    public static final int REFRESH_CALCULATED_MEASURE_TABLE =
        Ide.findOrCreateCmdID("HCSRefresh_CalculatedMeasure_Table");

    private AbstractCalculatedMeasureTable calculatedMeasureTable;

    public CalculatedMeasureTableRefreshAction(AbstractCalculatedMeasureTable calculatedMeasureTable) {
        this.calculatedMeasureTable = calculatedMeasureTable;
    }

    @Override
    public boolean handleEvent(IdeAction ideAction, Context context) {
        // Any exception from refresh is ignored, and the event still counts as handled.
        try {
            calculatedMeasureTable.refresh();
        } catch (Exception exc) {
            // refresh failures are ignored
        }
        return true;
    }

    @Override
    public boolean update(IdeAction ideAction, Context context) {
        // Returning true keeps the command always enabled.
        return true;
    }
}
