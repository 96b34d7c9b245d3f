/*
 * Drops several selected calculated measures of an analytic view in one action. setSelection must
 * be called first; getHelper then resolves each selected calculated-measure node to its measure,
 * builds a helper that works on a temporary copy of the view, and stores that helper in
 * actionHelper. getConfirmationPanel reads the helper's dependency list to show the measures
 * together with the measures that reference them. After the drop, actionPostProcess closes the
 * open editors for the dropped measures and refreshes the navigator. Because the fields carry
 * state between these calls, getHelper must run before the panel and post-process steps.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.CalcReferences;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;

/**
 * Handles dropping caclulated measures
 *
 */
public class DropCalculatedMeasuresAction extends DropCalcMeasureAction{

    /**
     * schema, analyticViewName and analyticView are overwritten for each matching selected item,
     * so they end up holding the view of the last calculated-measure node in the selection.
     */
    private HCSSchema schema = null;
    private List<DBObject> selection;
    private String analyticViewName;
    private AnalyticView analyticView;
    private List<AVBaseMeasure> measures;
    private static final String HELP_ID = "av_drop_measures";
    /**
     * Holds the schema name of the last selected item and is shown as the owner in the
     * confirmation panel.
     */
    private String owner;
    
    public DropCalculatedMeasuresAction() {
        super();
    }
    
    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        ConfirmDropMeasurePanel confirmatonPanel = null;
        // Returns null until getHelper has filled measures and actionHelper.
        if (measures != null && actionHelper != null) {
            List<AVBaseMeasure> measureList = measures;
            // The helper computes the dependency list on its first request and caches it, so the
            // list is not rebuilt for every call.
            List<AVBaseMeasure> dependenciesList = (List<AVBaseMeasure>)actionHelper.getDependencies();

            confirmatonPanel =
                    new ConfirmDropMeasurePanel(measureList, dependenciesList, owner);
        }
        return confirmatonPanel;
    }

    @Override
    protected String getHelpID() {
        return HELP_ID;
    }

    @Override
    protected void actionPostProcess() {
        for (AVBaseMeasure measure : measures) {
            // Editor tabs are named view.measure; for example, view SALES_AV and measure PROFIT
            // give "SALES_AV.PROFIT".
            String objectToClose =
                String.format("%s.%s", analyticViewName, measure.getName());
            closeEditorForDroppedObjects(objectToClose);
        }
        // The refresh is driven by the first selected item, so the selection must not be empty.
        refreshNavigator(selection.get(0), analyticViewName);
    }

    /**
     * Sets the list of selected objects object from the navigator.
     *
     * @param selection the list of selected objects from the navigator.
     */
    public void setSelection(List<DBObject> selection) {
        this.selection = selection;
    }
    
    
    @Override
    protected AlterHCSObjectHelper getHelper() {
        AlterHCSObjectHelper dropHelper = null;
        initMeasureSelection();
        // Requires a non-empty selection, because it reads the first element before measures is
        // checked.
        Database database = selection.get(0).getDatabase();
        if (measures != null) {
            dropHelper =
                    new DropMultipleMeasuresHelper(schema, analyticView, measures, database);
        }
        // Stored in the shared actionHelper field so that getConfirmationPanel can read
        // dependencies from the same helper.
        actionHelper = dropHelper;
        return dropHelper;
    }
    
    /**
     * Extracts the measures selected by the user. It extracts their name
     * and which analytic views they belong to.
     */
    private void initMeasureSelection() {
        // A fresh list is made on each call, so calling getHelper again does not duplicate
        // entries.
        measures = new ArrayList<AVBaseMeasure>();
        if (selection!=null && selection.size() > 0) {
            schema = getSchema();
            //collect the selected measures and their analytic view
            for (DBObject item : selection) {
                owner = item.getSchemaName();
                if (item.getNode() instanceof CalculatedMeasureNode) {
                    CalculatedMeasureNode measureNode = (CalculatedMeasureNode)item.getNode();
                    analyticViewName = measureNode.getAVName();
                    analyticView = schema.findAV(analyticViewName);
                    String measureName = measureNode.getMeasureName();
                    //find the object that represents the measure
                    AVCalculatedMeasure measure = analyticView.findCalculatedMeasure(measureName);
                    // Selected measures that cannot be found in the view are skipped without any
                    // message.
                    if (measure != null) {
                        measures.add(measure);
                    }    
                }
            }
        }
    }

    private class DropMultipleMeasuresHelper extends DropMeasuresHelper {
        private final List<AVBaseMeasure> mMeasures;
        
        public DropMultipleMeasuresHelper(HCSSchema schema, AnalyticView av, 
                                          List<AVBaseMeasure> measures, 
                                          Database database) {
            super(database, schema);
            // Writes the outer action's analyticViewName, which actionPostProcess later uses to
            // build editor names.
            analyticViewName = av.getName();
            mMeasures = measures;
            //get copies of the original measures so that we can modify them
            AnalyticView avCopy =
            (AnalyticView)DBUtil.makeTemporaryCopy(av);
            // Removals are applied only to the copy, while the original view is kept alongside it
            // as the starting state.
            setOriginalAv(av);
            setUpdatedAv(avCopy);
            //initialize the parser for the analytic view
            initParser(analyticViewName);
            setDatabase(database);
            // Starts with an empty list of changed measures before doRemoveMeasures marks the
            // dependents.
            setChangedMeasures(new ArrayList<>());
        }
        

        @Override
        public String getTitle() {
            return HCSArb.get("DROP_MULTIPLE_CALCULATED_MEASURES_TITLE");
        }

        @Override
        protected void doRemoveMeasures() {
            // mMeasures holds objects from the original view, so each one is looked up by name in
            // the copy before it is removed.
            for (AVBaseMeasure measure : mMeasures) {
                //get the updated measure (the copy)
                AVCalculatedMeasure updatedMeasure =
                    getUpdatedAv().findCalculatedMeasure(measure.getName());
                //need to find dependencies for the current meaure and mark them as modified caclulated measures
                processObjectChanges(updatedMeasure);
                // Removal comes after processObjectChanges, so the dependents of each measure are
                // found while it still exists in the copy.
                getUpdatedAv().removeBaseMeasure(updatedMeasure);
            }
            //add the dependencies as modified objects
            removeDependencies();
        }
        

        @Override
        public Object getDependencies() {
            // The cache is recomputed whenever it is null or empty, so an empty result is computed
            // again on every call.
            if (dependencies == null || dependencies.isEmpty()) {
                List<AVBaseMeasure> allDependencies =
                    new ArrayList<AVBaseMeasure>();
                for (AVBaseMeasure measure : mMeasures) {
                    //check dependencies for the current measure
                    String measureName = measure.getName();

                    List<AVBaseMeasure>newDependencies =
                        CalcReferences.getDependencies(getSchema(),
                                                       analyticViewName, measureName,
                                                       getParser());
                    for (AVBaseMeasure baseMeasure : newDependencies) {
                        //only add unique dependencies;
                        if(!allDependencies.contains(baseMeasure)){
                            allDependencies.add(baseMeasure);
                        }
                    }
                }
                dependencies = allDependencies;
            }
            return dependencies;
        }

       
    }

}
