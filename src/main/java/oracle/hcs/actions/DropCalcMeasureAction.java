package oracle.hcs.actions;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.model.Node;

/**
 * This class handles dropping a Calculate measure
 *
 */
public class DropCalcMeasureAction extends AbstractDropMeasureAction {
    
    /**
     * Type string reported by getType for calculated measures.
     */
    private static final String CALC_MEASURE = "DERIVED";

    /**
     * Gets the name of the parent Analytic View.
     *
     */
    @Override
    protected String getAVName() {
        // Stays null when the context node is not a CalculatedMeasureNode.
        String AVName = null;
        if (getContext().getNode() instanceof CalculatedMeasureNode) {
            CalculatedMeasureNode measureNode = (CalculatedMeasureNode)getContext().getNode();
            AVName = (String)measureNode.getProperty("ANALYTIC_VIEW_NAME");
        }
        return AVName;
    }

    /**
     * Returns the measure object to be dropped.
     *
     */
    @Override
    protected AVBaseMeasure getMeasure() {
        AVCalculatedMeasure measure = null;

        // Any failure during the lookup, such as a missing analytic view, is swallowed and null is
        // returned.
        try {
            Node node = getDBObject().getNode();
            HCSSchema schema = getSchema();
            String AVName = getAVName();
            String measureName = String.valueOf(node.getData());

            AnalyticView aView = schema.findAV(AVName);
            //In case the measure name was already prepended with the AV name, remove it first for successful lookup
            if (measureName.startsWith(AVName + ".")) {
                // Removes the view prefix, e.g. "SALES_AV.PROFIT" with view "SALES_AV" keeps text
                // from index 9 (8 + 1 for the dot), giving "PROFIT".
                measureName = measureName.substring(AVName.length() + 1);
            }
            measure = (aView.findCalculatedMeasure(measureName));
        } catch (Exception ex) {
            //Error occurred and no objects can be determined
        }

        return measure;
    }
    
    @Override
    protected String getTitle(String measureName) {
        return HCSArb.format("DROP_CALULATED_MEASURE_TITLE",
                                 measureName);
    }

    @Override
    protected String getProgressMessage() {
        return HCSArb.getString("DROP_CALCMEASURE_ACTION_PROGRESSBAR_TITLE");
    }

    @Override
    public String getDropMeasureLabel(String name) {
        return HCSArb.format("DROP_CALCULATED_MEASURE_NOTIFICATION", name);
    }

    @Override
    public String getDropMeasureConfirmation(String name) {
       return HCSArb.format("DROP_CALCULATED_MEASURE_CONFIRMATION", name);
    }

    @Override
    public String getType() {
        return CALC_MEASURE;
    }
    
}
