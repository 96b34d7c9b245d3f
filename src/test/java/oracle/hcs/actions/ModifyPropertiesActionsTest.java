/*
 * Tests the actions that edit the classifications of several selected objects at once. edit()
 * loads the schema model, sets the selection and builds the helper, then types a value into the
 * confirmation panel's tree table. The helper's SQL and the statement log show which objects were
 * re-created and which dependants were compiled. plus() uses the panel's toolbar to add a new
 * classification. After each test the cached AV schema is removed, so every test starts from a
 * fresh load.
 */
package oracle.hcs.actions;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.lastLogId;
import static oracle.hcs.StandinDatabase.lastStatement;
import static oracle.hcs.StandinDatabase.statementsAfter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.EventThread;
import oracle.hcs.StandinDatabase;
import oracle.hcs.db.HCSMetadataCache;
import oracle.javatools.ui.treetable.JFastTreeTable;
import oracle.javatools.ui.treetable.TreeTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** Editing the captions, descriptions and classifications of several objects at once re-creates the changed ones. */
class ModifyPropertiesActionsTest {

    private static DBObject node(String type, String name) {
        return new DBObject(Host.node(CONNECTION, "AV", type, name));
    }

    private static AlterHCSObjectHelper edit(AbstractModifyObjectsPropertiesAction action, List<DBObject> selection,
                                             String object, String classification, String value) throws Exception {
        // Schema and selection are set before getHelper, and the helper exists before the
        // confirmation panel is read.
        action.setSchema(HCSMetadataCache.getUpdatedSchema(CONNECTION, StandinDatabase.schema().getName()));
        action.setSelection(selection);
        AlterHCSObjectHelper helper = action.getHelper();
        TreeTableModel model = treeTable(action.getConfirmationPanel()).getTreeTableModel();
        // Column 1 of the tree table holds the classification value. The helper built above picks
        // up this edit before its SQL is read or committed.
        model.setValueAt(value, find(model, model.getRoot(), object, classification), 1);
        return helper;
    }

