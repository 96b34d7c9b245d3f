/*
 * Serves as the base for modify-properties actions on the measures of a single analytic view. The
 * top-level map holds exactly one entry, keyed by the name from getAVName, that pairs the schema's
 * analytic view with a temporary copy. initParentDescriptionObjects looks up each selected measure
 * in that copy and groups the results by measure name. Subclasses supply getAVName, the diff
 * property, titles and views. The confirmation panel shows the same parent objects in every view,
 * with the format-string combo turned on.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.javatools.db.DBUtil;

/**
 * Performs the base "Modify Properties" action for base measures.
 */
public abstract class ModifyBaseMeasuresPropertiesAction extends AbstractModifyObjectsPropertiesAction {
    /**
     * Returned by getParentObjectType as the type of the object that owns the modified measures.
     */
    private static final String ANALYTIC_VIEW_TYPE = "ANALYTIC VIEW";

    @Override
    protected void initParentDescriptionObjects() {
        List<DBObject> selected = getSelection();
        // Sets tableTitle, which getConfirmationPanel later hands to the panel, so this step has
        // to run before the panel is built.
        this.tableTitle = getTableTitle();

        String topDescObjectName = getParentDescObjectName();
        // Reads the single entry that createOriginalAndUpdatedTopDescObjects stored under the same
        // analytic view name.
        DescriptionParentObjects topDescParentObjects = getOriginalAndUpdatedTopDescObjects().get(topDescObjectName);

        for (DBObject dbo : selected) {
            AVBaseMeasure schemaObject = null;
            String updTopDescObjectName = "";
            IdentifierElement ie = new IdentifierElement(dbo.getObjectName());
            // When IdentifierElement reports two parts for the object name, the second part is the
            // measure name; otherwise the whole object name is used.
            if (ie.getCount() == 2) {
                updTopDescObjectName = ie.getSecond();
            } else {
                updTopDescObjectName = dbo.getObjectName();
            }
            AnalyticView updTopDescParentObjects =
                ((AnalyticView)topDescParentObjects.getUpdatedDescParentObj());
            // The lookup runs against the updated copy, so edits go to the copy; a name that is
            // not found returns null and the node is skipped without error.
            schemaObject = updTopDescParentObjects.findBaseMeasure(updTopDescObjectName);
            if (schemaObject != null) {
                // A name that is already present appends to its list, so two nodes that resolve to
                // the same measure put it in the list twice.
                if (getParentDescObjects().containsKey(updTopDescObjectName)) {
                    getParentDescObjects().get(updTopDescObjectName).add(schemaObject);
                } else {
                    List<Descriptions> newList = new ArrayList<Descriptions>();
                    newList.add(schemaObject);
                    getParentDescObjects().put(updTopDescObjectName, newList);
                }
            }
        }
    }

    @Override
    protected String getParentObjectType() {
        return ANALYTIC_VIEW_TYPE;
    }

    @Override
    protected Map<String, DescriptionParentObjects> createOriginalAndUpdatedTopDescObjects() {
        Map<String, DescriptionParentObjects> origAndUpdatedDescParentObjects =
            new HashMap<String, DescriptionParentObjects>();

        String topDescObjectName = getParentDescObjectName();
        // The analytic view is found by the name from getAVName, and that same name keys the
        // single entry of the returned map.
        AnalyticView origAV = getSchema().findAV(topDescObjectName);
        // Indicate when check box when we initialize table for no errors
        initForceCreateOption(origAV);
        // The copy is taken after initForceCreateOption has looked at the original, and it becomes
        // the object the user edits.
        AnalyticView clonedAV = (AnalyticView)DBUtil.makeTemporaryCopy(origAV);
        DescriptionParentObjects currentDescParentObjects = new DescriptionParentObjects();
        currentDescParentObjects.setOriginalDescParentObj(origAV);
        currentDescParentObjects.setUpdatedDescParentObj(clonedAV);
        origAndUpdatedDescParentObjects.put(topDescObjectName, currentDescParentObjects);

        return origAndUpdatedDescParentObjects;
    }

    @Override
    protected void initChildrenDescriptionObjects() {
        // AV has no children
    }

    @Override
    protected String getParentDescObjectName() {
        return getAVName();
    }
    
    /**
	 * this method should be overridden by the sub-class, the base-impl should never get called
	 * */
    protected String getAVName() {
    	return "";
    }

    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        // Every view gets the same parent description objects; only the icon depends on the view.
        return new ConfirmModifyObjectsPropertiesPanel(this.getParentDescObjects(), this.getProvider(), tableTitle,
            this.getObjectTypesForView()) {
            @Override
            protected Map<String, List<Descriptions>> getDescObjectsToPopulateModel(String view) {
                return ModifyBaseMeasuresPropertiesAction.this.getParentDescObjects();
            }

            @Override
            protected boolean showFormatStringPropertyCombo(String viewName) {
                return true; // format string only needed for base measures and calc measures
            }

            @Override
            protected Icon getRendererIcon(String view) {
                // The view label is compared with the localized measure and calculated-measure
                // labels to choose an icon; any other view uses the subclass's top icon.
                if (view.equals(HCSArb.get("MODIFY_MEASURES_PROPS_MEAS_VIEW"))) {
                    return HCSNavigatorResource.getIcon("MEASURE_ICON");
                } else if (view.equals(HCSArb.get("MODIFY_CALC_MEASURES_PROPS_CALCS_VIEW"))) {
                    return HCSNavigatorResource.getIcon("HCSCALCMEASURE_ICON");
                } else {
                    return ModifyBaseMeasuresPropertiesAction.this.getTopObjectIcon();
                }
            }
        };
    }
}
