// Stand-in for SQL Developer's grant/revoke action: the menu action whose subclass builds the GRANT/REVOKE script.
package oracle.dbtools.raptor.dialogs.privs;

import java.sql.Connection;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;

public abstract class PrivAction extends AbstractMenuAction {

    @Override
    public void launch() {
        getCustomControls(getDBObject().getConnection());
    }

    protected String getDbObjectType() {
        return getDBObject().getObjectType();
    }

    protected String getDBObjectName() {
        return getDBObject().getObjectName();
    }

    protected abstract List<ActionControl> getCustomControls(Connection connection);

    protected abstract String getScript(ActionDialog.Values values);

    protected abstract void initializeValues(JEWTDialog dialog);
}