    /**
     * Depth-first search for the leaf row with the given classification under the named object.
     * Parent rows are searched but never returned, and null means there is no such row.
     */
    private static DescriptionsNode find(TreeTableModel model, Object parent, String object, String classification) {
        for (int i = 0; i < model.getChildCount(parent); i++) {
            DescriptionsNode child = (DescriptionsNode) model.getChild(parent, i);
            if (!child.isParent() && object.equals(child.getParentObjName()) && classification.equals(child.getClassificationType())) {
                return child;
            }
            DescriptionsNode found = find(model, child, object, classification);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The first JFastTreeTable found anywhere under the component.
     */
    private static JFastTreeTable treeTable(Component c) {
        return EventThread.find(c, JFastTreeTable.class);
    }

    /** Presses "+" on the selected object and names the new classification in the tree column. */
    private static void plus(Component panel, String type) throws Exception {
        JFastTreeTable table = treeTable(panel);
        // The toolbar's first component is the "+" button, clicked on the event thread.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) EventThread.find(panel, JToolBar.class).getComponent(0)).doClick());
        // An empty event-thread job lets the events queued by the click, such as starting the cell
        // edit, run before isEditing is checked.
        SwingUtilities.invokeAndWait(() -> { });
        // The new row must open its tree-column editor at once.
        assertTrue(table.isEditing());
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) table.getEditorComponent()).setText(type);
            table.getCellEditor().stopCellEditing();
        });
    }

    @AfterEach
    void forgetForceOption() {
        // Removes the cached AV schema, so the next test does not see this test's edits.
        HCSMetadataCache.removeSchema(CONNECTION, "AV");
    }

    @Test
    void recreatesTheChangedDimensionAndCompilesItsDependants() throws Exception {
        // The log id is taken first, so statementsAfter sees only this commit's statements.
        long before = lastLogId();
        AlterHCSObjectHelper helper = edit(new ModifyAttributeDimensionsPropertiesAction(),
            List.of(node("ATTRIBUTE DIMENSION", "TIME_ATTR_DIM"), node("ATTRIBUTE DIMENSION", "PRODUCT_ATTR_DIM")),
            "TIME_ATTR_DIM", "CAPTION", "Calendar");
        String sql = helper.getSQL();
        // Only TIME_ATTR_DIM changed, so PRODUCT_ATTR_DIM, although selected, is not re-created.
        assertFalse(sql.contains("PRODUCT_ATTR_DIM"), sql);
        helper.commitChanges();
        String ddl = lastStatement("TIME_ATTR_DIM");
        // The dimension is re-created with FORCE, and the new caption follows its header line
        // directly.
        assertTrue(ddl.startsWith("CREATE OR REPLACE FORCE ATTRIBUTE DIMENSION AV.TIME_ATTR_DIM\nCLASSIFICATION CAPTION VALUE 'Calendar'"), ddl);
        // Each dependant, the hierarchy and the view, gets exactly one statement after the saved
        // id: its COMPILE.
        assertEquals("ALTER HIERARCHY \"AV\".\"TIME_HIER\" COMPILE", statementsAfter(before, "TIME_HIER"));
        assertEquals("ALTER ANALYTIC VIEW \"AV\".\"SALES_AV\" COMPILE", statementsAfter(before, "SALES_AV"));
    }

    @Test
    void recreatesTheChangedHierarchiesWithTheirLevelsInOrder() throws Exception {
        AlterHCSObjectHelper helper = edit(new ModifyHierarchiesPropertiesAction(),
            List.of(node("HIERARCHY", "TIME_HIER"), node("HIERARCHY", "PRODUCT_HIER")), "PRODUCT_HIER", "CAPTION", "Products");
        helper.commitChanges();
        String ddl = lastStatement("PRODUCT_HIER");
        assertTrue(ddl.contains("CLASSIFICATION CAPTION VALUE 'Products'"), ddl);
        // PRODUCT is still declared CHILD OF CATEGORY, so the levels keep their order in the
        // re-created hierarchy.
        assertTrue(ddl.contains("(PRODUCT\n   CHILD OF CATEGORY)"), ddl);
    }

    @Test
    void recreatesTheViewWithTheChangedMeasureOrCalculatedMeasure() throws Exception {
        ModifyMeasuresPropertiesAction measures = new ModifyMeasuresPropertiesAction();
        AlterHCSObjectHelper helper = edit(measures, List.of(node("MEASURE", "SALES_AV.SALES"), node("MEASURE", "SALES_AV.UNITS")),
                                           "UNITS", "CAPTION", "Units sold");
        Component panel = measures.getConfirmationPanel();
        // Adds a DESCRIPTION classification that find() then reaches as a leaf under SALES.
        plus(panel, "DESCRIPTION");
        TreeTableModel model = treeTable(panel).getTreeTableModel();
        model.setValueAt("Gross revenue", find(model, model.getRoot(), "SALES", "DESCRIPTION"), 1);
        helper.commitChanges();
        String ddl = lastStatement("SALES_AV");
        // Both measure edits end up in the single re-created view. SALES keeps its caption and
        // gains the description, and UNITS gets the new caption.
        assertTrue(ddl.contains("CLASSIFICATION CAPTION VALUE 'Sales'\n    CLASSIFICATION DESCRIPTION VALUE 'Gross revenue',\n"
                                + "  UNITS FACT UNITS AGGREGATE BY SUM\n    CLASSIFICATION CAPTION VALUE 'Units sold'"), ddl);
        // The calculated-measure edit is a second action that re-creates the view again. The
        // newest statement therefore carries the new caption right after the LAG expression.
        edit(new ModifyCalculatedMeasuresPropertiesAction(), List.of(node("HCSCALCMEASURE", "SALES_AV.SALES_PRIOR_PERIOD")),
             "SALES_PRIOR_PERIOD", "CAPTION", "Previous period").commitChanges();
        ddl = lastStatement("SALES_AV");
        assertTrue(ddl.contains("OFFSET 1))\n    CLASSIFICATION CAPTION VALUE 'Previous period'"), ddl);
    }

    @Test
    void namesAClassificationAddedWithPlusInTheTreeColumn() throws Exception {
        ModifyHierarchiesPropertiesAction action = new ModifyHierarchiesPropertiesAction();
        action.setSchema(HCSMetadataCache.getUpdatedSchema(CONNECTION, StandinDatabase.schema().getName()));
        action.setSelection(List.of(node("HIERARCHY", "TIME_HIER")));
        AlterHCSObjectHelper helper = action.getHelper();
        // The lowercase name typed in appears upper-cased in the SQL.
        plus(action.getConfirmationPanel(), "source");
        // getSQL already contains the new classification before any value is given or anything is
        // committed.
        assertTrue(helper.getSQL().contains("CLASSIFICATION SOURCE"), helper.getSQL());
    }
}
