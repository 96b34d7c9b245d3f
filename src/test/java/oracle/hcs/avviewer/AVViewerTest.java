package oracle.hcs.avviewer;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.DB;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.ide.Context;

import org.junit.jupiter.api.Test;

/** The query the analytic view data viewer generates from dimcondition.xml (H2 can't run its HIERARCHIES clause). */
class AVViewerTest {

    private static final String FROM = " FROM SALES_AV HIERARCHIES (TIME_HIER, PRODUCT_HIER)"
        + " WHERE TIME_HIER.LEVEL_NAME = 'YEAR' AND PRODUCT_HIER.LEVEL_NAME = 'CATEGORY'"
        + " ORDER BY TIME_HIER.HIER_ORDER, PRODUCT_HIER.HIER_ORDER FETCH FIRST 200 ROWS ONLY";

    private static String query(Component c) {
        if (c instanceof AVQueryPanel) {
            return ((AVQueryPanel) c).getQuery();
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                String found = query(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void viewerTabQueriesTheBaseMeasuresAtTheTopLevelOfEachHierarchy() throws Exception {
        AVViewerNode node = new AVViewerNode();
        node.setConnectionName(CONNECTION);
        node.setSchemaName("AV");
        node.setAVName("SALES_AV");
        node.setDBObject(new DBObject(DBURLFormatHelper.getURL("sqldev.nav", CONNECTION, "", "AV", "ANALYTIC VIEW", "SALES_AV")));
        AVViewerEditor editor = new AVViewerEditor();
        editor.setContext(new Context(node));
        editor.open();
        assertEquals("SELECT TIME_HIER.MEMBER_NAME AS TIME_HIER, PRODUCT_HIER.MEMBER_NAME AS PRODUCT_HIER, SALES, UNITS" + FROM,
                     query(editor.getGUIComponent()));
        editor.close();
    }

    @Test
    void runDialogQueriesTheCalculationWithTheMeasuresItReferences() throws Exception {
        AnalyticView view = HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV").findAV("SALES_AV");
        for (AVBaseMeasure measure : view.getStoredAndCalculatedMeasures()) {
            measure.setSelected(measure.getName().startsWith("SALES"));
        }
        AVViewerDialog dialog = new AVViewerDialog(null, DB, view, null, true, Set.of(view.getDimensions()[0].getHierarchies()[0]));
        assertEquals("SELECT TIME_HIER.MEMBER_NAME AS TIME_HIER, PRODUCT_HIER.MEMBER_NAME AS PRODUCT_HIER, SALES, SALES_PRIOR_PERIOD" + FROM,
                     query(dialog.getContentPane()));
        dialog.dispose();
    }
}
