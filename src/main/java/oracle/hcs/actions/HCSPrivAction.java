/*
 * Builds one GRANT or REVOKE statement for the current object from the values in the privilege
 * dialog. getCustomControls must run first, because it saves the connection and reads the
 * operation from the first comma-separated token of the action arguments. getScript then passes
 * the values to getCustomSql, which calls the grant or revoke builder. Each builder makes a list
 * of privileges, or uses ALL, then adds a quoted schema.object clause and a quoted user.
 * initializeValues registers a help topic on the dialog for that operation.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.privs.PrivAction;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialog;
import oracle.ide.help.HelpSystem;

public class HCSPrivAction extends PrivAction {

    private enum Operation {
        GRANT, REVOKE
    };

    /**
     * Keys for reading fields from the dialog values; checkbox fields are compared to the string
     * "true".
     */
    private static final String GRANT_ALL = "grantAll";
    private static final String REVOKE_ALL= "revokeAll";
    private static final String USERS = "users";
    private static final String OBJECT= "object";
    private static final String WITH_GRANT = "withGrant";
    private static final String SCHEMA = "schema";
    private static final String SHUTTLE = "shuttle";
    private static final String ADDED = "added";
    private static final String REMOVED = "removed";
    private static final String SELECTED = "selected";
    private static final String TRUE = "true";

    private Connection connection;
    private String op;

    private void loadArgs() {
        // Only the first token counts; for the arguments GRANT,x the operation is GRANT.
        op = getArgs().split(",")[0];
    }

    private Operation getOperation() {
        try {
            // valueOf is case-sensitive and throws for null or unknown text, so lowercase grant,
            // or calling this before loadArgs, gives null and then an empty script.
            return Operation.valueOf(op);
        } catch (Exception e) {
            return null;
        }
    }

    protected List<ActionControl> getCustomControls(Connection connection) {
        this.connection = connection;
        loadArgs();
        // Adds no extra controls; the call is used to capture the connection and the operation.
        return null;
    }

    protected String getScript(ActionDialog.Values values) {

        StringBuilder sb = new StringBuilder();

        if (getOperation() == Operation.GRANT) {
            sb.append(getCustomSql(values));
        }

        if (getOperation() == Operation.REVOKE) {
            sb.append(getCustomSql(values));
        }

        return sb.toString();
    }

    protected String getCustomSql(ActionDialog.Values values) {

        Operation op = getOperation();
        if (op == Operation.GRANT) {
            return getGrantCommands(values);
        } else if (op == Operation.REVOKE) {
            return getRevokeCommands(values);
        } else {
            return "";
        }
    }

    private String getGrantCommands(ActionDialog.Values values) {

        StringBuilder sbPrivs = new StringBuilder();

        List<String> privs = values.getList(SHUTTLE, ADDED);
        boolean isAll = values.get(GRANT_ALL) != null && values.get(GRANT_ALL).equals(TRUE);
        String objectType = getDbObjectType();

        // The checked ALL option wins over the list; if neither is set, the result is an empty
        // string.
        if (values.getList(SHUTTLE, ADDED).size() > 0 || isAll) {
            sbPrivs.append("grant ");
            if (isAll) {
                sbPrivs.append("all ");
            } else {
                Iterator<String> i = privs.iterator();
                while (i.hasNext()) {
                    String name = (String) i.next();
                    sbPrivs.append(name + ", ");
                }
                // The loop leaves a trailing comma; removing the last one turns grant SELECT,
                // ALTER, into grant SELECT, ALTER with a single space before the on clause.
                if (sbPrivs.lastIndexOf(",") > -1) {
                    sbPrivs.replace(sbPrivs.lastIndexOf(","), sbPrivs.lastIndexOf(",") + 1, "");
                }
            }
            String granteeSQL = null;
            // Attribute dimensions need the object-type keyword in the on clause; other types use
            // just the quoted name. The full example is grant SELECT, ALTER on "HR"."SALES_AV" to
            // "SCOTT", ended by a semicolon and a carriage return.
            if (objectType.equalsIgnoreCase("ATTRIBUTE DIMENSION")) {
                granteeSQL = String.format("on attribute dimension \"%s\".\"%s\" to \"%s\"",
                        values.get(SCHEMA), getDBObjectName(), values.get(USERS));
            } else {
                granteeSQL = String.format("on \"%s\".\"%s\" to \"%s\"",
                        values.get(SCHEMA), getDBObjectName(), values.get(USERS));
            }

            if (values.get(WITH_GRANT).equals(TRUE)) {
                granteeSQL += " with grant option";
            }
            sbPrivs.append(granteeSQL);
            sbPrivs.append(";\r");
        }

        if (sbPrivs.toString() == null)
            return "";
        else
            return sbPrivs.toString();
    }

    private String getRevokeCommands(ActionDialog.Values values) {

        StringBuilder sbPrivs = new StringBuilder();

        // Revoke takes the checked list from the shuttle, while grant takes the added list.
        List<String> privs = values.getList(SHUTTLE, SELECTED); //the privileges the user checked to revoke
        boolean isAll = values.get(REVOKE_ALL) != null && values.get(REVOKE_ALL).equals(TRUE);
        String objectType = getDbObjectType();

        if (privs.size() > 0 || isAll) {
            sbPrivs.append("revoke ");
            if (isAll) {
                sbPrivs.append("all ");
            } else {
                Iterator<String> i = privs.iterator();
                while (i.hasNext()) {
                    String name = (String) i.next();
                    sbPrivs.append(name + ", ");
                }
                if (sbPrivs.lastIndexOf(",") > -1) {
                    sbPrivs.replace(sbPrivs.lastIndexOf(","), sbPrivs.lastIndexOf(",") + 1, "");
                }
            }
            String granteeSQL = null;
            // Same shape as the grant clause, but it uses from and never adds a grant option.
            if (objectType.equalsIgnoreCase("ATTRIBUTE DIMENSION")) {
                granteeSQL = String.format("on attribute dimension \"%s\".\"%s\" from \"%s\"",
                        values.get(SCHEMA), getDBObjectName(), values.get(USERS));
            } else {
                granteeSQL = String.format("on \"%s\".\"%s\" from \"%s\"",
                        values.get(SCHEMA), getDBObjectName(), values.get(USERS));
            }
            sbPrivs.append(granteeSQL);
            sbPrivs.append(";\r");
        }

        if (sbPrivs.toString() == null)
            return "";
        else
            return sbPrivs.toString();
    }

    protected void initializeValues(JEWTDialog dlg) {
        dlg.setButtonMask(dlg.getButtonMask() | 4);
        String objectType = getDbObjectType();
        Operation op = getOperation();
        String helpTopicID = null;

        if( op == Operation.GRANT ) {

            // Each of the three object types uses the same topic; for any other type the topic
            // stays null and is still registered, and when no operation is set, nothing is
            // registered.
            if ( objectType.equalsIgnoreCase("HIERARCHY") ) {
                helpTopicID = "av_perform_grant_action";
            }
            else if (objectType.equalsIgnoreCase("ATTRIBUTE DIMENSION")) {
                helpTopicID = "av_perform_grant_action";
            }
            else if (objectType.equalsIgnoreCase("ANALYTIC VIEW")) {
                helpTopicID = "av_perform_grant_action";
            }

            HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(), helpTopicID);
        }
        else if( op == Operation.REVOKE ) {

            if ( objectType.equalsIgnoreCase("HIERARCHY") ) {
                helpTopicID = "av_perform_revoke_action";
            }
            else if (objectType.equalsIgnoreCase("ATTRIBUTE DIMENSION")) {
                helpTopicID = "av_perform_revoke_action";
            }
            else if (objectType.equalsIgnoreCase("ANALYTIC VIEW")) {
                helpTopicID = "av_perform_revoke_action";
            }

            HelpSystem.getHelpSystem().registerTopic((JComponent)dlg.getContent(), helpTopicID);
        }
    }
}
