package oracle.hcs.avviewer;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.DB;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.Set;

import javax.swing.SwingUtilities;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.ide.editor.EditorManager;

import standin.Host;

import org.junit.jupiter.api.Test;

/** The query the analytic view data viewer generates from dimcondition.xml (H2 can't run its HIERARCHIES clause). */
class AVViewerTest {

    private static final String FROM = " FROM SALES_AV HIERARCHIES (TIME_HIER, PRODUCT_HIER)"
        + " WHERE TIME_HIER.LEVEL_NAME = 'MONTH' AND PRODUCT_HIER.LEVEL_NAME = 'PRODUCT'"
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
    void viewerTabQueriesTheBaseMeasuresAtTheLowestLevelOfEachHierarchy() throws Exception {
        AVViewerEditor editor = (AVViewerEditor) Host.view("ANALYTIC VIEW", "SALES_AV");
        assertEquals("SELECT TIME_HIER.MEMBER_NAME AS TIME_HIER, PRODUCT_HIER.MEMBER_NAME AS PRODUCT_HIER, SALES, UNITS" + FROM,
                     query(editor.getGUIComponent()));
        SwingUtilities.invokeAndWait(() -> EditorManager.getEditorManager().closeEditor(editor));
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
