/*
 * Checks how a source table is chosen and how the columns of typed source names are read. The
 * dialog test runs SourceSelectionDialog.showDialog on a background future, since it returns the
 * chosen sources only after the dialog closes. Meanwhile the test thread finds the dialog and
 * moves SALES_FACT across the shuttle by hand. Pressing Enter then completes the future. The
 * second test calls ColumnListWorker directly. describe renders either result as "ClassName
 * SCHEMA.NAME [columns]" entries so that one string comparison covers type, name and columns.
 */
package oracle.hcs.util;

import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.schema;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.hcs.EventThread;
import oracle.hcs.db.source.ColumnListWorker;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;

import org.junit.jupiter.api.Test;

/** Choosing the source table or view of an object, and reading the columns of the sources typed in. */
class SourceSelectionTest {

    /**
     * Entries are separated by "; ", and the columns are rendered by Arrays.toString, giving forms
     * like "Table AV.X [A VARCHAR2, B NUMBER]".
     */
    private static String describe(List<DatabaseSource> sources) {
        StringJoiner s = new StringJoiner("; ");
        for (DatabaseSource source : sources) {
            s.add(source.getClass().getSimpleName() + " " + source.getSchemaName() + "." + source.getName() + " " + Arrays.toString(source.getColumns()));
        }
        return s.toString();
    }

    @Test
    void dialogListsTheSchemasTablesAndReturnsThePickedOneWithItsColumns() throws Exception {
        SourceMetadata metadata = new SourceMetadata("sourcequeries.xml", connection());
        List<Window> before = List.of(Window.getWindows());
        // The supplier cannot throw checked exceptions, so failures from EventThread.call are
        // rethrown wrapped in IllegalStateException and reach the test through chosen.get.
        CompletableFuture<List<DatabaseSource>> chosen = CompletableFuture.supplyAsync(() -> {
            try {
                return EventThread.call(() -> SourceSelectionDialog.showDialog(
                    null, metadata, null, "AV", "TIME_ATTR_DIM", "ATTRIBUTE DIMENSION", true, false, "av_source_selection"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The predicate accepts any SourceSelectionDialog.
        SourceSelectionDialog shown = EventThread.opened(before, SourceSelectionDialog.class, d -> true, null);
        JTree from = EventThread.call(() -> (JTree) ((JScrollPane) shown.getFromPicker().getComponent()).getViewport().getView());
        // Relies on the tree shape: the root's first child's first child is the node whose
        // children are the tables of schema AV.
        DefaultMutableTreeNode tables = EventThread.call(() -> (DefaultMutableTreeNode) ((DefaultMutableTreeNode) from.getModel().getRoot()).getChildAt(0).getChildAt(0));
        assertEquals("[PRODUCT_DIM, SALES_FACT, TIME_DIM]", EventThread.call(() -> String.valueOf(Collections.list(tables.children()))));
        SwingUtilities.invokeAndWait(() -> {
            // Child 1 of the sorted list [PRODUCT_DIM, SALES_FACT, TIME_DIM] is SALES_FACT.
            from.setSelectionPath(new TreePath(((DefaultMutableTreeNode) tables.getChildAt(1)).getPath()));
            // The selection is read from the from picker before removeSelectedItems runs; in the
            // reverse order the selection would already be gone and nothing would move.
            shown.getToPicker().addSelectedItems(shown.getFromPicker().getSelectedItems());
            shown.getFromPicker().removeSelectedItems();
            // Fires the root pane's Enter binding directly, without a key event, to close the
            // dialog with the chosen source.
            shown.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke("ENTER")).actionPerformed(null);
        });
        assertEquals("Table AV.SALES_FACT [MONTH_ID VARCHAR2, PRODUCT_ID VARCHAR2, SALES NUMBER, UNITS NUMBER]",
                     describe(chosen.get(5, TimeUnit.SECONDS)));
        SwingUtilities.invokeAndWait(shown::dispose);
    }

    @Test
    void typedSourcesAreQualifiedAndSynonymsReadTheirTablesColumns() throws Exception {
        DBUtil db = DBUtil.getInstance(connection());
        // Adds synonym AV.SALES for AV.SALES_FACT; the finally block deletes it again so that
        // other tests do not see it.
        db.execute("insert into sys.all_synonyms values ('AV', 'SALES', 'AV', 'SALES_FACT')");
        try {
            assertEquals("Table AV.PRODUCT_DIM [PRODUCT_ID VARCHAR2, PRODUCT_NAME VARCHAR2, CATEGORY_ID VARCHAR2, CATEGORY_NAME VARCHAR2];"
                         + " Synonym AV.SALES [MONTH_ID VARCHAR2, PRODUCT_ID VARCHAR2, SALES NUMBER, UNITS NUMBER]",
                         describe(new ColumnListWorker(DB, schema(), "product_dim,SALES").doInBackground()));
        } finally {
            db.execute("delete from sys.all_synonyms where synonym_name = 'SALES'");
        }
    }
}
