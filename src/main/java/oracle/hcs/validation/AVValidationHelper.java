/*
 * Supplies the attribute-view values that the shared XML-query-based validation helper asks for: a
 * task title and a progress message from the resource bundle, the name of the validation script
 * query, and the log table name.
 */
package oracle.hcs.validation;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.actions.XMLQueryBasedValidationActionHelper;

/**
 * Helper class to handle logic and operations relating to
 * attribute view validation
 */
public class AVValidationHelper extends XMLQueryBasedValidationActionHelper {
	/**
	 * A query name, not SQL text; it is handed to the base class through getQueryName.
	 */
	protected static final String AV_VALIDATION_SCRIPT = "av_validation_script";
	
	public AVValidationHelper( DBObject dbObject ) {
		super( dbObject );
	}	
	
	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getTitle()
	 */
	@Override
	public String getTitle() {
		return HCSArb.getString( "AV_VALIDATION_ACTION_RAPTOR_TASK_TITLE" );
	}
	
	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getQueryName()
	 */
	@Override
	protected String getQueryName() {
		return AV_VALIDATION_SCRIPT;
	}

	@Override
	protected String getValidationTableLogName() {
		// Fixed uppercase table name, so attribute-view results are kept apart from hierarchy
		// results, which go to HIERARCHY_VALIDATION_LOG.
		return "AV_VALIDATION_LOG";
	}
	
	/**
	 * @see oracle.hcs.actions.XMLQueryBasedValidationActionHelper#getValidationProgressMsg()
	 */
	@Override
	protected String getValidationProgressMsg() {
		return HCSArb.getString( "AV_VALIDATION_ACTION_RAPTOR_TASK_RUNNING_MSG" );
	}
}
