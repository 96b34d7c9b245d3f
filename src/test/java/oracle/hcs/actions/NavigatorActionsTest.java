/*
 * Drives the navigator's compile, drop and rename helpers against DBObject nodes of schema AV. It
 * then checks either the statements logged since a log id or the object's status, read back
 * through the helper's own dictionary queries. node() builds each object from a navigator URL on
 * the shared CONNECTION. state() runs a named CompileHelper query with OWNER and one name bound,
 * and returns its single column. The drop and rename tests change the schema, so each one ends by
 * calling restore().
 */
package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastLogId;
import static oracle.hcs.StandinDatabase.statementsAfter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.EventThread;
import oracle.hcs.db.panels.HCSCompileDDLGenerator;

import org.junit.jupiter.api.Test;

/** The statements the navigator's compile, drop and rename actions run, and the states they leave. */
class NavigatorActionsTest {

    /**
     * The navigator URL carries CONNECTION, owner AV, the type and the name, which is how each
     * action helper locates the object it acts on.
     */
    private static DBObject node(String type, String name) {
        return new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", type, name));
    }

    private static String state(String query, String bindName, String name) {
        Map<String, Object> binds = new HashMap<>();
        binds.put("OWNER", "AV");
        binds.put(bindName, name);
        // Every query key, dimensionState included, is looked up on a helper built over a
        // HIERARCHY node. A null result reads as the object no longer being there.
        return DBUtil.getInstance(connection()).executeReturnOneCol(new CompileHelper(node("HIERARCHY", name)).getQuery(query), binds);
    }

    @Test
    void compileRunsAlterCompileOnTheSelectedObject() throws Exception {
        // Taking the last log id first lets statementsAfter return only what the compile ran on
        // SALES_AV, not statements logged by earlier tests.
        long before = lastLogId();
        new CompileHelper(node("ANALYTIC VIEW", "SALES_AV")).commitChanges();
        assertEquals("ALTER ANALYTIC VIEW \"AV\".\"SALES_AV\" COMPILE", statementsAfter(before, "SALES_AV"));
    }

    @Test
    void dropRemovesTheObject() throws Exception {
        // Checking VALID first shows that the null after the drop comes from the drop, not from an
        // object that was never there.
        assertEquals("VALID", state("hierarchyState", "HIERARCHY_NAME", "PRODUCT_HIER"));
        new DropHelper(node("HIERARCHY", "PRODUCT_HIER")).commitChanges();
        assertNull(state("hierarchyState", "HIERARCHY_NAME", "PRODUCT_HIER"));
        restore("CREATE OR REPLACE HIERARCHY AV.PRODUCT_HIER USING AV.PRODUCT_ATTR_DIM (PRODUCT CHILD OF CATEGORY)");
    }

    @Test
    void renameRenamesAndRecompilesAValidObject() throws Exception {
        ConfirmRenamePanel panel = new ConfirmRenamePanel("AV", "PRODUCT_ATTR_DIM");
        // The predicate picks the first editable text field on the panel, which is where the new
        // name is typed.
        EventThread.find(panel, JTextField.class, JTextField::isEditable).setText("ITEM_ATTR_DIM");
        RenameHelper helper = new RenameHelper(node("ATTRIBUTE DIMENSION", "PRODUCT_ATTR_DIM"), panel,
                                               new HCSCompileDDLGenerator(), new ArrayList<>());
        // getSQL is called ahead of commitChanges. The assertions then need the old name to have
        // no status and the new name to read VALID, that is, renamed and left valid.
        helper.getSQL();
        helper.commitChanges();
        assertNull(state("dimensionState", "DIMENSION_NAME", "PRODUCT_ATTR_DIM"));
        assertEquals("VALID", state("dimensionState", "DIMENSION_NAME", "ITEM_ATTR_DIM"));
        // Renaming back to PRODUCT_ATTR_DIM leaves the schema the way the other tests expect it.
        restore("ALTER ATTRIBUTE DIMENSION AV.ITEM_ATTR_DIM RENAME TO PRODUCT_ATTR_DIM");
    }

    /* The stand-in dictionary follows drops and renames in ALL_OBJECTS only: put the sample object back for the other tests. */
    private static void restore(String statement) {
        DBUtil.getInstance(connection()).execute(statement);
    }
}
