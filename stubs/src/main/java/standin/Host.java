// Stand-in for SQL Developer as the host program: opens the connection, initializes the extension's two addins and runs one job as SQL Developer would.
package standin;

import java.awt.Window;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import oracle.dbtools.common.ddl.DDLRegistry;
import oracle.dbtools.common.utils.BasicDBObject;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSAddin;
import oracle.hcs.HCSCalculatedMeasureAddin;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.javatools.db.AbstractSchemaObject;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.db.extension.DBObjectRegistry;

/**
 * Usage:
 *   new TYPE                         the object editor of TYPE on a new object
 *   edit TYPE NAME                   the object editor of TYPE on an existing object
 *   action CLASS TYPE NAME[,NAME...] the navigator action CLASS on the selected object(s)
 *   action ITEM TYPE NAME            the manifest's menu item ITEM (Grant, Revoke): its action with its arguments
 *   ddl TYPE NAME                    the DDL of the export handler registered for TYPE
 * TYPE is ATTRIBUTE DIMENSION, HIERARCHY or ANALYTIC VIEW (quoted, or with _ for the spaces); for an action also
 * MEASURE or HCSCALCMEASURE, with NAME as AV.MEASURE. The Host ends when the job's windows have closed.
 */
public final class Host {
    /** The manifest's menu items that give their action arguments: item, action class, arguments. */
    private static final Map<String, String[]> ITEMS = Map.of(
        "Grant", new String[] {"oracle.hcs.actions.HCSPrivAction", "GRANT"},
        "Revoke", new String[] {"oracle.hcs.actions.HCSPrivAction", "REVOKE"});

    public static void main(String[] args) throws Exception {
        String connectionName = Connections.getInstance().getActiveConnectionName();
        OracleDatabaseImpl db = Connections.getInstance().getDatabase(connectionName);
        Connection conn = db.getConnection();
        Schema schema = db.getDefaultSchema();

        new HCSAddin().initialize();
        new HCSCalculatedMeasureAddin().initialize();
        System.out.println("Initialized the extension on connection " + connectionName + ", schema " + schema.getName());
        if (args.length < 2) {
            return;
        }
        String job = args[0];
        int t = job.equals("action") ? 2 : 1;
        String type = args[t].replace('_', ' ');
        String names = args.length > t + 1 ? args[t + 1] : null;
        switch (job) {
            case "new": {
                AbstractSchemaObject object =
                    (AbstractSchemaObject) DBObjectRegistry.getInstance().getObjectClass(type).getDeclaredConstructor().newInstance();
                object.setSchema(schema);
                System.out.println("Editor closed: " + OracleDBEditorFactory.openNew(null, db, object));
                break;
            }
            case "edit": {
                SystemObject object = db.getObject(type, schema, names);
                if (object == null) {
                    System.out.println(type + " " + names + " does not exist in schema " + schema.getName());
                    break;
                }
                System.out.println("Editor closed: " + OracleDBEditorFactory.openEdit(null, db, object));
                break;
            }
            case "action": {
                List<Node> selection = new ArrayList<>();
                for (String name : names.split(",")) {
                    selection.add(node(connectionName, schema.getName(), type, name));
                }
                Context context = new Context(selection.get(0));
                context.setElement(selection.get(0));
                context.setSelection(selection.toArray(new Element[0]));
                AbstractMenuAction action = action(args[1]);
                action.launch(context, new DBObject(selection.get(0)));
                System.out.println("Action " + args[1] + " done");
                break;
            }
            case "ddl": {
                System.out.println(DDLRegistry.getHandler("Oracle", type).getDeclaredConstructor().newInstance()
                                   .getDDL(conn, schema.getName(), new BasicDBObject(names)));
                break;
            }
            default:
                System.out.println("Unknown job " + job + ": new, edit, action or ddl");
        }
        while (Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing)) {
            Thread.sleep(500);
        }
        System.exit(0);
    }

    /**
     * The navigator's node of an object: a measure (NAME is AV.MEASURE) is an ObjectNode carrying its analytic
     * view's name, a calculated measure a CalculatedMeasureNode named AV.MEASURE.
     */
    public static Node node(String connectionName, String schemaName, String type, String name) {
        if (type.equals(CalculatedMeasureNode.TYPE_CALC_MEASURE_EXPRESSION)) {
            CalculatedMeasureNode node = new CalculatedMeasureNode();
            node.setURL(DBURLFormatHelper.getURL("sqldev.nav", connectionName, "", schemaName, type, name));
            return node;
        }
        String[] parts = type.equals("MEASURE") ? name.split("\\.", 2) : new String[] {name};
        ObjectNode node = new ObjectNode(DBURLFormatHelper.getURL("sqldev.nav", connectionName, "", schemaName, type, parts[parts.length - 1]));
        if (parts.length == 2) {
            node.setProperty("ANALYTIC_VIEW_NAME", parts[0]);
        }
        return node;
    }

    /** The action of a menu item: a manifest item with its arguments, or the action class named. */
    public static AbstractMenuAction action(String item) throws ReflectiveOperationException {
        String[] entry = ITEMS.getOrDefault(item, new String[] {item, null});
        AbstractMenuAction action = (AbstractMenuAction) Class.forName(entry[0]).getDeclaredConstructor().newInstance();
        action.setArgs(entry[1]);
        return action;
    }
}
