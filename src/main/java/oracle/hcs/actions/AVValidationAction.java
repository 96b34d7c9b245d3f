package oracle.hcs.actions;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.table.Queries;
import oracle.hcs.util.JavaXMLBind;

/**
 * Looks up the validity state of an analytic view (VALID / INVALID), e.g. to preset "force create"
 * for calculated measures of an invalid analytic view.
 */
public class AVValidationAction {
    /**
     * Static, so once addQueries sets it, all instances share it and the XML is not bound again.
     */
    private static Queries queries;
    private static final String XMLFILE = "/oracle/hcs/actions/actionsQueries.xml";
    private static final String QUERIES_PACKAGE = "oracle.hcs.table";
    private static final String ANALYTIC_VIEW_STATE_QUERY = "analyticViewState";
    private static final String OWNER = "OWNER";
    private static final String ANALYTIC_VIEW_NAME = "ANALYTIC_VIEW_NAME";
    private static final Logger LOG = Logger.getLogger(AVValidationAction.class.getName());

    public AVValidationAction() {
    }

    private String getQuery(String queryName) {
        if (queries == null) {
            // A failed load is only logged: queries stays null, and the next call tries to bind
            // again.
            try {
                JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE), QUERIES_PACKAGE, this);
            } catch (Exception e) {
                LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
            }
        }
        return queries == null ? null : queries.getSQL(queryName);
    }

    public void addQueries(Queries q) {
        queries = q;
    }

    /**
     * @return the status of the analytic view ("VALID" or "INVALID"), or null when it is unknown
     */
    public String isAVValid(String avName, String schema, DBUtil dbUtil) {
        String query = getQuery(ANALYTIC_VIEW_STATE_QUERY);
        // A missing query or missing connection helper means the state is unknown, not invalid.
        if (query == null || dbUtil == null) {
            return null;
        }
        Map<String, String> binds = new HashMap<String, String>();
        binds.put(OWNER, schema);
        binds.put(ANALYTIC_VIEW_NAME, avName);
        String status = dbUtil.executeReturnOneCol(query, binds);
        // Normalised so callers can compare with "VALID" directly, e.g. " valid " becomes "VALID".
        return status == null ? null : status.trim().toUpperCase();
    }
}
