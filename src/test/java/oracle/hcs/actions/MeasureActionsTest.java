/*
 * Drives the measure actions against SALES_AV in schema AV. Each action gets a schema model from
 * HCSMetadataCache and either a selection or an overridden getDBObject, then builds its helper and
 * confirmation panel. Committing the helper logs the view's CREATE OR REPLACE statement, which
 * lastStatement reads back. The tests check that SALES_PRIOR_PERIOD, a LAG over SALES, and the
 * default measure follow each change.
 */
package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.lastStatement;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.StandinDatabase;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.ide.Context;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Dropping and renaming measures of an analytic view re-creates the view without them or under the new names. */
class MeasureActionsTest {

    private static HCSSchema schema() throws Exception {
        return HCSMetadataCache.getUpdatedSchema(CONNECTION, StandinDatabase.schema().getName());
    }

    private static DBObject measure(String name) {
        // Measures are addressed as "<view>.<measure>" under the MEASURE type.
        return new DBObject(Host.node(CONNECTION, "AV", "MEASURE", "SALES_AV." + name));
    }

    private static AlterHCSObjectHelper dropMeasure(String name) throws Exception {
        DBObject node = measure(name);
        DropMeasureAction action = new DropMeasureAction() {
            @Override
            public DBObject getDBObject() {
                return node;
            }
        };
        // The calls go in this order: schema, validity check, helper, and only then the
        // confirmation panel.
        action.setSchema(schema());
        assertTrue(action.isDialogActionValid());
        AlterHCSObjectHelper helper = action.getHelper();
        assertNotNull(action.getConfirmationPanel());
        return helper;
    }

    @Test
    void dropMeasureRecreatesTheViewWithoutIt() throws Exception {
        // Dropping UNITS leaves SALES_PRIOR_PERIOD, which uses only SALES, in the new DDL.
        dropMeasure("UNITS").commitChanges();
        String ddl = lastStatement("SALES_AV");
        assertTrue(ddl.startsWith("CREATE OR REPLACE"), ddl);
        assertFalse(ddl.contains("UNITS"), ddl);
        assertTrue(ddl.contains("SALES_PRIOR_PERIOD AS (LAG(SALES) OVER (HIERARCHY TIME_HIER OFFSET 1))"), ddl);
    }

    @Test
    void droppingTheDefaultMeasureDropsItsCalculationsAndPicksAnotherDefault() throws Exception {
        AlterHCSObjectHelper helper = dropMeasure("SALES");
        // SALES_PRIOR_PERIOD is LAG(SALES), so dropping SALES lists it as a dependency to drop
        // too. With SALES gone, the default measure moves to UNITS.
        assertEquals("[SALES_PRIOR_PERIOD]", helper.getDependencies().toString());
        helper.commitChanges();
        String ddl = lastStatement("SALES_AV");
        // Neither the base measure's "SALES FACT" definition nor the calculation built on it may
        // remain.
        assertFalse(ddl.contains("SALES FACT") || ddl.contains("SALES_PRIOR_PERIOD"), ddl);
        assertTrue(ddl.contains("DEFAULT MEASURE UNITS"), ddl);
    }

    @Test
    void dropCalculatedMeasuresRecreatesTheViewWithoutThem() throws Exception {
        CalculatedMeasureNode node = (CalculatedMeasureNode) Host.node(CONNECTION, "AV", "HCSCALCMEASURE", "SALES_AV.SALES_PRIOR_PERIOD");
        DropCalculatedMeasuresAction several = new DropCalculatedMeasuresAction();
        several.setSelection(List.of(new DBObject(node)));
        DropCalcMeasureAction one = new DropCalcMeasureAction() {
            @Override
            public DBObject getDBObject() {
                return new DBObject(node);
            }

            @Override
            public Context getContext() {
                return new Context(node);
            }
        };
        // Runs the multi-selection action and then the single-node action on the same calculated
        // measure, each with a newly loaded schema, and expects the same outcome from both.
        for (AbstractDropMeasureAction action : List.of(several, one)) {
            action.setSchema(schema());
            AlterHCSObjectHelper helper = action.getHelper();
            assertNotNull(action.getConfirmationPanel());
            String sql = helper.getSQL();
            helper.commitChanges();
            String ddl = lastStatement("SALES_AV");
            // getSQL is the logged statement followed by ";\n\n", so the previewed SQL matches
            // what was executed.
            assertEquals(sql, ddl + ";\n\n");
            assertFalse(ddl.contains("SALES_PRIOR_PERIOD"), ddl);
            // Only the calculation goes. UNITS and the SALES default measure stay.
            assertTrue(ddl.contains("UNITS FACT UNITS") && ddl.contains("DEFAULT MEASURE SALES"), ddl);
        }
    }

    @Test
    void renameMeasuresRenamesThemInTheViewAndItsCalculations() throws Exception {
        RenameMeasuresAction action = new RenameMeasuresAction();
        action.setSchema(schema());
        action.setSelection(List.of(measure("SALES")));
        AlterHCSObjectHelper helper = action.getHelper();
        ((ConfirmRenameMeasurePanel) action.getConfirmationPanel()).getRenameTableModel().getModel().setValueAt("REVENUE", 0, 0);
        helper.commitChanges();
        String ddl = lastStatement("SALES_AV");
        // The base measure takes the new name while its fact column stays SALES. The LAG
        // calculation and the default measure below follow the new name too.
        assertTrue(ddl.contains("REVENUE FACT SALES AGGREGATE BY SUM"), ddl);
        assertTrue(ddl.contains("SALES_PRIOR_PERIOD AS (LAG(REVENUE) OVER (HIERARCHY TIME_HIER OFFSET 1))"), ddl);
        assertTrue(ddl.contains("DEFAULT MEASURE REVENUE"), ddl);
    }
}
