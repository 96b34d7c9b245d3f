/*
 * Opens the calculation factory dialog on an in-memory SALES_AV model whose persister writes
 * through DB, and ticks one measure in its list. It reads the SQL preview first, then commits the
 * persister, then disposes the dialog. Finally it compares the preview with the statement the
 * commit logged for SALES_AV. Preferences sit on a plain map, so no setting outlives the test.
 */
package oracle.hcs.av.calcfactory;

import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastStatement;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.hcs.EventThread;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.AVCalcPersistSQL;
import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.preferences.Preferences;
import oracle.hcs.util.CheckBoxList;
import oracle.hcs.util.HCSResources;

import org.junit.jupiter.api.Test;

/** The calculation factory: measures generated from the default templates of calcs.xml, committed into the view. */
class CalcFactoryTest {

    @Test
    void generatesTheDefaultCalculationsOfTheCheckedMeasureIntoTheView() throws Exception {
        AnalyticView model = new AnalyticView();
        model.setName("SALES_AV");
        model.setSchema(new HCSSchema("AV"));
        AVCalcPersistSQL persist = new AVCalcPersistSQL(new DatabaseImpl(connection()), model);
        persist.setProvider(DB);
        Map<String, String> settings = new HashMap<>();
        // An anonymous Preferences over the local map; get returns null for any key not yet set.
        Preferences preferences = new Preferences() {
            public String get(String key) { return settings.get(key); }
            public void set(String key, String value) { settings.put(key, value); }
        };
        CalcFactoryDialog dialog = new CalcFactoryDialog(null, new HCSResources("/oracle/hcs/av/calcfactory/calcs.xml"),
                                                         preferences, persist, model, DB, "AV");
        JList<?> measures = EventThread.find(dialog.getContentPane(), CheckBoxList.class);
        ((JCheckBox) measures.getModel().getElementAt(2)).setSelected(true);
        // The preview is the one text area with an ancestor named sqlPanel; any other text area in
        // the dialog is skipped.
        String sql = EventThread.find(dialog.getContentPane(), JTextArea.class, k -> SwingUtilities.getAncestorNamed("sqlPanel", k) != null).getText();
        persist.commit();
        dialog.dispose();
        String ddl = lastStatement("SALES_AV");
        // The preview must equal the committed statement followed by a semicolon and a newline, so
        // the text shown is exactly what runs.
        assertEquals(ddl + ";\n", sql);
        assertTrue(ddl.contains("UNITS_PRIOR_PERIOD AS (LAG(UNITS) OVER (HIERARCHY TIME.TIME_HIER OFFSET 1))\n"
                                + "    CLASSIFICATION CAPTION VALUE 'Units Prior Period'"), ddl);
        assertTrue(ddl.contains("UNITS_TO_DATE AS (SUM(UNITS) OVER (HIERARCHY TIME.TIME_HIER BETWEEN UNBOUNDED PRECEDING"), ddl);
        assertTrue(ddl.contains("UNITS_SHARE_PARENT AS (SHARE_OF(UNITS HIERARCHY TIME.TIME_HIER PARENT))"), ddl);
        assertTrue(ddl.contains("UNITS_RANK_PARENT AS (RANK() OVER (HIERARCHY TIME.TIME_HIER ORDER BY UNITS DESC NULLS LAST WITHIN PARENT))"), ddl);
        // UNITS_NEXT_PERIOD must be absent, so only some templates are generated, and none at all
        // for the unticked SALES.
        assertFalse(ddl.contains("UNITS_NEXT_PERIOD") || ddl.contains("SALES_TO_DATE"), ddl);
    }
}
