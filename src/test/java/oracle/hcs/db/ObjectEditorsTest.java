/*
 * Loads dimensions, hierarchies and analytic views of schema AV into the editor models and checks
 * what the loaders read, including dictionary rows the tests add or remove in the sys tables.
 * Changes are committed through each type's panel library or through the editor dialog opened by
 * OracleDBEditorFactory. Dialog tests call openNew or openEdit off the event thread, because those
 * calls block until the dialog closes. They use windows() and await() to find the dialog, then
 * drive it with clicks on the event thread. The DDL run is checked with lastStatement or with
 * statementsAfter a log id, and each test that changes dictionary rows puts them back in a finally
 * block.
 */
package oracle.hcs.db;

import static oracle.hcs.EventThread.find;
import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastLogId;
import static oracle.hcs.StandinDatabase.lastStatement;
import static oracle.hcs.StandinDatabase.load;
import static oracle.hcs.StandinDatabase.schema;
import static oracle.hcs.StandinDatabase.statementsAfter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.EventThread;
import oracle.hcs.av.AVPanelLibrary;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.LanguageDescription;
import oracle.hcs.db.panels.HCSDDLPanel;
import oracle.hcs.dimension.DimensionPanelLibrary;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.HierarchyPanelLibrary;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchy.model.HierarchyLevel;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ideimpl.db.dialogs.DBEditorDialog;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;

import org.junit.jupiter.api.Test;

/** What the object editors read from the dictionary, and the DDL their OK button runs. */
class ObjectEditorsTest {

    /**
     * Replace is allowed on every config the tests commit.
     */
    private static DBEditorConfig edit(Object original) {
        DBEditorConfig config = DBEditorConfig.newEditConfig(DB, (oracle.javatools.db.SystemObject) original);
        config.setReplaceAllowed(true);
        return config;
    }

    /**
     * The caption is changed on the config's updated object, not on the loaded one. The library
     * then commits and must report SUCCESS.
     */
    private static void commitCaption(PanelLibrary library, DBEditorConfig config) {
        ((AbstractSchemaObjectWithDesc) config.getUpdatedObject()).setCaption("Changed");
        library.commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
    }

    @Test
    void aNewDimensionOpensItsEditorNamedAfterTheTypeAndAFreeNumber() throws Exception {
        AttributeDimension dimension = new AttributeDimension();
        dimension.setSchema(schema());
        List<Window> before = windows();
        // openNew blocks until its dialog closes, so it runs on its own thread while the test
        // finds and cancels the dialog.
        FutureTask<DBEditorConfig.Result> editor = new FutureTask<>(() -> OracleDBEditorFactory.openNew(null, DB, dimension));
        new Thread(editor).start();
        // If no dialog is matched, nothing is clicked, and the task's result alone decides the
        // test.
        DBEditorDialog dialog = EventThread.opened(before, DBEditorDialog.class, d -> true, editor);
        if (dialog != null) {
            SwingUtilities.invokeAndWait(() -> find(dialog, JButton.class, b -> "cancelButton".equals(b.getName())).doClick());
        }
        assertEquals(DBEditorConfig.Result.CANCELLED, editor.get());
        // Even after Cancel, the model keeps the proposed name: the type with an underscore for
        // its space, plus the first free number, 1.
        assertEquals("ATTRIBUTE_DIMENSION1", dimension.getName());
    }


    @Test
    void dimensionEditorLoadsLevelsAndCommitsItsChange() throws Exception {
        AttributeDimension dimension = (AttributeDimension) load("ATTRIBUTE DIMENSION", "TIME_ATTR_DIM");
        List<String> levels = new ArrayList<>();
        for (DimensionLevel level : dimension.getLevels()) {
            levels.add(level.getName());
        }
        // Levels come back top-down: YEAR, QUARTER, MONTH.
        assertEquals(List.of("YEAR", "QUARTER", "MONTH"), levels);
        commitCaption(new DimensionPanelLibrary(), edit(dimension));
        String ddl = lastStatement("TIME_ATTR_DIM");
        assertTrue(ddl.startsWith("CREATE OR REPLACE FORCE ATTRIBUTE DIMENSION AV.TIME_ATTR_DIM"), ddl);
        assertTrue(ddl.contains("CLASSIFICATION CAPTION VALUE 'Changed'"), ddl);
        // The MONTH level keeps its caption, level type and key in the regenerated statement, each
        // on its own indented line.
        assertTrue(ddl.contains("LEVEL MONTH\n  CLASSIFICATION CAPTION VALUE 'Month'\n  LEVEL TYPE MONTHS\n  KEY (MONTH_ID)"), ddl);
    }

