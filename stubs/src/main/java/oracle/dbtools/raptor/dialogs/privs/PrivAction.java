// Stand-in for SQL Developer's grant/revoke action: shows the privileges dialog, builds the GRANT/REVOKE script through the subclass and runs it.
package oracle.dbtools.raptor.dialogs.privs;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.ide.Ide;

public abstract class PrivAction extends AbstractMenuAction {
    private static final String[] PRIVILEGES = {"ALTER", "READ", "SELECT"};

    /**
     * Shows the dialog of the action's arguments (GRANT… or REVOKE…): the user, the privileges, all, with grant
     * option; OK runs the script of {@link #getScript} on the object's connection.
     */
    @Override
    public void launch() {
        Connection connection = getDBObject().getConnection();
        getCustomControls(connection);
        boolean revoke = getArgs() != null && getArgs().startsWith("REVOKE");
        DBUtil util = DBUtil.getInstance(connection);
        JComboBox<Object> users = new JComboBox<>();
        for (Object row : util.executeReturnList("select username from all_users order by username", null)) {
            users.addItem(((Map<?, ?>) row).get("USERNAME"));
        }
        users.setEditable(true);
        JList<String> privileges = new JList<>(PRIVILEGES);
        JCheckBox all = new JCheckBox(revoke ? "Revoke all" : "Grant all");
        JCheckBox withGrant = new JCheckBox("With grant option");
        JPanel user = new JPanel(new BorderLayout(4, 4));
        user.add(new JLabel("User:"), BorderLayout.WEST);
        user.add(users, BorderLayout.CENTER);
        JScrollPane list = new JScrollPane(privileges);
        list.setBorder(BorderFactory.createTitledBorder("Privileges"));
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(all);
        if (!revoke) {
            options.add(withGrant);
        }
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(user, BorderLayout.NORTH);
        panel.add(list, BorderLayout.CENTER);
        panel.add(options, BorderLayout.SOUTH);
        JEWTDialog dialog = new JEWTDialog(Ide.getMainWindow(), panel, (revoke ? "Revoke on " : "Grant on ") + getDBObjectName(),
                                           JEWTDialog.BUTTON_OK | JEWTDialog.BUTTON_CANCEL);
        initializeValues(dialog);
        if (!dialog.runDialog()) {
            return;
        }
        ActionDialog.Values values = new ActionDialog.Values();
        values.put("schema", getDBObject().getSchemaName());
        values.put("users", String.valueOf(users.getSelectedItem()));
        values.put("withGrant", String.valueOf(withGrant.isSelected()));
        values.put(revoke ? "revokeAll" : "grantAll", String.valueOf(all.isSelected()));
        values.getList("shuttle", revoke ? "selected" : "added").addAll(privileges.getSelectedValuesList());
        for (String statement : getScript(values).split("\r")) {
            if (!statement.isBlank() && !util.execute(statement)) {
                warn(util.getLastException());
            }
        }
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
