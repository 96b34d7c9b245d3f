/*
 * Supplies the hierarchy values that the shared XML-query-based validation helper asks for: a task
 * title and a progress message from the resource bundle, the validation script query name, and the
 * log table name. It mirrors AVValidationHelper, differing only in these values.
 */
package oracle.hcs.validation;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.actions.XMLQueryBasedValidationActionHelper;

/**
 * Helper class to handle logic and operations relating to
 * hierarchy validation
 */
public class HierarchyValidationHelper extends XMLQueryBasedValidationActionHelper {
	/**
	 * A query name, not SQL text; it is returned by getQueryName for the base class to use.
	 */
	protected static final String HIERARCHY_VALIDATION_SCRIPT = "hierarchy_validation_script";
	
	public HierarchyValidationHelper( DBObject dbObject ) {
		super( dbObject );
	}	
	
	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getTitle()
	 */
	@Override
	public String getTitle() {
		return HCSArb.getString( "HIERARCHY_VALIDATION_ACTION_RAPTOR_TASK_TITLE" );
	}

	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getValidationTableLogName()
	 */
	@Override
	protected String getValidationTableLogName() {
		// A fixed uppercase name separate from AV_VALIDATION_LOG, so hierarchy runs and
		// attribute-view runs are logged in different tables.
		return "HIERARCHY_VALIDATION_LOG";
	}

	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getValidationProgressMsg()
	 */
	@Override
	protected String getValidationProgressMsg() {
		// Resource key for the text shown while the validation task runs.
		return HCSArb.getString( "HIERARCHY_VALIDATION_ACTION_RAPTOR_TASK_RUNNING_MSG" );
	}
	
	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getQueryName()
	 */
	@Override
	protected String getQueryName() {
		return HIERARCHY_VALIDATION_SCRIPT;
	}
}
