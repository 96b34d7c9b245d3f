/*
 * Applies measure renames to a copy of an analytic view and rewrites the calculated measures that
 * refer to renamed ones. The constructor makes a force-create copy as the original view, a second
 * copy as the updated view, and an index of the edited measures under the names they had at
 * construction. modifyObjects runs doRenameMeasures, which renames matching base measures in the
 * updated view and moves the default measure if needed. It then collects dependents through
 * CalcReferences and textually replaces old names in their expressions. Each old and new name
 * touched is recorded with addChangedMeasure.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.CalcReferences;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.util.NameProvider;
import oracle.hcs.util.UIStringUtils;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;

public class RenameMeasuresHelper extends DDLBasedBaseMeasureActionsHelper {
    
	/**
	 * Collected once; getDependencies fills it only when it is null or empty, so later runs reuse
	 * the first result.
	 */
	protected List<AVBaseMeasure> dependencies;
    protected String analyticViewName;

    private List<AVBaseMeasure> measures;
    /**
     * Keys are the names at construction, before the table edits the measures, so each key is an
     * original name and its value later carries the edited name. After doRenameMeasures, the map
     * is keyed by edited names.
     */
    private Map<String, AVBaseMeasure> renameMeasuresMap;
    
    public RenameMeasuresHelper() {
        super(null, null);
    }
    
    public RenameMeasuresHelper(HCSSchema schema, AnalyticView analyticView, List<AVBaseMeasure> measures, Database db) {
    	super(db, schema);
    	
    	setOriginalAv((AnalyticView) DBUtil.makeTemporaryCopy(analyticView));
    	// The updated view is copied from this one, so it also starts with force-create set until
    	// setForceCreate changes it.
    	getOrigAv().setForceCreate(true);
    	setUpdatedAv((AnalyticView) DBUtil.makeTemporaryCopy(getOrigAv()));
    	
        this.measures = measures;
        analyticViewName = analyticView.getName();
        
        // Prepares the parser that CalcReferences uses to find measure references in this view.
        initParser(analyticViewName);
        
        renameMeasuresMap = new HashMap<String, AVBaseMeasure> ();
        for (AVBaseMeasure measure : measures) {
            String editedMeasureName = measure.getName();
            renameMeasuresMap.put(editedMeasureName, measure);
        }
    }

    @Override
    public String getTitle() {
        return HCSArb.get("RENAME_MEASURES_TITLE");
    }

    protected void setDependencies(List<AVBaseMeasure> dependencies) {
    	this.dependencies = dependencies;
    }

    @Override
    public Object getDependencies() {
        return dependencies;
    }
    
    protected void doRenameMeasures() {
    	List<String> originalMeasureNames = new ArrayList<String>();
    	Map<String, AVBaseMeasure> updatedRenamedMeasureMap = new HashMap<String, AVBaseMeasure>();
    	
    	for (String originalNameKey : renameMeasuresMap.keySet()){
    		
    		// Looked up by the original name first; if a measure was already renamed in an earlier
    		// run, the edited name finds it.
    		AVBaseMeasure originalMeasure = getUpdatedAv().findBaseMeasure(originalNameKey);
    		AVBaseMeasure editedMeasure = renameMeasuresMap.get(originalNameKey);
	        String editedMeasureName = editedMeasure.getName();
	        
	        if (originalMeasure == null) {
	        	originalMeasure = getUpdatedAv().findBaseMeasure(editedMeasureName);
	        } 
	        
	        // Quoted edited names are turned into internal form, so the comparison with the stored
	        // key uses the same form.
	        if (UIStringUtils.isQuotedName(editedMeasureName)) {
	        	editedMeasureName = getDatabase().getInternalName(editedMeasureName);
	        }
	        
	        // Example: key SALES, edited REVENUE. They differ, so SALES is recorded; if SALES was
	        // the default measure, REVENUE becomes the default.
	        if (!editedMeasureName.equals(originalNameKey)){

	        	if (getUpdatedAv().getDefaultMeasure().equals(originalNameKey)) {
	        		getUpdatedAv().setDefaultMeasure(editedMeasureName);
        			setDefaultMeasureChanged(true);
	        	}

	        	originalMeasureNames.add(originalNameKey);
	        	this.addChangedMeasure(originalNameKey);
	        }
	        
	        // Runs even when the name is unchanged, so caption or description edits are still
	        // applied and recorded.
	        if (originalMeasure != null) {
	        	originalMeasure.setName(editedMeasureName);
	        	originalMeasure.setCaption(editedMeasure.getCaption());
	 	        originalMeasure.setDescription(editedMeasure.getDescription());
	 	        this.addChangedMeasure(editedMeasureName);
	        }
	        // The new map is keyed by edited names, so a second run with no further edits finds
	        // every name equal and renames nothing.
	        updatedRenamedMeasureMap.put(editedMeasureName, editedMeasure);
    	}
    	
    	// Called for its side effect of filling the dependencies field; the return value is
    	// ignored.
    	getDependencies(originalMeasureNames);
    	// Must run before the map swap below, because renameDependencies looks up original names
    	// as keys.
    	renameDependencies(originalMeasureNames);
        
    	renameMeasuresMap.clear();
    	renameMeasuresMap = updatedRenamedMeasureMap;	    	
    }
    
    private Object getDependencies(List<String> measureNames) {
    	if (this.dependencies == null || this.dependencies.isEmpty()) {
    		if (this.dependencies == null) {
    			this.dependencies = new ArrayList<AVBaseMeasure>();
    		}
    		
    		for (String originalMeasureName : measureNames) {
                // The provider is set again before each CalcReferences call.
                NameProvider.getInstance().setProvider(getDatabase());
                List<AVBaseMeasure> dependants = CalcReferences.getDependencies(this.getSchema(), this.analyticViewName, originalMeasureName, getParser(), false);
     
                if (this.dependencies.isEmpty()) {
                	this.dependencies.addAll(dependants);
                } else {
                
	                // Dependents of several renamed measures are merged, and contains drops
	                // duplicates.
	                for (AVBaseMeasure measure : dependants) {
	                	if (!this.dependencies.contains(measure)) {
	                		this.dependencies.add(measure);
	                	}
	                }
                }
    		}
    	}
    		
    	return this.dependencies;
    }
    
    private void renameDependencies(List<String> originalMeasureNames) {
    	
    	for (String originalMeasureName : originalMeasureNames) {
    		
    		String newMeasureName = renameMeasuresMap.get(originalMeasureName).getName();
    		
	        // Both names are converted to external form, the form they take in expression text.
	        originalMeasureName = getDatabase().getExternalName(originalMeasureName);
	        newMeasureName = getDatabase().getExternalName(newMeasureName);

	        for (AVBaseMeasure measure : dependencies) {
	            // Only derived (calculated) dependents have an expression to rewrite.
	            if (measure.isDerived()) {
	                AVCalculatedMeasure calcMeasure = getUpdatedAv().findCalculatedMeasure(measure.getName());
	                String oldCalcName = calcMeasure.getName();
	                String measureExpression = calcMeasure.getExpression();

                    String updatedExpr;
                    if (UIStringUtils.isQuotedName(originalMeasureName)) {
                        // A quoted original name is replaced as a literal, everywhere it occurs.
                        updatedExpr = measureExpression.replaceAll(Pattern.quote(originalMeasureName), Matcher.quoteReplacement(newMeasureName));
                    }
                    else {
                        // First the double-quoted form is replaced. Then whole-word,
                        // case-insensitive matches are replaced, where the lookahead demands
                        // balanced quote pairs after the match, which skips text inside quotes.
                        // Example: SALES to REVENUE turns SALES*2 into REVENUE*2 but leaves
                        // 'SALES' unchanged.
                        updatedExpr =
                                measureExpression.replaceAll(Pattern.quote("\"" + originalMeasureName + "\""), Matcher.quoteReplacement(newMeasureName)).
                                                  replaceAll("\\b(?iu)" + Pattern.quote(originalMeasureName) + "\\b(?=(?:[^\"']*(\"|')[^\"']*\\1)*[^\"']*$)", Matcher.quoteReplacement(newMeasureName));
                    }

	                calcMeasure.setMeasureExpression(updatedExpr);
	                // The dependent's name itself stays the same and is recorded as changed
	                // because its expression changed.
	                this.addChangedMeasure(oldCalcName);
	            }
	        }
    	}
    }
    
    @Override
    public void setForceCreate(boolean forceCreate) {
    	// Only the updated view takes the user's choice; the original copy keeps force-create set.
    	getUpdatedAv().setForceCreate(forceCreate);
    }
    
    @Override
    protected void modifyObjects() {
    	// Renaming is the only modification this helper makes.
    	doRenameMeasures();
    }
}
