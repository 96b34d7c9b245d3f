/*
 * Renames one or more base measures of an analytic view chosen in the navigator. setSelection must
 * be called first. getHelper then gets the view name from the first selected node, loads the view
 * from the schema, finds each selected measure in a temporary copy, and builds a
 * RenameMeasuresHelper over those measures. If any lookup throws, the measure list becomes null,
 * and then neither a helper nor a confirmation panel is made. The confirmation panel gets the same
 * measure list as the helper, and actionPostProcess refreshes the navigator under the view name
 * found during selection.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.model.Node;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;

public class RenameMeasuresAction extends AbstractModifyHCSObjectAction {

    // Variables
    private String analyticViewName;
    
    // Constants
    private static final String ANALYTIC_VIEW_TYPE = "ANALYTIC VIEW";
    public static final String ANALYTIC_VIEW_NAME = "ANALYTIC_VIEW_NAME";
    private static final String HELP_ID = "av_rename_measures";
    private static final Logger LOG = Logger.getLogger(RenameMeasuresAction.class.getName());

    private HCSSchema schema;
    private DBObjectProvider prov;
    private List<DBObject> selection;
    private AnalyticView analyticView;
    /**
     * A temporary copy of the schema's view; the selected measures are taken from the copy, so the
     * cached analyticView is not changed by edits.
     */
    private AnalyticView updatedAnalyticView;
    private List<AVBaseMeasure> measures;
    private Database db;

    @Override
    protected AlterHCSObjectHelper getHelper() {
        initMeasureSelection();

        // Requires a non-empty selection, since get(0) throws on an empty list.
        db = selection.get(0).getDatabase();
        prov = db;

        // measures is null only after a failed lookup; an empty list, meaning nothing was found,
        // still produces a helper.
        if (measures != null) {
            actionHelper = createRenameHelper();
        }
        else {
            actionHelper = null;
        }

        return actionHelper;
    }

    protected AlterHCSObjectHelper createRenameHelper() {
        return new RenameMeasuresHelper(schema, analyticView, measures, db);
    }
    
    protected AnalyticView getAnalyticView() {
        return analyticView;
    }

    protected AnalyticView getUpdatedAnalyticView() {
        return updatedAnalyticView;
    }

    protected List<AVBaseMeasure> getMeasures() {
        return measures;
    }

    protected Database getDatabase() {
        return db;
    }

    protected DBObjectProvider getProvider() {
        return prov;
    }

    private void initMeasureSelection() {
        measures = new ArrayList<AVBaseMeasure> ();

        for (DBObject obj : selection) {
            // The view name always comes from the first selected node, so every selected measure
            // is looked up in that one view.
            analyticViewName = getAVName();
            try {
                schema = getSchema();

                analyticView = schema.findAV(analyticViewName);
                updatedAnalyticView = (AnalyticView) DBUtil.makeTemporaryCopy(analyticView);

                String edittedMeasureName = getMeasureName(obj);
                AVBaseMeasure measure = updatedAnalyticView.findBaseMeasure(edittedMeasureName);

                // A selected measure that the view copy does not contain is skipped without an
                // error.
                if (measure != null) {
                    measures.add(measure);
                }
            }
            catch (Exception e) {
                LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
                // A failure discards every measure collected so far and stops the loop, which
                // makes getHelper return null.
                measures = null;
                break;
            }
        }
    }
    
    private String getAVName() {
        String analyticViewName = null;
        analyticViewName = getAVName(selection.get(0));  
        
        return analyticViewName;
    }

    private String getAVName(DBObject obj) {
        
        String analyticViewName = null;
        
        Node node = obj.getNode();

        // Only these two node kinds carry the view name; for any other node it stays null.
        if (node instanceof CalculatedMeasureNode) {
            analyticViewName = (String)((CalculatedMeasureNode)node).getProperty(ANALYTIC_VIEW_NAME);
        } else if ((Object) node instanceof ObjectNode) {
            analyticViewName = (String)((ObjectNode)(Object)node).getProperty(ANALYTIC_VIEW_NAME);
        }        

        return analyticViewName;        
    }

    private String getMeasureName() {
        String measureName = null;
        measureName = getMeasureName(selection.get(0));
        
        return measureName;        
    }

    private String getMeasureName(DBObject obj) {
        
        String measureName = null;
        Node node = obj.getNode();
        
        if (node instanceof CalculatedMeasureNode) {
            measureName = (String)((CalculatedMeasureNode)node).getProperty("MEASURE_NAME");
        } else {
            // Plain nodes supply the measure name through their data, so null data gives the
            // string "null".
            measureName = String.valueOf((Object) node.getData());
        }
        
        return measureName;        
    }
    
    public void setSelection(List<DBObject> selection) {
        this.selection = selection;
    }
    
    @Override 
    protected String getParentObjectName() {
        return getAVName();
    }
    
    @Override 
    protected String getParentObjectType() {
        return ANALYTIC_VIEW_TYPE; //$NON-NLS-1$
    }   

    @Override
    protected String getObjectName() {
        // With several measures selected, only the first one names the action.
        return getMeasureName();
    }

    @Override
    protected String getTitle(String objectName) {
        return HCSArb.format("RENAME_MEASURES_TITLE", objectName);
    }

    @Override
    protected String getProgressMessage() {
        return HCSArb.getString("RENAME_MEASURE_ACTION_PROGRESSBAR_TITLE") ;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override 
    protected ActionConfirmPanel getConfirmationPanel() {
        ConfirmRenameMeasurePanel panel = null;
        
        // A panel exists only when getHelper built a helper; otherwise null is returned.
        if (measures != null && actionHelper != null) {
            panel = new ConfirmRenameMeasurePanel(prov, analyticView, measures);
        }
        
        return panel;
    }

    @Override
    protected void actionPostProcess() {
        
        DBObject obj = selection.get(0);
        String avName = analyticViewName;
        refreshNavigator(obj, avName);
    }

    @Override
    protected String getHelpID() {
        return HELP_ID;
    }
    
    @Override
    protected boolean isVisibleForceCreateCheckBox() {
        // The checkbox value reaches RenameMeasuresHelper.setForceCreate, which applies it to the
        // updated view only.
        return true;
    }
}
