package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastStatement;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.DBObject;

import org.junit.jupiter.api.Test;

/** The GRANT and REVOKE scripts the privileges dialog runs on an analytic view object. */
class HCSPrivActionTest {

    private static HCSPrivAction action(String operation, String type, String name) {
        HCSPrivAction action = new HCSPrivAction();
        action.setArgs(operation + ",x");
        action.launch(null, new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", type, name)));
        return action;
    }

    private static ActionDialog.Values values(String withGrant, String... privileges) {
        ActionDialog.Values values = new ActionDialog.Values();
        values.put("schema", "AV");
        values.put("users", "SCOTT");
        values.put("withGrant", withGrant);
        for (String privilege : privileges) {
            values.getList("shuttle", "added").add(privilege);
            values.getList("shuttle", "selected").add(privilege);
        }
        return values;
    }

    @Test
    void grantsTheChosenPrivilegesOnTheObject() {
        assertEquals("grant SELECT, ALTER on \"AV\".\"SALES_AV\" to \"SCOTT\" with grant option;\r",
                     action("GRANT", "ANALYTIC VIEW", "SALES_AV").getScript(values("true", "SELECT", "ALTER")));
    }

    @Test
    void namesAttributeDimensionsAndRevokesAllWhenAsked() {
        assertEquals("grant SELECT on attribute dimension \"AV\".\"TIME_ATTR_DIM\" to \"SCOTT\";\r",
                     action("GRANT", "ATTRIBUTE DIMENSION", "TIME_ATTR_DIM").getScript(values("false", "SELECT")));
        ActionDialog.Values all = values("false");
        all.put("revokeAll", "true");
        assertEquals("revoke all on \"AV\".\"TIME_HIER\" from \"SCOTT\";\r", action("REVOKE", "HIERARCHY", "TIME_HIER").getScript(all));
        assertEquals("", action("REVOKE", "HIERARCHY", "TIME_HIER").getScript(values("false")));
    }

    @Test
    void theDatabaseTakesTheGrantAndTheRevoke() {
        DBUtil db = DBUtil.getInstance(connection());
        String grant = action("GRANT", "ANALYTIC VIEW", "SALES_AV").getScript(values("true", "SELECT"));
        assertTrue(db.execute(grant), String.valueOf(db.getLastException()));
        assertEquals(grant, lastStatement("SALES_AV"));
        ActionDialog.Values all = values("false");
        all.put("revokeAll", "true");
        String revoke = action("REVOKE", "HIERARCHY", "TIME_HIER").getScript(all);
        assertTrue(db.execute(revoke), String.valueOf(db.getLastException()));
        assertEquals("REVOKE HIERARCHY", db.executeReturnOneCol(
            "select operation || ' ' || object_type from sys.hcs_ddl_log where object_name = 'TIME_HIER' order by id desc fetch first 1 rows only"));
    }
}