    @Test
    void dimensionEditorLoadsEveryLanguagesCaption() throws Exception {
        DBUtil db = DBUtil.getInstance(connection());
        // Four rows are added: captions in French, German and Italian, and a French description.
        db.execute("insert into sys.all_attribute_dim_class values"
                   + " ('AV', 'PRODUCT_ATTR_DIM', 'CAPTION', 'Produit', 'FRENCH', 2), ('AV', 'PRODUCT_ATTR_DIM', 'DESCRIPTION', 'Produits', 'FRENCH', 3),"
                   + " ('AV', 'PRODUCT_ATTR_DIM', 'CAPTION', 'Produkt', 'GERMAN', 4),"
                   + " ('AV', 'PRODUCT_ATTR_DIM', 'CAPTION', 'Prodotto', 'ITALIAN', 5)");
        try {
            AttributeDimension dimension = (AttributeDimension) load("ATTRIBUTE DIMENSION", "PRODUCT_ATTR_DIM");
            List<String> captions = new ArrayList<>();
            for (LanguageDescription description : dimension.getLanguageDescriptions()) {
                captions.add(description.getLanguage() + " " + description.getCaption());
            }
            // Only captions are collected: one per language in FRENCH, GERMAN, ITALIAN order, and
            // the French description adds no entry.
            assertEquals(List.of("FRENCH Produit", "GERMAN Produkt", "ITALIAN Prodotto"), captions);
        } finally {
            db.execute("delete from sys.all_attribute_dim_class where dimension_name = 'PRODUCT_ATTR_DIM' and language is not null");
        }
    }

    @Test
    void dimensionEditorLoadsALevelWithoutOrderAttributes() throws Exception {
        DBUtil db = DBUtil.getInstance(connection());
        // CATEGORY loses its order-attribute row before loading, and must still be listed ahead of
        // PRODUCT.
        db.execute("delete from sys.all_attribute_dim_order_attrs where dimension_name = 'PRODUCT_ATTR_DIM' and level_name = 'CATEGORY'");
        try {
            AttributeDimension dimension = (AttributeDimension) load("ATTRIBUTE DIMENSION", "PRODUCT_ATTR_DIM");
            List<String> levels = new ArrayList<>();
            for (DimensionLevel level : dimension.getLevels()) {
                levels.add(level.getName());
            }
            assertEquals(List.of("CATEGORY", "PRODUCT"), levels);
        } finally {
            db.execute("insert into sys.all_attribute_dim_order_attrs values ('AV', 'PRODUCT_ATTR_DIM', 'CATEGORY', 'MIN', 'CATEGORY_NAME', 'ASC', 'LAST', 0)");
        }
    }

    @Test
    void hierarchyEditorCommitsItsChangeAndRenames() throws Exception {
        Hierarchy hierarchy = (Hierarchy) load("HIERARCHY", "TIME_HIER");
        // Hierarchy levels are named hierarchy.level, and the first one is the lowest, MONTH.
        assertEquals("TIME_HIER.MONTH", hierarchy.getHierarchyLevels()[0].getName());
        commitCaption(new HierarchyPanelLibrary(), edit(hierarchy));
        // The regenerated statement lists MONTH, then CHILD OF QUARTER, then CHILD OF YEAR.
        assertTrue(lastStatement("TIME_HIER").contains("USING AV.TIME_ATTR_DIM\n  (MONTH\n   CHILD OF QUARTER\n   CHILD OF YEAR)"));

        // A second config renames the same loaded hierarchy. Only its SQL is generated, nothing is
        // committed, and the first statement is an ALTER ... RENAME, not a replace.
        DBEditorConfig rename = edit(hierarchy);
        ((Hierarchy) rename.getUpdatedObject()).setName("CALENDAR_HIER");
        assertEquals("ALTER HIERARCHY AV.TIME_HIER RENAME TO CALENDAR_HIER",
                     HCSDDLPanel.getSQLStatements(rename).iterator().next());
    }

