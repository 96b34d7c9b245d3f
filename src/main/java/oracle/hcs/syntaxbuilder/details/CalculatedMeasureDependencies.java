/*
 * Shows the base measures that the calculated measure depends on, computed by CalcReferences from
 * the updated schema, the AV and measure names, and the parser built in init.
 */
package oracle.hcs.syntaxbuilder.details;

import java.util.List;

import oracle.hcs.av.calcs.ReferencesTableModel;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.CalcReferences;

public class CalculatedMeasureDependencies extends AbstractCalculatedMeasureTable {

    private CalculatedMeasureTablePanel dependenciesTable;

    @Override
    protected CalculatedMeasureTablePanel getCalculatedMeasureTable() {
        List list = null;
        // If the lookup throws, list stays null, and populateTable skips a null list, so the table
        // starts with no rows.
        try {
            list = getDependencies();
        } catch (Exception e) {
            // on failure the table starts empty
        }

        // The panel is built only on the first call; refresh later replaces its rows through
        // getMeasuresList.
        if (dependenciesTable == null) {
            dependenciesTable = new CalculatedMeasureTablePanel(list, new ReferencesTableModel());
        }

        return dependenciesTable;

    }

    private List<AVBaseMeasure> getDependencies() throws Exception {
        return CalcReferences.getDependencies(getSchema(), getAVName(), getMeasureName(), getParser());
    }

    @Override
    protected List<AVBaseMeasure> getMeasuresList() throws Exception {
        return getDependencies();
    }
}
