package oracle.hcs.av;

import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import oracle.hcs.HCSArb;
import oracle.hcs.actions.ConfirmDropMeasurePanel;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.panels.AVAggregationPanel;
import oracle.hcs.av.panels.AVDescriptionPanel;
import oracle.hcs.av.panels.AVGeneralPanel;
import oracle.hcs.av.panels.AVHierarchiesPanel;
import oracle.hcs.av.panels.AVMeasureAggregationPanel;
import oracle.hcs.av.panels.AVMeasureTableEditorPanel;
import oracle.hcs.av.panels.cache.AVMainCachePanel;
import oracle.hcs.db.BasePanelLibrary;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.HCSPanel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Panel library for the analytic view editor.
 */
public class AVPanelLibrary extends BasePanelLibrary {
    private static final String GENERAL = HCSArb.get("GENERAL.TITLE");
    private static final String MEASURES = HCSArb.get("MEASURES.TITLE");
    private static final String HIERARCHIES = HCSArb.get("HIERARCHIES_TITLE");
    private static final String MEASURES_AGGREGATION_RULES = HCSArb.get("MEASURE.AGGREGATION.RULES.TITLE");
    private static final String AGGREGATION_RULES = HCSArb.get("AGGREGATION_RULES_TITLE");
    private static final String DESCRIPTION = HCSArb.get("DESCRIPTIONS.TITLE");    
    private static final String CACHE_MEASURE_GROUPS= HCSArb.get("CACHE_MEASURE_GROUPS_TITLE");
    
    private Namespace namespace;

    private List<AVBaseMeasure> calculatedMeasuresToBeDropped;
    private Map<String, Stack<String>> renamedMeasures;
    private String schemaName;
    
    /**
     * Creates a new AVPanelLibrary object.
     */
    public AVPanelLibrary() {
        super("ANALYTIC VIEW");

        //-------------------------------------------------------------------------
        // Declare the panels that make up the AV wizard
        //-------------------------------------------------------------------------
        addPanel(GENERAL, AVGeneralPanel.class, "av_create_av_general");
        addPanel(MEASURES, 
                 AVMeasureTableEditorPanel.class, 
                 "av_create_av_measures").addChildNavigable(addPanel(MEASURES_AGGREGATION_RULES,
                                                                     
                                                                     AVMeasureAggregationPanel.class,
                                                                     "av_create_av_meas_agg_rules"));
        addPanel(HIERARCHIES, AVHierarchiesPanel.class, "av_create_av_hierarchies");
        addPanel(AGGREGATION_RULES, AVAggregationPanel.class, "av_create_av_agg_rules");
        addPanel(DESCRIPTION, AVDescriptionPanel.class, "av_descriptions");
        addPanel(CACHE_MEASURE_GROUPS, AVMainCachePanel.class, "av_cache_meas_groups");
        
        renamedMeasures = new HashMap<String,Stack<String>>();
    }

    @Override
    protected List<String> getTitles(DBObject original, DBObjectProvider provider, boolean includeAll) {
        // Titles in this order, which differs from the order the panels are added. The measure
        // aggregation rules panel is not listed because it is a child of the measures panel. The
        // arguments are ignored.
        List<String> titles = new ArrayList<String>();

        titles.add(GENERAL);
        titles.add(HIERARCHIES);
        titles.add(AGGREGATION_RULES);        
        titles.add(MEASURES);
        titles.add(DESCRIPTION);            
        titles.add(CACHE_MEASURE_GROUPS);
        return titles;
    }

    @Override
    protected List<String> getSimpleTitles() {
        List<String> titles = new ArrayList<String>();

        titles.add(GENERAL);
        titles.add(HIERARCHIES);
        titles.add(AGGREGATION_RULES);        
        titles.add(MEASURES);
        titles.add(DESCRIPTION);
        titles.add(CACHE_MEASURE_GROUPS);
        
        return titles;
    }

    @Override
    public String getCreateTitle() {
        return HCSArb.get("AV.CREATE.TITLE");
    }

    @Override
    public String getEditTitle() {
        return HCSArb.get("AV.EDIT.TITLE");
    }

    @Override
    public boolean canEditObject(DBObject original, DBObjectProvider provider) {
        return true;
    }

    @Override
    public Class<? extends Traversable> getHeader() {
        return HCSPanel.class;
    }

    @Override
    public Dimension getSize(boolean isNew) {
        // The same fixed size for create and edit.
        return new Dimension(800,600);
    }
    
