/*
 * Specializes the measure action for calculated measures. It reads the analytic view name from the
 * first selected navigator node, uses the diff property "calculatedMeasures", and subclasses the
 * measure helper only to set its title. The confirmation panel shows a single view, labelled
 * singular or plural according to the selection count.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.navigator.HCSNavigatorResource;

/**
 * "Modify Properties" for calculated measures
 */
public class ModifyCalculatedMeasuresPropertiesAction extends ModifyBaseMeasuresPropertiesAction {
    private final String DIFF_PROPERTY = "calculatedMeasures";
    private static final String HELP_ID = "obj_properties";

    @Override
    protected AlterHCSObjectHelper createModifyObjectsPropertiesHelper() {
        // The anonymous helper keeps the MEASURE syntax and the deep copy of the analytic view
        // original from ModifyBaseMeasureObjectsPropertiesHelper and changes only the title.
        return new ModifyBaseMeasureObjectsPropertiesHelper(getSchema(), getOriginalAndUpdatedTopDescObjects(),
            getDatabase(), getDiffProperty()) {
            @Override
            public String getTitle() {
                return HCSArb.get("MODIFY_CALCULATED_MEASURE_PROPERTIES_TITLE");
            }
        };
    }

    @Override
    protected String getDiffProperty() {
        return DIFF_PROPERTY;
    }

    @Override
    protected Icon getTopObjectIcon() {
        return HCSNavigatorResource.getIcon("HCSCALCMEASURE_ICON");
    }

    @Override
    protected String getTableTitle() {
        if (getSelection().size() == 1) {
            return HCSArb.get("MODIFY_CALC_MEASURE_TABLE_TITLE_LABEL");
        }
        return HCSArb.get("MODIFY_CALC_MEASURES_TABLE_TITLE_LABEL");
    }

    @Override
    protected String getProgressMessage() {
        return HCSArb.get("MODIFY_OBJECTS_PROPS_CALCS_PROGRESS_MSSG");
    }
    
    @Override
    protected String getAVName() {
    	// Only the first selected node is read, so the whole action works on that node's analytic
    	// view; get(0) throws on an empty selection, and the cast throws if the node is not a
    	// CalculatedMeasureNode.
    	DBObject dbo = (DBObject) getSelection().get(0);
        String avName= (String) ((CalculatedMeasureNode) dbo.getNode()).getProperty("ANALYTIC_VIEW_NAME");
    	return avName;
    }

    @Override
    protected List<String> getObjectTypesForView() {
        List<String> objectsForView = new ArrayList<String>();

        // There is one view, singular for one selected measure and plural for any other count.
        if (getSelection().size() == 1) {
            objectsForView.add(HCSArb.get("MODIFY_CALC_MEASURE_PROPS_CALC_VIEW"));
        } else {
            objectsForView.add(HCSArb.get("MODIFY_CALC_MEASURES_PROPS_CALCS_VIEW"));
        }

        return objectsForView;
    }
    
    @Override
    protected String getHelpID() {
        return HELP_ID;
    }

}