    @Test
    void analyticViewEditorAddsACalculatedMeasure() throws Exception {
        AnalyticView view = (AnalyticView) load("ANALYTIC VIEW", "SALES_AV");
        assertEquals("LAG(SALES) OVER (HIERARCHY TIME_HIER OFFSET 1)", view.findCalculatedMeasure("SALES_PRIOR_PERIOD").getExpression());
        DBEditorConfig config = edit(view);
        AVCalculatedMeasure share = new AVCalculatedMeasure("SALES_SHARE");
        share.setMeasureExpression("SHARE_OF(SALES HIERARCHY PRODUCT_HIER PARENT)");
        ((AnalyticView) config.getUpdatedObject()).addCalculatedMeasure(share);
        new AVPanelLibrary().commitToProvider(config);
        assertEquals(DBEditorConfig.Result.SUCCESS, config.getResult());
        assertTrue(lastStatement("SALES_AV").contains("SALES_SHARE AS (SHARE_OF(SALES HIERARCHY PRODUCT_HIER PARENT))"));
    }

    @Test
    void analyticViewKeepsTheCacheTypeOfItsLevelGroups() throws Exception {
        DBUtil db = DBUtil.getInstance(connection());
        // A VIRTUAL level group is added for SALES_AV, and it must come back as the process mode
        // of the first level group of the first cache measure group.
        assertTrue(db.execute("insert into sys.all_analytic_view_lvlgrps values ('AV', 'SALES_AV', 'VIRTUAL', 'TIME', 'TIME_HIER', 'YEAR', 'SALES', 1, 1)"));
        try {
            AnalyticView view = (AnalyticView) load("ANALYTIC VIEW", "SALES_AV");
            assertEquals("VIRTUAL", view.getCacheMeasureGroups()[0].getCacheLevelGroups()[0].getCacheLevelGroupProcessMode());
        } finally {
            db.execute("delete from sys.all_analytic_view_lvlgrps where analytic_view_name = 'SALES_AV'");
        }
    }

    @Test
    void editorDialogRefusesWhatTheTypesValidatorRefuses() throws Exception {
        Hierarchy hierarchy = (Hierarchy) load("HIERARCHY", "TIME_HIER");
        // The last statement before the dialog opens must still be the last after both refusals,
        // so a refused OK ran nothing.
        String before = lastStatement("TIME_HIER");
        List<Window> shown = windows();
        // openEdit blocks until the dialog closes, so it runs as an async task whose result is
        // read once OK finally succeeds.
        CompletableFuture<DBEditorConfig.Result> result =
            CompletableFuture.supplyAsync(() -> OracleDBEditorFactory.openEdit(null, DB, hierarchy));
        Window dialog = await(shown, w -> "dbEditorDialog".equals(w.getName()));
        JTextField name = find(dialog, JTextField.class, f -> "name".equals(f.getName()));
        SwingUtilities.invokeAndWait(() -> name.setText(""));
        // With an empty name, OK shows "A name is required."; messageOnOk closes the box and
        // returns its text.
        assertEquals("A name is required.", messageOnOk(dialog));
        // With the name restored, << takes the levels out of the hierarchy, which gives the next
        // refusal.
        SwingUtilities.invokeAndWait(() -> { name.setText("TIME_HIER"); button(dialog, "<<").doClick(); });
        assertEquals("Select at least one level for the hierarchy.", messageOnOk(dialog));
        assertEquals(before, lastStatement("TIME_HIER"));
        // >> puts the levels back, and OK then commits the MONTH, QUARTER, YEAR chain.
        SwingUtilities.invokeAndWait(() -> { button(dialog, ">>").doClick(); button(dialog, "OK").doClick(); });
        assertEquals(DBEditorConfig.Result.SUCCESS, result.get(10, TimeUnit.SECONDS));
        assertTrue(lastStatement("TIME_HIER").contains("(MONTH\n   CHILD OF QUARTER\n   CHILD OF YEAR)"));
    }