    @Override
    public Navigable getDDLNavigable() {
        Navigable n = super.getDDLNavigable();        
        n.setHelpID("av_create_av_ddl");        
        return n;
    }
    /**
     * Starts a fresh rename history. Until this is called, renames are tracked across
     * reconciliations for the life of this library.
     */
    public void initReconcileDependencies(){
        renamedMeasures = new HashMap<String,Stack<String>>();
    }
    
    @Override
    public Map<String, Object> getProperties() {
        Map<String, Object> props = new HashMap<String, Object>();

        // Uses the namespace stored by the last shouldValidateOnExit call; it is null until that
        // method has run.
        props.put("dimensions", (List<Namespace>) getNamespace().get("dimensions"));

        return props;
    }
    
    @Override
    protected Namespace getNamespace() {
        return namespace;
    }
    
    @Override
    public boolean shouldValidateOnExit(BaseEditorPanel panel, Namespace source) {
        namespace = source;
        return super.shouldValidateOnExit(panel, source);
    }
    
    @Override
    protected HCSSyntaxType getObjectType() {
        return HCSSyntaxType.ANALYTIC_VIEW;  
    }
    
    @Override
    protected void addMetadataChanges(SystemObject originalObject, 
                                      Difference difference, 
                                      List<MetadataChange> metaChanges) {
        addMetadataChangesForDimensionalities(originalObject, difference, metaChanges);
        // Differences in consistentSolveSpec are reported as AV-level changes.
        addMetadataChanges(originalObject, "consistentSolveSpec", difference, metaChanges, 
                HCSSyntaxType.ANALYTIC_VIEW);
        
        addMetadataChanges(originalObject, "measures", difference, metaChanges, 
                HCSSyntaxType.MEASURE);
        addMetadataChanges(originalObject, "calculatedMeasures", difference, metaChanges, 
                HCSSyntaxType.MEASURE);
        // Runs last, so an AV-level entry added by any earlier step prevents a duplicate.
        addMetadataChangesForCacheMeasureGroups(originalObject,difference, metaChanges);
    }
    
    /**
     * Add metadata changes for the dimensionalites
     * 
     * @param originalObject the original system object
     * @param difference the difference of the original and updated objects
     * @param metaChanges a list containing the meta data changes
     */
    private void addMetadataChangesForDimensionalities(SystemObject originalObject, 
                                                       Difference difference, 
                                                       List<MetadataChange> metaChanges) {
        // If an AV-level change is already in the list, no second ANALYTIC_VIEW entry is added.
        // The loop below adds at most one entry, stopping at the first changed dimensionality.
        for (MetadataChange metaChange : metaChanges) {
            if (metaChange.getObjectType().equals(HCSSyntaxType.ANALYTIC_VIEW)) {
                return;
            }
        }
        
        Difference dims = difference.getChildDifference("dimensions", false);
        for (Difference diff : dims.getChildren()) {
            if (!diff.isSame()) {
                metaChanges.add(new MetadataChange(originalObject.getName(), originalObject.getName(), 
                        HCSSyntaxType.ANALYTIC_VIEW));
                break;
            }
        }
    }
    
    private void addMetadataChangesForCacheMeasureGroups(SystemObject originalObject, 
                                                         Difference difference, 
                                                         List<MetadataChange> metaChanges) { 
        // Same rule as for dimensionalities: at most one ANALYTIC_VIEW entry.
        for (MetadataChange metaChange : metaChanges) {
            if (metaChange.getObjectType().equals(HCSSyntaxType.ANALYTIC_VIEW)) {
                return;
            }
        }
        
        Difference caches = difference.getChildDifference("cacheMeasureGroups", false);
        for (Difference diff : caches.getChildren()) {
            if (!diff.isSame()) {
                metaChanges.add(new MetadataChange(originalObject.getName(), originalObject.getName(), 
                        HCSSyntaxType.ANALYTIC_VIEW));
                break;
            }
        }
    }
    
    
    @Override
    protected boolean containsChanges(List<MetadataChange> metaChanges, 
                                      HCSSyntaxType type) {
        boolean other = false;
        for (MetadataChange metaChange : metaChanges) {
            // MEASURE changes never count. The result is true only when an entry of another
            // requested type is present, so asking for MEASURE always gives false.
            if (metaChange.getObjectType().equals(type) && !type.equals(HCSSyntaxType.MEASURE)) {
                other = true;
            }
        }
        
        return other;
    }
    
