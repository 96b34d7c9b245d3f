/*
 * Drops one base measure from a working copy of an analytic view, and by default also drops the
 * calculated measures that depend on it. The constructor keeps the original view and makes a
 * temporary copy of it, and all edits go to that copy. modifyObjects calls doRemoveMeasures, which
 * records the change, moves the default measure if needed, removes the measure and then, if the
 * flag is set, removes the dependencies. The dependency list is filled lazily by getDependencies,
 * or set directly, and it must be set before removeDependencies runs.
 * refreshMetadataObjects(false) throws the working copy away so that the dependencies are kept.
 */
package oracle.hcs.actions;

import java.util.List;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.CalcReferences;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.util.NameProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;

public class DropMeasuresHelper extends DDLBasedBaseMeasureActionsHelper {

	private String measureName;
	private DBObject dbObject;
	private boolean doRemoveDependencies; //flag to know do we need to remove all measure dependencies
	private AbstractDropMeasureAction dropMeasureActionReference;
	protected List<AVBaseMeasure> dependencies; //collects dependencies
	protected String analyticViewName;


	public DropMeasuresHelper(Database database, HCSSchema schema) {
		super(database, schema);
	}

	/**
	 * The parser is set up for the view name before anything else, because getDependencies passes
	 * getParser() to the dependency lookup; the flag starts true, so dependencies are removed
	 * unless refreshMetadataObjects(false) is called.
	 */
	public DropMeasuresHelper(AnalyticView parent, HCSSchema schema, String measureName, String analyticViewName, DBObject dbObject) {
		super(dbObject.getDatabase(), schema);
		this.measureName = measureName;
		this.analyticViewName = analyticViewName;
		this.dbObject = dbObject;
		initParser(analyticViewName);
		setOriginalAv(parent);
		setUpdatedAv((AnalyticView)DBUtil.makeTemporaryCopy(parent));
		doRemoveDependencies = true;
	}

	@Override
	public String getTitle() {
		// Returns an empty title until setDropMeasureActionReference has been called.
		if (dropMeasureActionReference != null)
			return dropMeasureActionReference.getTitle(measureName);
		else
			return "";
	}

    /*
     * Change default measure to some other measure
     */
	private void changeDefaultMeasure(String measureName) {

		// Picks the first measure, in list order, whose name is not exactly the dropped one
		// (case-sensitive); for example, with SALES and UNITS and SALES dropped, UNITS becomes the
		// default. If no other measure exists, the default and the changed flag stay as they are.
		List<AVBaseMeasure> allMeasures = getUpdatedAv().getStoredAndCalculatedMeasures();
		for (AVBaseMeasure measure : allMeasures) {
			if (!measure.getName().equals(measureName)) {
				getUpdatedAv().setDefaultMeasure(measure.getName());
				setDefaultMeasureChanged(true);
				break;
			}
		}
	}

    /*
     * Remove dependencies that are collected during user input
     */
	protected void removeDependencies() {

		for (AVBaseMeasure calcRef : dependencies) {
			// Only derived measures are removed from the working copy, but every dependency name,
			// derived or not, is recorded as changed.
			if (calcRef.isDerived()) {
				AVCalculatedMeasure calcMeasure = getUpdatedAv().findCalculatedMeasure(calcRef.getName());
				if (calcMeasure != null) {
					getUpdatedAv().removeCalculatedMeasure(calcMeasure);
				}
			}
			addChangedMeasure(calcRef.getName());
		}
	}

	protected void setDependencies(List<AVBaseMeasure> dependencies) {
		this.dependencies = dependencies;
	}

	@Override
	public Object getDependencies() {
		// An empty list counts as not yet computed, so a measure with no dependencies is looked up
		// again on every call; the name provider is pointed at this database before the lookup.
		if (dependencies == null || dependencies.isEmpty()) {
			NameProvider.getInstance().setProvider(getDatabase());
			dependencies = CalcReferences.getDependencies(getSchema(), analyticViewName, measureName, getParser());
		}
		return dependencies;
	}

    /*
     * Remove measure from the updated copy of the analytic view
     */
	protected void doRemoveMeasures() {

		AVBaseMeasure measure = getUpdatedAv().findBaseMeasure(measureName);
		// processObjectChanges does nothing for a null measure, so an unknown name records no
		// change and leaves the default measure alone.
		processObjectChanges(measure);
		getUpdatedAv().removeBaseMeasure(measure);
		if (doRemoveDependencies)
			removeDependencies();
	}

    /*
     * Add removed measure to changed list. Change default measure if necessary
     */
	protected void processObjectChanges(AVBaseMeasure measure) {
		if (measure != null) {
			addChangedMeasure(measure.getName());
			// The match here ignores case, while changeDefaultMeasure skips only an exact name
			// match.
			if (getUpdatedAv().getDefaultMeasure().equalsIgnoreCase(measure.getName()))
				//change default measure
				changeDefaultMeasure(measure.getName());
		}
	}

	public void setDropMeasureActionReference(AbstractDropMeasureAction dropMeasureActionReference) {
		this.dropMeasureActionReference = dropMeasureActionReference;
	}

	@Override
	public void setForceCreate(boolean forceCreate) {
		this.getUpdatedAv().setForceCreate(forceCreate);
	}

	/*
	 * Create new Updated AnalyticView object, in case if user does not want to remove measure dependencies
	 */
	@Override
	public void refreshMetadataObjects(boolean doRemoveDependencies) {

		this.doRemoveDependencies = doRemoveDependencies;
		// When the flag is true, the working copy is kept as it is; when false, a fresh copy of
		// the original replaces it, and only the force-create flag and the default measure are
		// carried over from the old copy.
		if (!this.doRemoveDependencies) {
			boolean forceCreate = getUpdatedAv().isForceCreate();
			String defaultMeasure = getUpdatedAv().getDefaultMeasure();
			setUpdatedAv((AnalyticView)DBUtil.makeTemporaryCopy(getOrigAv()));
			getUpdatedAv().setForceCreate(forceCreate);
			getUpdatedAv().setDefaultMeasure(defaultMeasure);
		}

	}
	@Override
	protected void modifyObjects() {
		doRemoveMeasures();
	}
}
