/*
 * Shows the measures returned by CalcReferences.getReferences for this calculated measure, found
 * by AV and measure name in the updated schema. The same lookup feeds the first panel and each
 * refresh.
 */
package oracle.hcs.syntaxbuilder.details;

import java.util.Collections;
import java.util.List;

import oracle.hcs.av.calcs.ReferencesTableModel;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.CalcReferences;
import oracle.hcs.metadata.HCSSchema;

public class CalculatedMeasureReferences extends AbstractCalculatedMeasureTable {

    private CalculatedMeasureTablePanel referencesTable;

    @Override
    protected CalculatedMeasureTablePanel getCalculatedMeasureTable() {
        List list = null;
        // An exception from the schema load or the lookup leaves list null, and the panel then
        // shows no rows.
        try {
            list = getReferences();
        } catch (Exception e) {
            // on failure the table starts empty
        }

        if (referencesTable == null) {
            referencesTable = new CalculatedMeasureTablePanel(list, new ReferencesTableModel());
        }

        return referencesTable;

    }
    
    private List<AVBaseMeasure> getReferences() throws Exception {
        // The empty list stays the result when the AV or the measure is not found, so the table is
        // just empty.
        List<AVBaseMeasure> list = Collections.emptyList();
        HCSSchema schema = getSchema();
        AnalyticView av = schema.findAV(getAVName());
        if (av != null) {
            AVCalculatedMeasure calcMeasure = av.findCalculatedMeasure(getMeasureName());
            if (calcMeasure != null) {
                list = CalcReferences.getReferences(calcMeasure, getParser());                
            }
        }
        return list;
    }
    
    @Override
    protected List<AVBaseMeasure> getMeasuresList() throws Exception {
        return getReferences();
    }
}