    @Override
    public void commitToProvider(DBEditorConfig config) { 
        AnalyticView av1 = (AnalyticView)config.getUpdatedObject();
        boolean forceCreation = av1.isForceCreate();

        // The drop list comes from reconcileDependencies. The user must confirm the drops before
        // any validation or commit. Declining or closing the dialog marks the edit cancelled.
        if (calculatedMeasuresToBeDropped!=null && calculatedMeasuresToBeDropped.size()>0){
            ConfirmDropMeasurePanel confirmPanel = new ConfirmDropMeasurePanel(calculatedMeasuresToBeDropped, schemaName);
            int dropConfirmed = JOptionPane.showConfirmDialog(Ide.getMainWindow(), confirmPanel, getEditTitle(), JOptionPane.YES_NO_OPTION);

            if(dropConfirmed != JOptionPane.YES_OPTION){
                config.setResult(DBEditorConfig.Result.CANCELLED);
                return;
            }
        }
        
        // Validate the source table unless this is a forced save.
        if (!forceCreation && !isSourceValid(config)) {
            showErrorMessage(HCSArb.format("VALIDATION_ERROR_INVALID_SOURCE_TABLE", getType()), 
                        HCSArb.getString("VALIDATION_ERROR_AV_INVALID_SOURCE_TABLE"));
            
            return;
        }
        
        // A measure must be specified for an AV        
        if (av1.getMeasures().length == 0) {
            showErrorMessage(HCSArb.format("VALIDATION_ERROR_INVALID_SOURCE_TABLE", getType()), 
                        HCSArb.get("AV_VALIDATE_MEASURES_ERROR"));
            return;
        }
        
        // Reached only when drops are confirmed, the source is valid or the save is forced, and at
        // least one measure exists.
        super.commitToProvider(config);
    }
    
    /**
     * Return the fully-qualified name of the source table
     * 
     * @param createdObject source schema object
     * @return fully-qualified name of the source table
     */
    @Override
    protected String getSourceQualifiedName(AbstractSchemaObjectWithDesc createdObject) {
        String source = null;
        AnalyticView av = (AnalyticView)createdObject;
        String schema = createdObject.getSchema().getName();
        String tableOwner = av.getavSourceTableOwner();
        // The owner is compared case-sensitively with the AV's schema, and only a different owner
        // qualifies the name. Example: an AV in SH with owner SH gives SALES; owner OTHER gives
        // OTHER.SALES.
        if (tableOwner.equals(schema)) {
            source = av.getavSourceTable();
        } else {
            source = tableOwner + "."+av.getavSourceTable();
        }
        
        return source;
    }
    
    /**
     * Add a MetadataChange object to the list of metadata changes if a change
     * has been made
     * 
     * @param originalObject original system object
     * @param updatedObject updated system object
     * @param metaChanges a list containing the meta data changes
     */
    @Override
    protected void addParentObjectChanges(SystemObject originalObject, 
                                          SystemObject updatedObject, 
                                          List<MetadataChange> metaChanges) {
        //-------------------------------------------------------------------------
        // Check if the name has changed
        //-------------------------------------------------------------------------
        AnalyticView av1 = (AnalyticView)originalObject;
        String measure1 = av1.getDefaultMeasure();
       AnalyticView av = (AnalyticView)updatedObject;
      String measure2 = av.getDefaultMeasure();
        // Names are compared ignoring case, so a case-only change is not recorded as a RENAME. A
        // default-measure change gets its own entry only when the name is unchanged.
        if (!originalObject.getName().equalsIgnoreCase(updatedObject.getName())) {
            metaChanges.add(new MetadataChange(av1.getName(), av.getName(), getObjectType(), "RENAME"));
        } else if (!measure1.equals(measure2)) {
            metaChanges.add(new MetadataChange(updatedObject.getName(), updatedObject.getName(), getObjectType()));
        }
    }
    
    /**
     * This method overrides the parent implementation in order to load the AVCalculatedMeasure objects
     * of the original AV before reconciling their expressions with the changes of this AV.
     * @param provider
     * @param original
     * @param modified 
     */
    @Override
    public void reconcileDependencies(Database provider, SystemObject original, SystemObject modified) {
        AnalyticView origAV = (AnalyticView)original;
        schemaName = origAV.getSchema().getName();
        AnalyticView updatedAV = (AnalyticView)modified;
        boolean forceSave = updatedAV.isForceCreate();
        // A new list on every call, so drops marked by an earlier reconciliation are forgotten.
        calculatedMeasuresToBeDropped = new ArrayList<AVBaseMeasure>();
        //add calcs from orig to update
        updatedAV.removeAllCalculatedMeasures();
        reloadCalcsFromOrigAV(origAV, updatedAV);
        
        // Runs before the base-measure pass, which works on the calculated measures the AV holds
        // after this pass.
        reconcileCalcExpressionsWithDimsAndHiers(provider, origAV, updatedAV);
        reconcileCalcExpressionsWithMeasures(provider, origAV, updatedAV);
    }

