package oracle.hcs.actions;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.metadata.HCSSchema;
import oracle.ide.model.Node;

/**
 * This class handles dropping BASE measures
 *
 */

public class DropMeasureAction extends AbstractDropMeasureAction {
    
    /**
     * Assigned in isDialogActionValid. Until that runs it is null, and getMeasure then returns
     * null through its catch block.
     */
    private HCSSchema schema;
    
    /**
     * Node property key holding the analytic view name
     */
    public static final String ANALYTIC_VIEW_NAME = "ANALYTIC_VIEW_NAME";
    
    public DropMeasureAction() {
        super();
    }
    
    @Override
    protected String getAVName() {
        
        String AVName = null;
        // Stays null when the node is not an ObjectNode.
        if (getDBObject().getNode() instanceof ObjectNode) {
            ObjectNode measureNode = (ObjectNode)getDBObject().getNode();
            AVName = (String)measureNode.getProperty(ANALYTIC_VIEW_NAME);
        }
        return AVName;
    }

    /**
     * Returns the measure object to be dropped.
     *
     */
    protected AVBaseMeasure getMeasure() {
        AVMeasure measure = null;

        // Unlike the calculated path, no "VIEW." prefix is removed from the name here. Any failure
        // yields null.
        try {
            Node node = getDBObject().getNode();
            String AVName = getAVName();
            String measureName = String.valueOf(node.getData());
            //Find the measure in the memory model
            measure =
                    schema.findAV(AVName).findMeasure(measureName);
        } catch (Exception ex) {
            //Error occurred and no objects can be determined
        }
        return measure;
    }
    
    //Methods and variables to populate UI elements
    
    @Override
    protected String getTitle(String nameString) {
        return HCSArb.format("DROP_MEASURE_TITLE",
                                 nameString);
    }

    @Override
    protected String getProgressMessage() {
        return HCSArb.getString("DROP_MEASURE_ACTION_PROGRESSBAR_TITLE");
    }

    @Override
    public String getDropMeasureLabel(String measureName) {
        return HCSArb.format("DROP_MEASURE_NOTIFICATION", measureName);
    }

    @Override
    public String getDropMeasureConfirmation(String measureName) {
       return HCSArb.format("DROP_MEASURE_CONFIRMATION", measureName);
    }

    @Override
    public String getType() {
        return "BASE";
    }


    /**
     * Blocks dropping the only remaining base measure of an analytic view.
     */
    @Override
    protected boolean isDialogActionValid() {

        // Dropping of last measure is not allowed, BASE measures only
        Node node = getDBObject().getNode();
        String AVName = getAVName();
        // Stored so that getMeasure can use it later.
        schema = getSchema();
        String measureName = String.valueOf(node.getData());
        AnalyticView av = schema.findAV(AVName);
        AVMeasure measure = av.findMeasure(measureName);
        // Blocks only when the list has one entry and the node name matches a base measure. A name
        // not found in the view is not blocked by this check.
        if (av.getMeasuresList().size()==1 &&
                measure!=null) {
            // display error message
            showErrorDialog(HCSArb.get("DROP_MEASURE_ERROR_CANNOT_DROP_LAST_MEASURE"), 
                            measure.getName());
            return false;
        }
        return true;

    }
}
