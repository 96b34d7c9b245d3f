/*
 * Runs the compile and drop actions on TIME_HIER and PRODUCT_HIER selected together. Each action
 * builds one helper whose SQL holds one statement per object, in selection order, and committing
 * logs each statement on its own. The drop test saves both hierarchies' DDL first and runs it
 * again in finally, so the schema is restored.
 */
package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastLogId;
import static oracle.hcs.StandinDatabase.lastStatement;
import static oracle.hcs.StandinDatabase.statementsAfter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.db.HCSMetadataCache;

import org.junit.jupiter.api.Test;

/** Compiling and dropping several objects selected together in the navigator. */
class MultipleObjectsActionsTest {

    /**
     * The selection order sets the order of the statements in the helper's SQL.
     */
    private static List<DBObject> hierarchies() {
        return List.of(new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", "HIERARCHY", "TIME_HIER")),
                       new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", "HIERARCHY", "PRODUCT_HIER")));
    }

    private static String query(String sql) {
        return DBUtil.getInstance(connection()).executeReturnOneCol(sql);
    }

    @Test
    void compilesEachSelectedObject() throws Exception {
        CompileMultipleObjectsAction action = new CompileMultipleObjectsAction();
        action.setSchema(HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV"));
        action.setSelection(hierarchies());
        AlterHCSObjectHelper helper = action.getHelper();
        assertNotNull(action.getConfirmationPanel());
        // Each statement, the last included, is followed by "; \n".
        assertEquals("ALTER HIERARCHY \"AV\".\"TIME_HIER\" COMPILE; \nALTER HIERARCHY \"AV\".\"PRODUCT_HIER\" COMPILE; \n", helper.getSQL());
        // The log id is read after getSQL, so only statements logged by commitChanges are counted.
        long before = lastLogId();
        helper.commitChanges();
        assertEquals("ALTER HIERARCHY \"AV\".\"TIME_HIER\" COMPILE", statementsAfter(before, "TIME_HIER"));
        assertEquals("ALTER HIERARCHY \"AV\".\"PRODUCT_HIER\" COMPILE", statementsAfter(before, "PRODUCT_HIER"));
    }

    @Test
    void dropsEachSelectedObject() throws Exception {
        // dbms_metadata.get_ddl returns the CREATE statement, which is run again afterwards to
        // rebuild the hierarchy.
        String timeDDL = query("select dbms_metadata.get_ddl('HIERARCHY', 'TIME_HIER', 'AV')");
        String productDDL = query("select dbms_metadata.get_ddl('HIERARCHY', 'PRODUCT_HIER', 'AV')");
        DropMultipleObjectsAction action = new DropMultipleObjectsAction();
        action.setSchema(HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV"));
        action.setSelection(hierarchies());
        AlterHCSObjectHelper helper = action.getHelper();
        assertNotNull(action.getConfirmationPanel());
        try {
            helper.commitChanges();
            // Only TIME_HIER's drop is checked in the log. A catalog count of 0 shows that both
            // hierarchies are gone.
            assertEquals("DROP HIERARCHY \"AV\".\"TIME_HIER\"", lastStatement("TIME_HIER"));
            assertEquals("0", query("select count(*) from all_objects where owner = 'AV' and object_type = 'HIERARCHY' "
                                    + "and object_name in ('TIME_HIER', 'PRODUCT_HIER')"));
        } finally {
            // The saved DDL is run even if an assertion failed, so later tests find both
            // hierarchies.
            DBUtil.getInstance(connection()).execute(timeDDL);
            DBUtil.getInstance(connection()).execute(productDDL);
        }
    }
}