    private void reloadCalcsFromOrigAV(AnalyticView orig, AnalyticView update){
        AVCalculatedMeasure currCalcs[] = orig.getCalculatedMeasures();
        List<AVCalculatedMeasure> updatedMeasures = new ArrayList<AVCalculatedMeasure>();
        for (AVCalculatedMeasure currCalc:currCalcs){
            updatedMeasures.add(currCalc);
        }
        // The array is new, but its elements are the original AV's calculated measure objects.
        update.setCalculatedMeasures((AVCalculatedMeasure[])updatedMeasures.toArray(new AVCalculatedMeasure[updatedMeasures.size()]));
    }
    /**
     * This method reconciles the measure expressions of the calculated measures as per the changes 
     * to dimensionality in the Analytic View being edited.  It will drop a calculated measure if it
     * references a dimensionality component that was removed from the AV being edited and will rename
     * the dimensionality prefix of the measure expressions if one or both of the aliases has been
     * changed.  This method delegates the actual handling of the dimension and hierarchy changes to 
     * child methods dropCalculatedMeasuresByHierarchy and reconcileCalcExpressions.
     * @param provider
     * @param orig
     * @param update 
     */
    private void reconcileCalcExpressionsWithDimsAndHiers(Database provider, AnalyticView orig, AnalyticView update){
        DBObjectProvider dbProvider = (DBObjectProvider)provider;
        Difference diff = null;
        AVDimensionality origDim = null;
        AVDimensionality updateDim = null;
        Difference childDims = null;

        if ( orig != null ){
            diff = dbProvider.getDiffEngine().difference(orig, update);
            childDims = diff.getChildDifference("dimensions", false);

            for (Difference dim1:childDims.getChildren()){
                if (!dim1.isSame()) {
                    origDim = (AVDimensionality)dim1.getOriginalObject();
                    updateDim = (AVDimensionality)dim1.getUpdatedObject();   
                    // A leaf difference is an added or removed dimensionality, and only removal is
                    // handled. A removal is detected by the alias no longer being found in the
                    // update, and then every calculated measure that references any of its
                    // hierarchies is dropped.
                    if ( dim1.isLeaf() ){  //add or remove
                        if(origDim!=null){ //original has the dim, has updated removed it ?
                            String dimAlias = origDim.getDimensionAlias();
                            boolean removedDim = (update.findDimensionalityForAlias(dimAlias)==null);
                            if (removedDim){  //has been removed in the update 
                                AVHierarchy hiers[] = origDim.getHierarchies();
                                for (AVHierarchy hier:hiers){
                                    String hierName  = hier.getHierarchyAlias();
                                    // Paths use the original alias because the expressions still
                                    // carry the original names.
                                    dropCalculatedMeasuresByHierarchy(dbProvider, update, dimAlias, hierName);
                                }
                            }    
                        }                        
                    }else{
                        String origAlias = null;
                        String newAlias = null;
                        Difference childDiffs = null;
                        boolean aliasSame = true;
                        boolean hierarchySame = true;
                        // Records whether a dimensionAlias leaf or the hierarchies list changed.
                        // origAlias, newAlias and the hierarchies difference are captured whether
                        // or not they changed.
                        for (Difference d:dim1.getChildren()){
                            if(!d.isSame()){
                                if(d.isLeaf()){                                    
                                    if(d.getPropertyName().equalsIgnoreCase("dimensionAlias")){
                                        aliasSame = false;
                                    }
                                }
                                if(d.getPropertyName().equalsIgnoreCase("hierarchies")){
                                    hierarchySame = false;
                                }
                            }
                            //get the child that gave rise to the parent not same                            
                            if(d.isLeaf() &&d.getPropertyName().equalsIgnoreCase("dimensionAlias")){
                                origAlias = String.valueOf(d.getOriginalObject());
                                newAlias = String.valueOf(d.getUpdatedObject());
                            }
                            if(d.getPropertyName().equalsIgnoreCase("hierarchies")){
                                childDiffs = dim1.getChildDifference("hierarchies", false);
                            }
                        }//end for
                        // Other changes to the dimensionality leave the calculated expressions
                        // untouched.
                        if(aliasSame && hierarchySame){
                            continue;
                        }else{                        
                            reconcileCalcExpressions(dbProvider, update, updateDim, origAlias, newAlias, childDiffs);     
                        }                        
                    }
                }
            }
        }
        
    }
    
