// Stand-in for SQL Developer as the host program: opens the connection, initializes the extension's two addins and runs one job as SQL Developer would.
package standin;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.common.ddl.DDLRegistry;
import oracle.dbtools.common.utils.BasicDBObject;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSAddin;
import oracle.hcs.HCSCalculatedMeasureAddin;
import oracle.hcs.actions.DDLDependenciesContextMenu;
import oracle.hcs.avviewer.AVViewerEditor;
import oracle.hcs.avviewer.AVViewerNode;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.preferences.HCSPreferencesPanel;
import oracle.hcs.preferences.HCSSyntaxColorsOptionsPanel;
import oracle.hcs.syntaxbuilder.CalculatedMeasureContextMenu;
import oracle.hcs.syntaxbuilder.editor.plugins.CalculatedMeasurePluginsFactory;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.options.SyntaxColorsOptions;
import oracle.ide.config.Preferences;
import oracle.ide.controller.ContextMenu;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.ApplyListener;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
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
 *   open HCSCALCMEASURE AV.MEASURE   the code editor on a calculated measure (a double-click in the navigator)
 *   view ANALYTIC_VIEW NAME          the object viewer's data tab of an analytic view
 *   menu TYPE NAME[,NAME...]         the navigator's context menu on the selected object(s)
 *   preferences                      Tools > Preferences with the extension's pages
 * TYPE is ATTRIBUTE DIMENSION, HIERARCHY or ANALYTIC VIEW (quoted, or with _ for the spaces); for an action also
 * MEASURE or HCSCALCMEASURE, with NAME as AV.MEASURE. The Host ends when the job's windows have closed.
 */
public final class Host {
    /** The manifest's menu items that give their action arguments: item, action class, arguments. */
    private static final Map<String, String[]> ITEMS = Map.of(
        "Grant", new String[] {"oracle.hcs.actions.HCSPrivAction", "GRANT"},
        "Revoke", new String[] {"oracle.hcs.actions.HCSPrivAction", "REVOKE"});

