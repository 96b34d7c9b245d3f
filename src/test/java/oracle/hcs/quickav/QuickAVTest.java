/*
 * Runs the quick analytic view dialog end to end on the Swing event thread and checks the DDL text
 * it produces. The test records the open windows and builds the dialog for AV.SALES_FACT. It then
 * waits in turn for an option pane whose message names the table and for a checklist dialog whose
 * last button is enabled, and clicks through both. Next it polls the columns table until rows
 * appear, renames a measure and reads the DDL editor on tab 3. lastButton supplies the button that
 * the checklist wait and click both use.
 */
package oracle.hcs.quickav;

import static oracle.hcs.EventThread.find;
import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.EventThread;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.db.source.Table;
import oracle.javatools.editor.BasicEditorPane;

import org.junit.jupiter.api.Test;

/** Quick analytic view on SALES_FACT: the fact-table analysis finds its dimensions and measures, a measure renamed on its tab
 * after the DDL was shown reaches the DDL shown again. */
class QuickAVTest {

    @Test
    void analysisOfTheFactTableGeneratesTheViewDdl() throws Exception {
        // This snapshot is passed to every EventThread.opened call, so each wait is compared
        // against the windows that existed before the dialog was built.
        List<Window> before = List.of(Window.getWindows());
        DBObject table = new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", "TABLE", "SALES_FACT"));
        QuickAVDialog dialog = new QuickAVDialog(table, HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV"),
            new SourceMetadata("sourcequeries.xml", connection()), List.of(new Table("AV", "SALES_FACT", null)));
        JOptionPane noStatistics = find(EventThread.opened(before, JDialog.class, d -> find(d, JOptionPane.class) != null
            && String.valueOf(find(d, JOptionPane.class).getMessage()).contains("SALES_FACT"), null), JOptionPane.class);
        // The click goes through invokeAndWait so the component is touched only on the event
        // thread, and the test continues only after the click has been handled.
        SwingUtilities.invokeAndWait(() -> find(noStatistics, JButton.class).doClick());
        QuickAVChecklistTaskDialog checklist = EventThread.opened(before, QuickAVChecklistTaskDialog.class,
            d -> find(d, JButton.class) != null && lastButton(d).isEnabled(), null);
        SwingUtilities.invokeAndWait(() -> lastButton(checklist).doClick());
        JTabbedPane tabs = find(dialog.getContentPane(), JTabbedPane.class);
        JTable columns = find(dialog.getContentPane(), JTable.class);
        // Polls up to 100 times at 100 ms, about ten seconds, for the columns table to fill; if it
        // stays empty, the assertion below fails with 0 rows.
        for (int i = 0; i < 100 && columns.getRowCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(4, columns.getRowCount());
        JTable measures = find(tabs.getComponentAt(1), JTable.class);
        // Tab 3 is visited before the edit, so the DDL read later is a second rendering; column 2
        // of the measures table holds the measure name, changed here from SALES to REVENUE.
        SwingUtilities.invokeAndWait(() -> {
            tabs.setSelectedIndex(1);
            tabs.setSelectedIndex(3);
            tabs.setSelectedIndex(1);
            for (int row = 0; row < measures.getRowCount(); row++) {
                if ("SALES".equals(measures.getValueAt(row, 2))) {
                    measures.setValueAt("REVENUE", row, 2);
                }
            }
            tabs.setSelectedIndex(3);
        });
        String ddl = find(tabs.getComponentAt(3), BasicEditorPane.class).getText();
        dialog.dispose();
        // indexOf returns -1 when the view statement is missing; each dependency must sit at a
        // non-negative index below it, so dimensions and hierarchies come first.
        int av = ddl.indexOf("CREATE ANALYTIC VIEW AV.SALES_FACT_AV\n");
        for (String dependency : List.of("ATTRIBUTE DIMENSION AV.MONTH_ID_DIM\n", "HIERARCHY AV.MONTH_ID_DIM_HIER\n",
                                         "ATTRIBUTE DIMENSION AV.PRODUCT_ID_DIM\n", "HIERARCHY AV.PRODUCT_ID_DIM_HIER\n")) {
            int at = ddl.indexOf("CREATE " + dependency);
            assertTrue(at >= 0 && at < av, dependency + ddl);
        }
        assertTrue(av >= 0 && ddl.contains("KEY (MONTH_ID) REFERENCES DISTINCT (MONTH_ID)") && ddl.contains("KEY (PRODUCT_ID) REFERENCES DISTINCT (PRODUCT_ID)"), ddl);
        // The renamed measure still reads fact column SALES, so only the measure name changes.
        assertTrue(ddl.contains("  UNITS FACT UNITS AGGREGATE BY SUM") && ddl.contains("  REVENUE FACT SALES AGGREGATE BY SUM"), ddl);
    }

    /**
     * Returns the last JButton in depth-first order, or null if there is none. For example, a
     * panel holding button A and then a container holding B returns B.
     */
    private static JButton lastButton(Container c) {
        JButton last = null;
        for (Component child : c.getComponents()) {
            if (child instanceof JButton) {
                last = (JButton) child;
            } else if (child instanceof Container && lastButton((Container) child) != null) {
                last = lastButton((Container) child);
            }
        }
        return last;
    }
}