    /**
     * This method reconciles the measure expressions of assigned calculated measures, if 
     * the dimension alias has been modified in the Analytics view or if hierarchies have 
     * been dropped or renamed.  If the hierarchy being dropped or renamed is referenced 
     * within any calcs, it removes them from the AV being edited and keeps a reference 
     * to them to be dropped in the actual AV and provides a UI warning dialog to the 
     * user highlighting that these calculated measures will be dropped. For this it 
     * uses instance variable (calculatedMeasuresToBeDropped), which is also called by 
     * other methods and reused.
     * The updated Dimension, the original and new dimension aliases and the Difference 
     * object of the hierarchies are passed in, so that the method can read the details 
     * of each and handle accordingly
     * @param provider
     * @param av
     * @param updateDim
     * @param origDimAlias
     * @param newDimAlias
     * @param dimFacet
     */
    private void reconcileCalcExpressions(DBObjectProvider provider, 
                                          AnalyticView av,
                                          AVDimensionality updateDim, 
                                          String origDimAlias, 
                                          String newDimAlias,
                                          Difference dimFacet){
        try{
            // sameAlias is computed once, from the aliases as passed in, before they are converted
            // to external names.
            boolean sameAlias = origDimAlias.equals(newDimAlias);
    
            for (Difference d:dimFacet.getChildren()){
                 if(!d.isSame()){
                     // A leaf hierarchy difference is an added or removed hierarchy. Only one with
                     // an original object whose alias is gone from the updated dimensionality
                     // leads to drops, and the path is built with the original dimension alias.
                     if (d.isLeaf()){
                         AVHierarchy obj = (AVHierarchy)d.getOriginalObject();
                         if (obj != null ){
                             //check if the alias exists in the update
                             String hierAlias = obj.getHierarchyAlias();
                             boolean hierMissingInUpdate = updateDim.findHierarchyByAlias(hierAlias)==null;
                             if(hierMissingInUpdate){
                                 // Update has deleted this hierarchy. Find and drop dependent calculated measures,
                                 // which is done by dropCalculatedMeasuresByHierarchy method
                                 dropCalculatedMeasuresByHierarchy(provider, av, origDimAlias, hierAlias);                             
                             }                             
                         }                       
                         
                     }else{
                         String oldHierarchyName = null;
                         String newHierarchyName = null;
                         boolean sameHierarchyName = true;  //if alias has been changed 
                         boolean hierarchyExcluded = false; //background hierarchy
                         for (Difference d1:d.getChildren()){
                             if (!d1.isSame()){
                                 if(d1.isLeaf() && d1.getPropertyName().equalsIgnoreCase("hierarchyAlias")){
                                     sameHierarchyName = false;
                                 }                                 
                                 // Looks in the hierarchy's properties for hierarchyIncludedInAV
                                 // changed to false, which marks the hierarchy as excluded from
                                 // the AV.
                                 if(d1.getPropertyName().equalsIgnoreCase("properties")){
                                     Difference propsDiffs = d.getChildDifference("properties", false);
                                     for (Difference pDiff:propsDiffs.getChildren()){
                                         if (!pDiff.isSame()){
                                             if(pDiff.isLeaf() && 
                                                pDiff.getPropertyName().equalsIgnoreCase("hierarchyIncludedInAV")){
                                                 String currVal = String.valueOf(pDiff.getUpdatedObject());
                                                 if (currVal.equalsIgnoreCase("false")){
                                                     hierarchyExcluded = true;
                                                 }                                                 
                                             }
                                         }
                                     }
                                 }
                             } 
                             if(d1.isLeaf() && d1.getPropertyName().equalsIgnoreCase("hierarchyAlias")){
                                 oldHierarchyName = String.valueOf(d1.getOriginalObject());
                                 newHierarchyName = String.valueOf(d1.getUpdatedObject());                                 
                             }                             
                         }
                         // An excluded hierarchy is never renamed in expressions. Its calculated
                         // measures are dropped only if its old alias is also absent from the
                         // updated dimensionality. oldHierarchyName is set only when the hierarchy
                         // has a hierarchyAlias leaf child.
                         if(hierarchyExcluded){
                             if(updateDim.findHierarchyByAlias(oldHierarchyName)==null){
                                 dropCalculatedMeasuresByHierarchy(provider, av, origDimAlias, oldHierarchyName);
                             }
                             continue;
                         } else if(sameHierarchyName && sameAlias) {
                             continue;  
                         } else {  //rename of hierarchy or dimension                         
                             // The parameters are reassigned to external form, so later iterations
                             // of the loop work with aliases already converted.
                             origDimAlias = provider.getExternalName(origDimAlias);
                             oldHierarchyName = provider.getExternalName(oldHierarchyName);
                             newDimAlias = provider.getExternalName(newDimAlias);                             
                             newHierarchyName = provider.getExternalName(newHierarchyName);
                             
                             // Example: dimension alias TIME renamed to T, with hierarchy CAL
                             // unchanged, gives oldPath TIME.CAL and newPath T.CAL. Equal paths
                             // leave nothing to rewrite.
                             String oldPath = String.format("%s.%s", origDimAlias, oldHierarchyName);
                             String newPath = String.format("%s.%s", newDimAlias, newHierarchyName);
                             if (!oldPath.equals(newPath)){
                                 List<AVBaseMeasure> calculatedMeasuresAV = new ArrayList<>(av.getCalculatedMeasuresList());
                                 for (AVBaseMeasure baseCalc:calculatedMeasuresAV){
                                     AVCalculatedMeasure calc = (AVCalculatedMeasure) baseCalc;
                                     String measureExpression = calc.getExpression();                                 
                                     // The lookarounds stop the path from matching inside a longer
                                     // identifier. Pattern.quote makes the dot literal, and
                                     // quoteReplacement keeps a $ or \ in the new path from being
                                     // read as a group reference. Example: replacing TIME.CAL with
                                     // T.CAL changes TIME.CAL but not TIME.CALENDAR or XTIME.CAL.
                                     measureExpression = measureExpression.replaceAll("(?<!\\w)"+Pattern.quote(oldPath)+"(?!\\w)", Matcher.quoteReplacement(newPath));
                                     calc.setMeasureExpression(measureExpression);
                                 }
                             }                              
                         }                          
                     }                 
                }else{
                     //parents are the same namely UniqueName, DimensionAlias etc 
                     //However the dimension name may have been changed, yet all other may be the same
                     //Therefore the child facet ie hierarchies would be the same
                     //In this case the dimension name needs to be changed in the measures only.
                    if (!sameAlias){
                        origDimAlias = provider.getExternalName(origDimAlias);
                        
                        //Let's crack all the hierarchies and find updated measures
                        newDimAlias = provider.getExternalName(newDimAlias);
                        // The hierarchy is unchanged and only the dimension alias differs, so
                        // every hierarchy of the dimensionality gets its prefix rewritten. This
                        // block runs once for each unchanged hierarchy difference.
                        AVHierarchy origHierarchiesForDim[] = updateDim.getHierarchies();
                        List<AVBaseMeasure> calculatedMeasuresAV = new ArrayList<>(av.getCalculatedMeasuresList());
                        
                        for (AVHierarchy aHier:origHierarchiesForDim){
                            String hierAlias = provider.getExternalName(aHier.getHierarchyAlias());
                            String oldPath = String.format("%s.%s", origDimAlias,   hierAlias);
                            String newPath = String.format("%s.%s", newDimAlias,   hierAlias);
                            for (AVBaseMeasure baseCalc:calculatedMeasuresAV){
                                AVCalculatedMeasure calc = (AVCalculatedMeasure) baseCalc;
                                String measureExpression = calc.getExpression();
                                measureExpression = measureExpression.replaceAll("(?<!\\w)"+Pattern.quote(oldPath)+"(?!\\w)", Matcher.quoteReplacement(newPath));
                                calc.setMeasureExpression(measureExpression);                                
                             }                            
                         }
                    }
                 } //else for leaf
             }// end each child difference of dimension
        } catch (Exception e){
            // Any exception in the reconciliation is logged at SEVERE, with the top stack frame as
            // the message. Rewrites and drops already made stay in place, and the remaining
            // hierarchy differences are skipped.
            String eMessage = e.getStackTrace()[0].toString();
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, eMessage, e);            
        }               
    }
    
    /**
     * This method drops any calculated measures, which have a dependency on the hierarchy
     * that is being deleted or renamed. It does this by finding in the measure expression
     * the occurrence of the dimensionAlias.hierarchyAlias pattern.
     * @param provider
     * @param av
     * @param dimAlias
     * @param hierarchyName
     */
    private void dropCalculatedMeasuresByHierarchy(
                                 DBObjectProvider provider, AnalyticView av,
                                 String dimAlias, String hierarchyName){
        
        //substitution is always based on external name
            dimAlias = provider.getExternalName(dimAlias);
            hierarchyName = provider.getExternalName(hierarchyName);
            
            String combinedName = String.format("%s.%s", dimAlias, hierarchyName);
        // Iterates a snapshot taken before the AV's calculated measures are replaced below.
        List<AVBaseMeasure> calculatedMeasuresAV = new ArrayList<>(av.getCalculatedMeasuresList());
        
        List<AVCalculatedMeasure> remainingList = new ArrayList<AVCalculatedMeasure>();
        
        for (AVBaseMeasure baseCalc:calculatedMeasuresAV){            
            // Matches the dimension.hierarchy path only as a whole identifier. TIME.CAL is found
            // in TIME.CAL.LEVEL but not in TIME.CALENDAR.
            String regex = "(?<!\\w)" + Pattern.quote(combinedName) + "(?!\\w)";
            AVCalculatedMeasure calc = (AVCalculatedMeasure)baseCalc;
            String measureExpression = calc.getExpression();                                 
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(measureExpression);
            // A calculated measure that references the path moves to
            // calculatedMeasuresToBeDropped, which commitToProvider asks the user to confirm. The
            // rest are kept in their order.
            if (m.find()){
                 calculatedMeasuresToBeDropped.add(calc);                              
            }else{
                remainingList.add(calc);  //copy 
            }            
        }
        
        av.setCalculatedMeasures((AVCalculatedMeasure[]) remainingList.toArray(new AVCalculatedMeasure[remainingList.size()]));        
    }
    
    /**
     * This method reconciles the measure expression of a calculated measure if one of the base measures 
     * has been changed through renaming, or been deleted.  The subject base measure is cracked for it's
     * updated object if it was changed and substitution is performed.
     * @param db
     * @param origAV
     * @param updateAV
     */
    private void reconcileCalcExpressionsWithMeasures(Database db, AnalyticView origAV, AnalyticView updateAV){
        DBObjectProvider provider = (DBObjectProvider)db;
        
        List calculatedMeasuresAV =  updateAV.getCalculatedMeasuresList();
        
        Difference diff = null;
        AVMeasure origMeasure = null;
        AVMeasure updatedMeasure = null;
        
        if (origAV != null){
            diff = provider.getDiffEngine().difference(origAV, updateAV);
            Difference childMeasures = diff.getChildDifference("measures", false);
            
            for (Difference d:childMeasures.getChildren()){
                origMeasure = (AVMeasure)d.getOriginalObject();
                updatedMeasure = (AVMeasure)d.getUpdatedObject();
                
                if(!d.isSame()){                    
                    // A leaf with no updated object is a removed measure, and calculated measures
                    // that reference it are dropped. A leaf with no original object is an added
                    // measure and needs nothing.
                    if (d.isLeaf()){  //leaf could be four types of add, remove, modify, rename
                        if(updatedMeasure==null){ //considering this to be a remove
                            dropCalculatedMeasuresByMeasure(updateAV, origMeasure.getName());
                        } 
                    }else{//parent node modify, rename i.e. name, aggregationRule,..
                        String origName = null;
                        String newName = null;
                        for (Difference avMeasureChildDiff:d.getChildren()){
                            if (!avMeasureChildDiff.isSame()){
                                if(avMeasureChildDiff.isLeaf() && 
                                   avMeasureChildDiff.getPropertyName().equalsIgnoreCase("name")){
                                    origName = String.valueOf(avMeasureChildDiff.getOriginalObject());
                                    newName = String.valueOf(avMeasureChildDiff.getUpdatedObject());
                                    // The first rename seen for a measure seeds its stack with the
                                    // original name, the name the expressions hold before any
                                    // rewrite.
                                    if (!renamedMeasures.containsKey(origName)){
                                        Stack<String> renamedStack = new Stack<String>();
                                        renamedStack.push(origName);
                                        renamedMeasures.put(origName, renamedStack);
                                    }
                                }//if                                
                            }//if
                        }//for
                        // Only a name change rewrites expressions. Changes to other measure
                        // properties, such as the aggregation rule, do not.
                        if(origName!=null) {
                            replaceCalculatedMeasuresExpressions(calculatedMeasuresAV, origName, newName, provider);
                        }
                    }//else
                    continue;
                }else{
                    String oldName = origMeasure.getName();
                    String newName = updatedMeasure.getName();
                    // The diff is the same, yet the measure is in the map: it was renamed earlier
                    // in this session and has been given its original name back. The expressions
                    // still hold the interim name, so they are rewritten to this one.
                    if (renamedMeasures.containsKey(oldName) && oldName.equals(newName)){
                        //Measure renamed to either original name or previous level name
                        //Therefore expression for that measure should be changed.
                        replaceCalculatedMeasuresExpressions(calculatedMeasuresAV,
                                                                 oldName, 
                                                                 newName, 
                                                                 provider);
                    }
                }//else for parent
            }//for measure
        }        
    }

    private void replaceCalculatedMeasuresExpressions(List<AVCalculatedMeasure> calculatedMeasures, 
                                  String measureToFind, 
                                  String replaceWith, 
                                  DBObjectProvider provider){
        // The stack holds the name the calculated expressions were last rewritten to, keyed by the
        // measure's original name. Callers only pass a key already in the map. Popping here and
        // pushing the new name below keeps one entry, so renaming A to B and then to C rewrites B
        // to C rather than A to C, and renaming back to A rewrites C to A.
        Stack<String> renameStack = renamedMeasures.get(measureToFind);
        
        String origRenameName = "";
        if(!renameStack.isEmpty()){
            origRenameName = renameStack.pop();
        }
        // Both names are compared and substituted in external form, as all substitutions in this
        // class are.
        origRenameName = provider.getExternalName(origRenameName);
        
        String newName = provider.getExternalName(replaceWith);
       
        // Equal names skip the rewrite, but the stack is still updated below.
        if(!origRenameName.equals(newName)){
            for (AVBaseMeasure baseMeasure:calculatedMeasures){
                AVCalculatedMeasure calc = (AVCalculatedMeasure)baseMeasure;
                String measureExpr = calc.getExpression();
                
                if (UIStringUtils.isQuotedName(origRenameName)){
                    // A quoted name is replaced literally wherever it appears, with no
                    // word-boundary or quote check.
                    measureExpr = measureExpr.replaceAll(Pattern.quote(origRenameName), Matcher.quoteReplacement(newName));
                }else{
                    // For an unquoted name, the quoted form "SALES" is replaced first. Unlike the
                    // regex below, this replacement is case-sensitive and also applies inside
                    // literals.
                    measureExpr = measureExpr.replaceAll(Pattern.quote("\"" + origRenameName + "\""), Matcher.quoteReplacement(newName));
                    // Replace whole-word occurrences that are not inside quotes
                    String regex = "\\b(?iu)" + Pattern.quote(origRenameName) + "\\b(?=(?:[^\"']*(\"|')[^\"']*\\1)*[^\"']*$)";
                    measureExpr = measureExpr.replaceAll(regex, Matcher.quoteReplacement(newName));
                }
                calc.setMeasureExpression(measureExpr);
            } // for level three
        }// if
        // A quoted name goes back on the stack in internal form, the same form as the names read
        // from the diff, because the next call converts the popped value with getExternalName
        // again.
        if (UIStringUtils.isQuotedName(newName)){
            newName = provider.getInternalName(newName);
        }
        renameStack.push(newName);
        renamedMeasures.put(measureToFind, renameStack);
    }
    
    private void dropCalculatedMeasuresByMeasure(AnalyticView av, String measureName){
        List<AVBaseMeasure> calculatedMeasuresAV = new ArrayList<>(av.getCalculatedMeasuresList());
        List<AVCalculatedMeasure> remainingList = new ArrayList<AVCalculatedMeasure>();
            
        for (AVBaseMeasure baseCalc:calculatedMeasuresAV){            
            // Plain word boundaries, case-sensitive. Dropping SALES matches SALES * 2 but not
            // SALES_LY or AVG_SALES, since the underscore is a word character.
            String regex = "\\b" + Pattern.quote(measureName) + "\\b";
            
            AVCalculatedMeasure calc = (AVCalculatedMeasure)baseCalc;
            String measureExpression = calc.getExpression();                                 
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(measureExpression);
            if (m.find()){
                 calculatedMeasuresToBeDropped.add(calc);                              
            }else{
                remainingList.add(calc);  //copy 
            }// else            
        }//for
        av.setCalculatedMeasures((AVCalculatedMeasure[]) remainingList.toArray(new AVCalculatedMeasure[remainingList.size()]));        
    }

    
    @Override
    public void showForceCreateWarning(Window parent) {
        MessageDialog.information(parent, HCSArb.getString("AV_FORCE_WARNING_MSG"), 
                                  HCSArb.getString("FORCE_WARNING_TITLE"), null);
    }
}