    /** Runs the job, then ends when the job's windows have closed (an error is printed first). */
    public static void main(String[] args) throws Exception {
        int status = 0;
        try {
            run(args);
        } catch (Exception | Error e) {
            e.printStackTrace();
            status = 1;
        }
        // The job's next window may still wait in the event queue: before each look the event thread runs what was
        // queued, and the Host ends when two looks in a row find no window showing.
        for (int quiet = 0; quiet < 2; Thread.sleep(500)) {
            // Unlike SQL Developer, which keeps running after an editor or dialog closes, the Host
            // exits once two looks in a row find no window showing.
            EventQueue.invokeAndWait(() -> { });
            quiet = Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing) ? 0 : quiet + 1;
        }
        System.exit(status);
    }

    private static void run(String[] args) throws Exception {
        String connectionName = Connections.getInstance().getActiveConnectionName();
        OracleDatabaseImpl db = Connections.getInstance().getDatabase(connectionName);
        Connection conn = db.getConnection();
        Schema schema = db.getDefaultSchema();

        register();
        System.out.println("Initialized the extension on connection " + connectionName + ", schema " + schema.getName());
        if (args.length == 1 && args[0].equals("preferences")) {
            System.out.println("Preferences " + (preferences() ? "stored" : "cancelled"));
            return;
        }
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
            case "open": {
                Node node = node(type, names);
                System.out.println("Opened " + onEdt(() -> EditorManager.getEditorManager().openEditor(new Context(node))).getTabLabel());
                break;
            }
            case "view": {
                System.out.println("Opened " + view(type, names).getTabLabel());
                break;
            }
            case "menu": {
                JPopupMenu menu = (JPopupMenu) menu(type, names).getGUI(true);
                System.out.println("Context menu of " + names + ": " + menu.getComponentCount() + " item(s)");
                break;
            }
            default:
                System.out.println("Unknown job " + job + ": new, edit, action, ddl, open, view, menu or preferences");
        }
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
        // Only a MEASURE name is split, at the first dot. With "SALES_AV.REVENUE", the URL carries
        // REVENUE and the node carries SALES_AV as ANALYTIC_VIEW_NAME.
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

    private static final ContextMenu NAVIGATOR_MENU = new ContextMenu();
    private static boolean registered;

    /** What SQL Developer does from the extension's manifest, once: initializes the two addins and registers its hooks. */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        new HCSAddin().initialize();
        new HCSCalculatedMeasureAddin().initialize();
        CodeEditor.registerPluginsFactory(new CalculatedMeasurePluginsFactory());
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(new CalculatedMeasureContextMenu());
        NAVIGATOR_MENU.addContextMenuListener(new DDLDependenciesContextMenu());
        // At start the editors take the syntax colours stored earlier. SQL Developer's own colour page has cleared the
        // first-launch flag when it installed its default scheme, which the stand-in does not have.
        SyntaxColorsOptions colours = SyntaxColorsOptions.getInstance(Preferences.getPreferences());
        colours.setFirstTime(false);
        HCSSyntaxColorsOptionsPanel.applyOptions(colours);
    }

    /** The navigator node of the object TYPE NAME (a calculated measure is named AV.MEASURE). */
    private static Node node(String type, String name) throws Exception {
        String connectionName = Connections.getInstance().getActiveConnectionName();
        return node(connectionName, Connections.getInstance().getDatabase(connectionName).getDefaultSchema().getName(), type, name);
    }

    /** The object viewer of an analytic view: its data tab on a viewer node filled as SQL Developer's object viewer does. */
    public static Editor view(String type, String name) throws Exception {
        ObjectNode object = (ObjectNode) node(type, name);
        AVViewerNode node = new AVViewerNode();
        node.setConnectionName(DBURLFormatHelper.getConnectionName(object.getURL()));
        node.setSchemaName(DBURLFormatHelper.getSchema(object.getURL()));
        node.setAVName(name);
        node.setDBObject(new DBObject(object));
        return onEdt(() -> EditorManager.getEditorManager().openEditorInFrame(AVViewerEditor.class, new Context(node)));
    }

    /** The navigator's context menu on the selected objects, in a navigator window listing them; the item picked runs. */
    public static ContextMenu menu(String type, String names) throws Exception {
        List<Element> selection = new ArrayList<>();
        for (String name : names.split(",")) {
            selection.add(node(type, name));
        }
        Context context = new Context((Node) selection.get(0));
        context.setElement(selection.get(0));
        context.setSelection(selection.toArray(new Element[0]));
        return onEdt(() -> {
            JList<Element> list = new JList<>(selection.toArray(new Element[0]));
            list.setSelectionInterval(0, selection.size() - 1);
            list.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) { popup(e); }
                public void mouseReleased(MouseEvent e) { popup(e); }
                private void popup(MouseEvent e) {
                    if (e.isPopupTrigger()) {
                        NAVIGATOR_MENU.show(context, list, e.getX(), e.getY());
                    }
                }
            });
            JFrame navigator = new JFrame("Connections: " + context.getNode().getURL());
            navigator.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            navigator.add(new JScrollPane(list));
            navigator.setSize(400, 300);
            navigator.setVisible(true);
            // Unlike SQL Developer's navigator, which opens this menu only on a popup trigger, the
            // Host also opens it at once, at a fixed point (20, 20) in the list.
            NAVIGATOR_MENU.show(context, list, 20, 20);
            return NAVIGATOR_MENU;
        });
    }

    /** Tools > Preferences: the extension's pages on the IDE's preferences; OK stores them where the next start reads them. */
    public static boolean preferences() throws Exception {
        // Unlike SQL Developer's Tools > Preferences, which lists every page in one dialog, the
        // Host shows only the extension's two pages, as tabs in an OK/Cancel option pane.
        Traversable[] pages = { new HCSPreferencesPanel(), new HCSSyntaxColorsOptionsPanel() };
        String[] titles = { "Analytic Views", "Analytic Views: Syntax Colors" };
        TraversableContext context = new TraversableContext(Preferences.getPreferences());
        JTabbedPane tabs = new JTabbedPane();
        tabs.setPreferredSize(new Dimension(700, 450));
        for (int i = 0; i < pages.length; i++) {
            pages[i].onEntry(context);
            tabs.addTab(titles[i], pages[i].getComponent());
        }
        if (JOptionPane.showConfirmDialog(null, tabs, "Preferences", JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        for (Traversable page : pages) {
            page.onExit(context);
        }
        for (Traversable page : pages) {
            if (page instanceof ApplyListener) {
                ((ApplyListener) page).apply(new ApplyEvent(context));
            }
        }
        Preferences.getPreferences().save();
        return true;
    }

    private static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }
}
