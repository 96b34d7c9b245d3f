/*
 * Loads SALES_AV and, on an AVCalcPersistSQL writing through DB, records a caption and then a
 * free-form derived measure SALES_YTD. It then commits and inspects the last statement logged for
 * SALES_AV. That statement must be a CREATE OR REPLACE that carries the existing
 * SALES_PRIOR_PERIOD along with the new measure and its caption.
 */
package oracle.hcs.db;

import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.connection;
import static oracle.hcs.StandinDatabase.lastStatement;
import static oracle.hcs.StandinDatabase.load;
import static org.junit.jupiter.api.Assertions.assertTrue;

import oracle.hcs.av.model.AnalyticView;

import org.junit.jupiter.api.Test;

/** Saving a calculated measure from its editor (or the calculation factory) replaces the analytic view with it. */
class CalculatedMeasureSaveTest {

    @Test
    void savesTheMeasureWithItsCaptionIntoTheView() throws Exception {
        AnalyticView view = (AnalyticView) load("ANALYTIC VIEW", "SALES_AV");
        AVCalcPersistSQL saver = new AVCalcPersistSQL(new DatabaseImpl(connection()), view);
        saver.setProvider(DB);
        // The caption is keyed by view and measure name, and is recorded before the measure has
        // been added.
        saver.setDescription(view, "SALES_YTD", "CAPTION", "Sales year to date");
        saver.addDerivedMeasure(view, "SALES_YTD", "FREE_FORM",
            "SUM(SALES) OVER (HIERARCHY TIME_HIER BETWEEN UNBOUNDED PRECEDING AND CURRENT MEMBER WITHIN ANCESTOR AT LEVEL YEAR)", null);
        saver.commit();
        String ddl = lastStatement("SALES_AV");
        assertTrue(ddl.startsWith("CREATE OR REPLACE"), ddl);
        assertTrue(ddl.contains("SALES_PRIOR_PERIOD AS (LAG(SALES) OVER (HIERARCHY TIME_HIER OFFSET 1))"), ddl);
        assertTrue(ddl.contains("SALES_YTD AS (SUM(SALES) OVER (HIERARCHY TIME_HIER BETWEEN UNBOUNDED PRECEDING AND CURRENT MEMBER"
                                + " WITHIN ANCESTOR AT LEVEL YEAR))\n    CLASSIFICATION CAPTION VALUE 'Sales year to date'"), ddl);
    }
}
