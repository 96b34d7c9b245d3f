package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.dbtools.raptor.utils.DBObject;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The GRANT and REVOKE scripts the privileges dialog runs on an analytic view object. */
class HCSPrivActionTest {

    /** The manifest's menu item (Grant, Revoke) launched on the object; its dialog is cancelled. */
    private static HCSPrivAction action(String item, String type, String name) throws Exception {
        HCSPrivAction action = (HCSPrivAction) Host.action(item);
        Thread launch = new Thread(() -> action.launch(null, new DBObject(Host.node(CONNECTION, "AV", type, name))));
        launch.start();
        for (int i = 0; i < 600 && launch.isAlive(); i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JEWTDialog && w.isShowing()) {
                    SwingUtilities.invokeAndWait(() -> ((JEWTDialog) w).closeDialog(true));
                }
            }
            Thread.sleep(100);
        }
        launch.join();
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
    void grantsTheChosenPrivilegesOnTheObject() throws Exception {
        assertEquals("grant SELECT, ALTER on \"AV\".\"SALES_AV\" to \"SCOTT\" with grant option;\r",
                     action("Grant", "ANALYTIC VIEW", "SALES_AV").getScript(values("true", "SELECT", "ALTER")));
    }

    @Test
    void namesAttributeDimensionsAndRevokesAllWhenAsked() throws Exception {
        assertEquals("grant SELECT on attribute dimension \"AV\".\"TIME_ATTR_DIM\" to \"SCOTT\";\r",
                     action("Grant", "ATTRIBUTE DIMENSION", "TIME_ATTR_DIM").getScript(values("false", "SELECT")));
        ActionDialog.Values all = values("false");
        all.put("revokeAll", "true");
        assertEquals("revoke all on \"AV\".\"TIME_HIER\" from \"SCOTT\";\r", action("Revoke", "HIERARCHY", "TIME_HIER").getScript(all));
        assertEquals("", action("Revoke", "HIERARCHY", "TIME_HIER").getScript(values("false")));
    }
}
