// Stand-in for SQL Developer as the host program: opens the connection, initializes the extension's two addins and runs one job as SQL Developer would.
package standin;

import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.common.ddl.DDLRegistry;
import oracle.dbtools.common.utils.BasicDBObject;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSAddin;
import oracle.hcs.HCSCalculatedMeasureAddin;
import oracle.ide.Context;
import oracle.ide.model.Element;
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
 *   ddl TYPE NAME                    the DDL of the export handler registered for TYPE
 * TYPE is ATTRIBUTE DIMENSION, HIERARCHY or ANALYTIC VIEW (quoted, or with _ for the spaces).
 */
public final class Host {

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
                System.out.println("Editor closed: " + OracleDBEditorFactory.openEdit(null, db, object));
                break;
            }
            case "action": {
                List<ObjectNode> selection = new ArrayList<>();
                for (String name : names.split(",")) {
                    URL url = DBURLFormatHelper.getURL("sqldev.nav", connectionName, "", schema.getName(), type, name);
                    selection.add(new ObjectNode(url));
                }
                Context context = new Context(selection.get(0));
                context.setElement(selection.get(0));
                context.setSelection(selection.toArray(new Element[0]));
                AbstractMenuAction action = (AbstractMenuAction) Class.forName(args[1]).getDeclaredConstructor().newInstance();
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
    }
}