    @Test
    void levelsPageOfANewDimensionOpensEmpty() throws Exception {
        AttributeDimension dimension = new AttributeDimension();
        dimension.setSchema(schema());
        dimension.setName("NEW_DIM");
        List<Throwable> thrown = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped for one that collects errors, so an exception thrown
        // while the Levels page shows reaches the test. The original handler is restored in
        // finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            List<Window> before = windows();
            CompletableFuture<DBEditorConfig.Result> result =
                CompletableFuture.supplyAsync(() -> OracleDBEditorFactory.openNew(null, DB, dimension));
            Window dialog = await(before, w -> "dbEditorDialog".equals(w.getName()));
            JList<?> pages = find(dialog, JList.class, l -> "pageList".equals(l.getName()));
            SwingUtilities.invokeAndWait(() -> pages.setSelectedValue("Levels", false));
            // An empty round lets the events queued by the page switch run before thrown is
            // checked.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.of(), thrown);
            SwingUtilities.invokeAndWait(() -> button(dialog, "Cancel").doClick());
            assertEquals(DBEditorConfig.Result.CANCELLED, result.get(10, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    void aLevelAndAnAttributeRemovedOnTheirPagesStayOutOfTheDDL() throws Exception {
        AttributeDimension dimension = (AttributeDimension) load("ATTRIBUTE DIMENSION", "TIME_ATTR_DIM");
        long before = lastLogId();
        List<Window> shown = windows();
        CompletableFuture<DBEditorConfig.Result> result =
            CompletableFuture.supplyAsync(() -> OracleDBEditorFactory.openEdit(null, DB, dimension));
        Window dialog = await(shown, w -> "dbEditorDialog".equals(w.getName()));
        JList<?> pages = find(dialog, JList.class, l -> "pageList".equals(l.getName()));
        SwingUtilities.invokeAndWait(() -> {
            // Remove on the Levels page takes the selected level, which the assertion below shows
            // to be YEAR.
            pages.setSelectedValue("Levels", false);
            remove(dialog);
            pages.setSelectedValue("Attributes", false);
            // The attributes table is the one showing. The row whose second column is YEAR_NAME is
            // selected for the next Remove.
            JTable attributes = find(dialog, JTable.class, JTable::isShowing);
            for (int row = 0; row < attributes.getRowCount(); row++) {
                if ("YEAR_NAME".equals(attributes.getValueAt(row, 1))) {
                    attributes.setRowSelectionInterval(row, row);
                }
            }
            remove(dialog);
            pages.setSelectedValue("Levels", false);
            button(dialog, "OK").doClick();
        });
        assertEquals(DBEditorConfig.Result.SUCCESS, result.get(10, TimeUnit.SECONDS));
        // The statements since the log id must keep LEVEL QUARTER and drop both LEVEL YEAR and the
        // YEAR_NAME attribute.
        String ddl = statementsAfter(before, "TIME_ATTR_DIM");
        assertTrue(ddl.contains("LEVEL QUARTER") && !ddl.contains("LEVEL YEAR") && !ddl.contains("YEAR_NAME AS"), ddl);
    }

    /** Presses Remove on the page showing. */
    private static void remove(Window dialog) {
        // Each page has its own removeChildButton, and isShowing picks the one on the current
        // page.
        find(dialog, JButton.class, b -> "removeChildButton".equals(b.getName()) && b.isShowing()).doClick();
    }

    private static String messageOnOk(Window dialog) throws Exception {
        List<Window> before = windows();
        // invokeLater, not invokeAndWait: the click opens a modal box, so the test thread must
        // stay free to await it and close it.
        SwingUtilities.invokeLater(() -> button(dialog, "OK").doClick());
        // A message box is a new JDialog whose first content component is a JOptionPane.
        Window box = await(before, w -> w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane);
        JOptionPane pane = (JOptionPane) ((JDialog) box).getContentPane().getComponent(0);
        // Setting the value closes the box and lets the OK handler return, with the editor dialog
        // still open for the next step.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return String.valueOf(pane.getMessage());
    }

    private static AbstractButton button(Container c, String text) {
        // Returns the first button whose text matches exactly, such as OK, Cancel, << or >>.
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }


    /** The windows showing now: what a job opens afterwards is none of them. */
    private static List<Window> windows() throws Exception {
        return EventThread.call(() -> List.of(Window.getWindows()));
    }

    private static Window await(List<Window> before, Predicate<Window> test) throws Exception {
        // Any window type matches, so the predicate alone picks the window wanted, for example by
        // the name dbEditorDialog.
        return EventThread.opened(before, Window.class, test, null);
    }
}
