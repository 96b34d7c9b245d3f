/*
 * Launches the Grant and Revoke actions from the Host manifest on navigator nodes and cancels
 * their dialogs. It then passes hand-built dialog values to getScript and compares the SQL it
 * produces. The last test runs that SQL and reads the statement log to confirm the database took
 * both the grant and the revoke.
 */
package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastStatement;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.EventThread;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The GRANT and REVOKE scripts the privileges dialog runs on an analytic view object. */
class HCSPrivActionTest {

    /** The manifest's menu item (Grant, Revoke) launched on the object; its dialog is cancelled. */
    private static HCSPrivAction action(String item, String type, String name) throws Exception {
        HCSPrivAction action = (HCSPrivAction) Host.action(item);
        // The windows already open, captured on the event thread, let opened() tell the action's
        // new dialog apart from older windows.
        List<Window> before = EventThread.call(() -> List.of(Window.getWindows()));
        FutureTask<Object> launch = new FutureTask<>(() -> action.launch(null, new DBObject(Host.node(CONNECTION, "AV", type, name))), null);
        // launch runs on its own thread so that this thread can find and close the dialog it
        // opens. If launch ends without opening one, opened() returns null and nothing is closed.
        new Thread(launch).start();
        JEWTDialog dialog = EventThread.opened(before, JEWTDialog.class, d -> true, launch);
        if (dialog != null) {
            SwingUtilities.invokeAndWait(() -> dialog.closeDialog(true));
        }
        // Waits for launch to finish and rethrows any failure from it, wrapped in an
        // ExecutionException, before the action is used.
        launch.get();
        return action;
    }

    /**
     * Builds the values a filled dialog would hold: schema AV, grantee SCOTT and the with-grant
     * flag. Each privilege goes into both the "added" and the "selected" list of the shuttle.
     */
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
    void grantsTheChosenPrivilegesOnTheObject() throws Exception {
        // Privileges are joined by ", " in the order given and the owner and object are quoted.
        // "true" adds "with grant option", and the script ends with ";\r".
        assertEquals("grant SELECT, ALTER on \"AV\".\"SALES_AV\" to \"SCOTT\" with grant option;\r",
                     action("Grant", "ANALYTIC VIEW", "SALES_AV").getScript(values("true", "SELECT", "ALTER")));
    }

    @Test
    void namesAttributeDimensionsAndRevokesAllWhenAsked() throws Exception {
        // Attribute dimensions get the "attribute dimension" keyword before the name, while
        // analytic views and hierarchies do not. Setting revokeAll replaces the privilege list
        // with "all".
        assertEquals("grant SELECT on attribute dimension \"AV\".\"TIME_ATTR_DIM\" to \"SCOTT\";\r",
                     action("Grant", "ATTRIBUTE DIMENSION", "TIME_ATTR_DIM").getScript(values("false", "SELECT")));
        ActionDialog.Values all = values("false");
        all.put("revokeAll", "true");
        assertEquals("revoke all on \"AV\".\"TIME_HIER\" from \"SCOTT\";\r", action("Revoke", "HIERARCHY", "TIME_HIER").getScript(all));
        // With no privilege chosen and revokeAll unset, the script is empty.
        assertEquals("", action("Revoke", "HIERARCHY", "TIME_HIER").getScript(values("false")));
    }

    @Test
    void theDatabaseTakesTheGrantAndTheRevoke() throws Exception {
        DBUtil db = DBUtil.getInstance(connection());
        String grant = action("Grant", "ANALYTIC VIEW", "SALES_AV").getScript(values("true", "SELECT"));
        // If execute returns false, the failure message shows the database's last exception.
        assertTrue(db.execute(grant), String.valueOf(db.getLastException()));
        // The newest log row for SALES_AV holds the grant exactly as it was sent, including the
        // trailing "\r".
        assertEquals(grant, lastStatement("SALES_AV"));
        ActionDialog.Values all = values("false");
        all.put("revokeAll", "true");
        String revoke = action("Revoke", "HIERARCHY", "TIME_HIER").getScript(all);
        assertTrue(db.execute(revoke), String.valueOf(db.getLastException()));
        // Reads the newest log row for TIME_HIER as operation and object type, to check that the
        // revoke was recorded against the hierarchy.
        assertEquals("REVOKE HIERARCHY", db.executeReturnOneCol(
            "select operation || ' ' || object_type from sys.hcs_ddl_log where object_name = 'TIME_HIER' order by id desc fetch first 1 rows only"));
    }
}
