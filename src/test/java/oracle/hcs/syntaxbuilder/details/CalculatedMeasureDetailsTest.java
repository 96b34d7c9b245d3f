/*
 * Covers calculated measure SALES_PRIOR_PERIOD of view SALES_AV in two ways. The first test adds a
 * classification row to the database and reloads the cached AV schema. It then opens each detail
 * editor tab on the event thread and compares the first two columns of that tab's table. The
 * second test works on an HCSSchema from getSchemaCopy: it adds a measure that uses
 * SALES_PRIOR_PERIOD and checks that CalcReferences follows references and dependents through both
 * calculated measures.
 */
package oracle.hcs.syntaxbuilder.details;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.connection;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.FutureTask;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.hcs.EventThread;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.CalcReferences;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

import org.junit.jupiter.api.Test;

/** The References, Dependencies and Classifications tabs of a calculated measure, and the reference rules behind them. */
class CalculatedMeasureDetailsTest {

    /**
     * Returns each row as "column0 column1", joined with " | "; a table without rows gives the
     * empty string, which is what the Dependencies tab is expected to show.
     */
    private static String rows(Class<? extends Editor> tab) throws Exception {
        CalculatedMeasureNode node = new CalculatedMeasureNode();
        node.setURL(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV",
                                             CalculatedMeasureNode.TYPE_CALC_MEASURE_EXPRESSION, "SALES_AV.SALES_PRIOR_PERIOD"));
        // A FutureTask lets the editor opened on the event thread be handed back to the test
        // thread; open.get rethrows any failure wrapped in an ExecutionException.
        FutureTask<Editor> open = new FutureTask<>(() -> EditorManager.getEditorManager().openEditorInFrame(tab, new Context(node)));
        SwingUtilities.invokeAndWait(open);
        Editor editor = open.get();
        JTable table = EventThread.find(editor.getGUI(), JTable.class);
        StringJoiner rows = new StringJoiner(" | ");
        for (int r = 0; r < table.getRowCount(); r++) {
            rows.add(table.getValueAt(r, 0) + " " + table.getValueAt(r, 1));
        }
        // The rows are copied into the joiner before the editor closes, so closing it does not
        // affect the result.
        SwingUtilities.invokeAndWait(() -> EditorManager.getEditorManager().closeEditor(editor));
        return rows.toString();
    }

    @Test
    void tabsListTheMeasuresReferencesDependenciesAndClassifications() throws Exception {
        DBUtil db = DBUtil.getInstance(connection());
        // Adds a FORMAT_STRING classification with value 999,990 for SALES_PRIOR_PERIOD, which the
        // Classifications tab must then show.
        db.execute("insert into sys.all_analytic_view_meas_class values ('AV', 'SALES_AV', 'SALES_PRIOR_PERIOD', 'FORMAT_STRING', '999,990', null, 1)");
        try {
            // The cached schema is removed and then rebuilt, so that the tabs read metadata that
            // includes the inserted row.
            HCSMetadataCache.removeSchema(CONNECTION, "AV");
            HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV");
            assertEquals("SALES_AV SALES", rows(CalculatedMeasureReferences.class));
            assertEquals("", rows(CalculatedMeasureDependencies.class));
            assertEquals("FORMAT_STRING 999,990", rows(CalculatedMeasureClassifications.class));
        } finally {
            // Deletes the row and drops the cached schema again, so a later lookup rebuilds AV
            // without the extra classification.
            db.execute("delete from sys.all_analytic_view_meas_class where measure_name = 'SALES_PRIOR_PERIOD' and classification = 'FORMAT_STRING'");
            HCSMetadataCache.removeSchema(CONNECTION, "AV");
        }
    }

    @Test
    void referencesAndDependenciesFollowCalculatedMeasuresThroughEachOther() throws Exception {
        HCSSchema schema = HCSMetadataCache.getSchemaCopy(CONNECTION, "AV");
        AnalyticView view = schema.findAV("SALES_AV");
        AVCalculatedMeasure growth = new AVCalculatedMeasure("SALES_GROWTH");
        growth.setMeasureExpression("SALES_PRIOR_PERIOD / UNITS");
        view.addCalculatedMeasure(growth);
        Properties properties = new Properties();
        properties.setProperty("SCHEMA", "AV");
        properties.setProperty("CUBE", "SALES_AV");
        // This parser gets the schema object itself and no connection, so the name lookups below
        // go against the schema that now holds SALES_GROWTH.
        HCSSyntaxParser parser = new HCSSyntaxParser(schema, properties);
        // Order of the list: the two direct references of SALES_GROWTH come first, then SALES,
        // which is reached only through SALES_PRIOR_PERIOD.
        assertEquals("[SALES_PRIOR_PERIOD, UNITS, SALES]", CalcReferences.getReferences(growth, parser).toString());
        assertEquals("[SALES_PRIOR_PERIOD, SALES_GROWTH]", CalcReferences.getDependencies(schema, "SALES_AV", "SALES", parser).toString());
        // With false, only the direct dependent SALES_PRIOR_PERIOD remains; SALES_GROWTH drops out
        // because it reaches SALES only through SALES_PRIOR_PERIOD.
        assertEquals("[SALES_PRIOR_PERIOD]", CalcReferences.getDependencies(schema, "SALES_AV", "SALES", parser, false).toString());
    }
}
