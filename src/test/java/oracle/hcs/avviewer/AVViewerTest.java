/*
 * Opens the analytic view data viewer on SALES_AV through Host, and the run dialog on a view from
 * HCSMetadataCache. It finds the AVQueryPanel in each component tree and compares its query with
 * expected(). expected() rebuilds the top-level query in whichever hierarchy order the viewer
 * chose. The grid tests run the viewer's query in its ResultSetTable and compare the rows,
 * rendered by row(), with a plain SQL aggregate from summed() over the fact and dimension tables.
 * clickInclude toggles a hierarchy by dispatching mouse events into the template tree, and each
 * test ends by closing the editor or disposing the dialog it opened.
 */
package oracle.hcs.avviewer;

import static oracle.hcs.EventThread.find;
import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.connection;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.hcs.EventThread;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.templates.templateview.TemplateJTree;
import oracle.hcs.templates.templateview.TemplateViewNode;
import oracle.ide.editor.EditorManager;

import standin.Host;

import org.junit.jupiter.api.Test;

/** The query the analytic view data viewer generates from dimcondition.xml (H2 can't run its HIERARCHIES clause). */
class AVViewerTest {

    /** The query of the viewer at the top levels; its hierarchies come in the order of a set of them (a HashSet). */
    private static String expected(String shown, String measures) {
        // The order is read from the shown query itself. If it starts with "SELECT TIME_HIER", h
        // is {TIME_HIER, PRODUCT_HIER} and the WHERE clause reads TIME_HIER.LEVEL_NAME = 'YEAR'
        // AND PRODUCT_HIER.LEVEL_NAME = 'CATEGORY'. Otherwise both arrays are reversed.
        String[] h = shown.startsWith("SELECT TIME_HIER") ? new String[] {"TIME_HIER", "PRODUCT_HIER"} : new String[] {"PRODUCT_HIER", "TIME_HIER"};
        String[] level = h[0].equals("TIME_HIER") ? new String[] {"YEAR", "CATEGORY"} : new String[] {"CATEGORY", "YEAR"};
        // The measures are spliced in as given, after the two member columns. The query then
        // orders by each HIER_ORDER and stops at 200 rows.
        return "SELECT " + h[0] + ".MEMBER_NAME AS " + h[0] + ", " + h[1] + ".MEMBER_NAME AS " + h[1] + ", " + measures
            + " FROM SALES_AV HIERARCHIES (" + h[0] + ", " + h[1] + ") WHERE " + h[0] + ".LEVEL_NAME = '" + level[0] + "' AND "
            + h[1] + ".LEVEL_NAME = '" + level[1] + "' ORDER BY " + h[0] + ".HIER_ORDER, " + h[1] + ".HIER_ORDER FETCH FIRST 200 ROWS ONLY";
    }

    private static String query(Component c) {
        AVQueryPanel panel = find(c, AVQueryPanel.class);
        // Returns null when the tree holds no AVQueryPanel, which then fails the equality check
        // instead of throwing here.
        return panel == null ? null : panel.getQuery();
    }

    private static AVViewerEditor open() throws Exception {
        return (AVViewerEditor) Host.view("ANALYTIC VIEW", "SALES_AV");
    }

    private static void close(AVViewerEditor editor) throws Exception {
        // Closing goes through EditorManager on the event thread, so the next test opens a fresh
        // editor.
        SwingUtilities.invokeAndWait(() -> EditorManager.getEditorManager().closeEditor(editor));
    }

    @Test
    void viewerTabQueriesTheBaseMeasuresAtTheTopLevelOfEachHierarchy() throws Exception {
        AVViewerEditor editor = open();
        String shown = query(editor.getGUIComponent());
        assertEquals(expected(shown, "SALES, UNITS"), shown);
        close(editor);
    }

    @Test
    void runDialogQueriesTheCalculationWithTheMeasuresItReferences() throws Exception {
        AnalyticView view = HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV").findAV("SALES_AV");
        // Only selected measures are queried: SALES and SALES_PRIOR_PERIOD start with SALES and
        // UNITS does not, which gives the expected "SALES, SALES_PRIOR_PERIOD".
        for (AVBaseMeasure measure : view.getStoredAndCalculatedMeasures()) {
            measure.setSelected(measure.getName().startsWith("SALES"));
        }
        // The last argument is a set holding the first hierarchy of the first dimension. The
        // expected query still has both hierarchies at their top levels.
        AVViewerDialog dialog = new AVViewerDialog(null, DB, view, null, true, Set.of(view.getDimensions()[0].getHierarchies()[0]));
        String shown = query(dialog.getContentPane());
        assertEquals(expected(shown, "SALES, SALES_PRIOR_PERIOD"), shown);
        dialog.dispose();
    }

    @Test
    void viewerGridShowsTheFactRowsSummedAtTheChosenLevels() throws Exception {
        AVViewerEditor editor = open();
        String query = query(editor.getGUIComponent());
        ResultSetTable grid = find(editor.getGUIComponent(), ResultSetTable.class);
        // The grid is given the viewer's own query and refreshed, so its rows come from exactly
        // the query under test.
        grid.setQuery(DB.getQualifiedName(), query, null, null);
        grid.refresh();
        // The grouping columns follow the query's hierarchy order, year then category when
        // TIME_HIER comes first, so the summed rows line up column by column with the grid.
        String members = query.startsWith("SELECT TIME_HIER") ? "t.year_name, p.category_name" : "p.category_name, t.year_name";
        List<String> summed = summed(members);
        assertEquals(2, summed.size());
        assertEquals(summed, rows(grid));
        close(editor);
    }

