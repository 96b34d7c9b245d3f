/*
 * Tests HierarchyValidationAction on PRODUCT_HIER through the helper it builds. Committing runs a
 * PL/SQL script that creates the validation log table and validates the hierarchy.
 * HCSValidationQuery and HCSValidationPanel then read the numbered runs in that log. Each test
 * undoes the data, status or table it changed in a finally block, so later tests start from the
 * same schema.
 */
package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastLogId;
import static oracle.hcs.StandinDatabase.statementsAfter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.EventThread;
import oracle.hcs.validation.HCSValidationPanel;
import oracle.hcs.validation.HCSValidationQuery;

import org.junit.jupiter.api.Test;

/** Validating a hierarchy's data: compile it if invalid, run the validation script, read the newest run of the log. */
class HierarchyValidationActionTest {

    /**
     * Navigator URL of the hierarchy in schema AV. Both the action and the validation query are
     * built on it.
     */
    private static final DBObject PRODUCT_HIER =
        new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", "HIERARCHY", "PRODUCT_HIER"));

    private static AlterHCSObjectHelper helper() throws Exception {
        // getDBObject is overridden so that getHelper builds its helper for PRODUCT_HIER.
        return new HierarchyValidationAction() {
            @Override
            public DBObject getDBObject() {
                return PRODUCT_HIER;
            }
        }.getHelper();
    }

    private static void run(String sql) {
        DBUtil.getInstance(connection()).execute(sql);
    }

    @Test
    void runsTheValidationScriptOfTheHierarchyAndLogsAMemberWithoutItsParent() throws Exception {
        AlterHCSObjectHelper helper = helper();
        HCSValidationQuery query = new HCSValidationQuery(PRODUCT_HIER);
        String log = HierarchyValidationAction.VALIDATION_LOG_TABLE;
        try {
            helper.commitChanges();
            // The newest PL/SQL row in the log is the script that commitChanges sent.
            String script = DBUtil.getInstance(connection()).executeReturnOneCol(
                "select statement from sys.hcs_ddl_log where operation = 'PL/SQL' order by id desc fetch first 1 rows only");
            assertEquals(helper.getSQL(), script);
            assertTrue(script.contains("DBMS_HIERARCHY.CREATE_VALIDATE_LOG_TABLE('HIERARCHY_VALIDATION_LOG', 'AV', TRUE);"), script);
            assertTrue(script.contains("DBMS_HIERARCHY.VALIDATE_HIERARCHY('PRODUCT_HIER', 'AV', 'HIERARCHY_VALIDATION_LOG', 'AV');"), script);
            // The first run, on unchanged data, must pass. It is looked up by the highest log
            // number, which is the run just made.
            assertTrue(query.isValidationSuccessful("AV", log, query.getMaxLogNumberFromValidationTable("AV", log)));

            // Points P1 at a parent that is not a member, so the next validation has an error to
            // log.
            run("update AV.PRODUCT_HIER set parent_unique_name = '[CATEGORY].&[C9]' where member_unique_name = '[PRODUCT].&[P1]'");
            helper.commitChanges();
            long newest = query.getMaxLogNumberFromValidationTable("AV", log);
            assertEquals(2, newest);
            // The newest run, number 2, is the one made after the bad parent was set, and it must
            // report failure.
            assertFalse(query.isValidationSuccessful("AV", log, newest));
            // Builds the results panel for run 2 and searches its component tree for the grid,
            // without showing it.
            ResultSetTable rows = EventThread.find(new HCSValidationPanel(DB, "AV", PRODUCT_HIER, log, newest, "Results"), ResultSetTable.class);
            assertEquals(3, rows.getRowCount());
            // Column 7 (the eighth) of row 1 (the second) holds the error's message, naming the
            // member and its missing parent.
            assertEquals("Member [PRODUCT].&[P1] has parent [CATEGORY].&[C9], which is not a member", rows.getValueAt(1, 7));
        } finally {
            // Restores P1's parent and drops the log table whether or not the assertions passed.
            run("update AV.PRODUCT_HIER set parent_unique_name = '[CATEGORY].&[C1]' where member_unique_name = '[PRODUCT].&[P1]'");
            run("drop table if exists AV.HIERARCHY_VALIDATION_LOG");
        }
    }

    @Test
    void compilesAnInvalidHierarchyFirst() throws Exception {
        // Flags the hierarchy INVALID, so building the helper has to compile it first.
        run("update sys.hcs_objects set status = 'INVALID' where owner = 'AV' and object_name = 'PRODUCT_HIER'");
        try {
            // Reading the newest log id first limits the check to statements made by helper().
            long before = lastLogId();
            helper();
            // Building the helper, without any commit, logs exactly one statement for
            // PRODUCT_HIER: the COMPILE.
            assertEquals("ALTER HIERARCHY \"AV\".\"PRODUCT_HIER\" COMPILE", statementsAfter(before, "PRODUCT_HIER"));
        } finally {
            run("update sys.hcs_objects set status = 'VALID' where owner = 'AV' and object_name = 'PRODUCT_HIER'");
        }
    }

    @Test
    void readsTheNewestRunOfTheLog() {
        // Creates the log table with its eight columns directly, without running any validation,
        // so the query is checked against hand-written rows.
        run("create table AV.HIERARCHY_VALIDATION_LOG (LOG_NUMBER NUMBER, ACTION_ORDER NUMBER, OBJECT_OWNER VARCHAR(128), "
            + "OBJECT_NAME VARCHAR(128), ACTION VARCHAR(10), TIME TIMESTAMP, ERROR_NUMBER NUMBER, ERROR_MESSAGE VARCHAR(4000))");
        try {
            // Run 1 has only START and END rows. Run 2 has a VALIDATE row carrying an error number
            // and message between its START and END.
            run("insert into AV.HIERARCHY_VALIDATION_LOG values (1, 1, 'AV', 'PRODUCT_HIER', 'START', null, null, null), "
                + "(1, 2, 'AV', 'PRODUCT_HIER', 'END', null, null, null), "
                + "(2, 1, 'AV', 'PRODUCT_HIER', 'START', null, null, null), "
                + "(2, 2, 'AV', 'PRODUCT_HIER', 'VALIDATE', null, 18265, 'duplicate key'), "
                + "(2, 3, 'AV', 'PRODUCT_HIER', 'END', null, null, null)");
            HCSValidationQuery query = new HCSValidationQuery(PRODUCT_HIER);
            assertTrue(query.logTableExist("AV", HierarchyValidationAction.VALIDATION_LOG_TABLE));
            assertTrue(query.logTableValid("AV", HierarchyValidationAction.VALIDATION_LOG_TABLE));
            // The highest LOG_NUMBER is 2. Only run 2 carries an error, so run 2 fails and run 1
            // passes.
            long newest = query.getMaxLogNumberFromValidationTable("AV", HierarchyValidationAction.VALIDATION_LOG_TABLE);
            assertEquals(2, newest);
            assertFalse(query.isValidationSuccessful("AV", HierarchyValidationAction.VALIDATION_LOG_TABLE, newest));
            assertTrue(query.isValidationSuccessful("AV", HierarchyValidationAction.VALIDATION_LOG_TABLE, 1L));
            ResultSetTable rows = EventThread.find(new HCSValidationPanel(DB, "AV", PRODUCT_HIER,
                HierarchyValidationAction.VALIDATION_LOG_TABLE, newest, "Results"), ResultSetTable.class);
            // The panel shows only run 2's three rows, not run 1's two.
            assertEquals(3, rows.getRowCount());
        } finally {
            run("drop table AV.HIERARCHY_VALIDATION_LOG");
        }
    }
}