    @Test
    void untickedHierarchyLeavesTheQueryAndTheGridTillTickedAgain() throws Exception {
        AVViewerEditor editor = open();
        Component gui = editor.getGUIComponent();
        // Unticking TIME_HIER removes it from the select list, the HIERARCHIES clause, the WHERE
        // and the ORDER BY, which leaves PRODUCT_HIER alone at CATEGORY.
        clickInclude(gui, "TIME_HIER");
        assertEquals("SELECT PRODUCT_HIER.MEMBER_NAME AS PRODUCT_HIER, SALES, UNITS FROM SALES_AV HIERARCHIES (PRODUCT_HIER) WHERE "
            + "PRODUCT_HIER.LEVEL_NAME = 'CATEGORY' ORDER BY PRODUCT_HIER.HIER_ORDER FETCH FIRST 200 ROWS ONLY", query(gui));
        // Run executes the reduced query into the grid, whose rows must then equal the aggregate
        // by category alone.
        EventThread.call(() -> { find(gui, AVConditionPanel.class).getRunButton().doClick(); return null; });
        assertEquals(summed("p.category_name"), EventThread.call(() -> rows(find(gui, ResultSetTable.class))));
        // A second click ticks TIME_HIER again, and the full two-hierarchy query returns in either
        // order.
        clickInclude(gui, "TIME_HIER");
        String back = query(gui);
        assertEquals(expected(back, "SALES, UNITS"), back);
        close(editor);
    }

    /** A press and a release on the include box of the hierarchy's row (the parent of its level row), where the mouse would send them. */
    private static void clickInclude(Component gui, String hierarchy) throws Exception {
        // The search and the dispatch run on the event thread, since they read tree rows and the
        // nodes' components.
        EventThread.call(() -> {
            TemplateJTree tree = find(gui, TemplateJTree.class);
            for (int row = 0; row < tree.getRowCount(); row++) {
                TemplateViewNode node = (TemplateViewNode) tree.getPathForRow(row).getLastPathComponent();
                // A hierarchy row is a non-leaf node whose first child's expression starts with
                // the hierarchy name and a dot, such as "TIME_HIER.".
                if (!node.isLeaf() && ((TemplateViewNode) node.getFirstChild()).getBaseTemplateHyperView().getExpression().startsWith(hierarchy + ".")) {
                    JCheckBox box = find(node.getComponent(), JCheckBox.class);
                    // The box centre is taken in the node's component, then shifted by the row
                    // bounds into tree coordinates, where that row is drawn.
                    Point at = SwingUtilities.convertPoint(box, box.getWidth() / 2, box.getHeight() / 2, node.getComponent());
                    at.translate(tree.getRowBounds(row).x, tree.getRowBounds(row).y);
                    // The deepest component at that tree point receives the events, in its own
                    // coordinates, as a real mouse click would be delivered.
                    Component target = SwingUtilities.getDeepestComponentAt(tree, at.x, at.y);
                    Point p = SwingUtilities.convertPoint(tree, at, target);
                    // Press, release and click are sent in that order, each with button 1 and a
                    // click count of 1.
                    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                        target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
                    }
                }
            }
            return null;
        });
        // An empty call queues behind whatever the click posted, so the query has been rebuilt
        // before the test reads it.
        EventThread.call(() -> null);
    }

    /**
     * Each grid row becomes one string through row(), in column order, so it can be compared with
     * the strings from summed().
     */
    private static List<String> rows(ResultSetTable grid) {
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < grid.getRowCount(); row++) {
            Object[] values = new Object[grid.getColumnCount()];
            for (int column = 0; column < values.length; column++) {
                values[column] = grid.getValueAt(row, column);
            }
            shown.add(row(values));
        }
        return shown;
    }

    /** The fact rows summed over the members. */
    private static List<String> summed(String members) throws Exception {
        List<String> summed = new ArrayList<>();
        // The same members string serves as the select columns, the GROUP BY and the ORDER BY.
        // Each returned row is a map whose values, in the map's iteration order, become one row
        // string.
        for (Object row : DBUtil.getInstance(connection()).executeReturnList(
                "select " + members + ", sum(f.sales) s, sum(f.units) u from sales_fact f "
                + "join time_dim t on t.month_id = f.month_id join product_dim p on p.product_id = f.product_id "
                + "group by " + members + " order by " + members, Map.of())) {
            summed.add(row(((Map<?, ?>) row).values().toArray()));
        }
        return summed;
    }

    private static String row(Object... values) {
        StringBuilder row = new StringBuilder();
        for (Object value : values) {
            // Numbers go through BigDecimal with trailing zeros stripped, so a grid value of
            // 1200.00 and a sum of 1200 both print 1200. Other values print as they are, and each
            // value is followed by a space.
            row.append(value instanceof Number ? new BigDecimal(value.toString()).stripTrailingZeros().toPlainString() : value).append(' ');
        }
        return row.toString();
    }
}
