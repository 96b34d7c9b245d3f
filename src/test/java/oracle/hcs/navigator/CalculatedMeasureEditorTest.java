/*
 * Opens the SALES_PRIOR_PERIOD calculated measure of SALES_AV in the IDE's code editor before each
 * test and closes it afterwards. Every Swing call goes through edt, so it runs on the event
 * thread. Tests run the editor's Format, Compile and Validate actions by IdeAction lookup. They
 * insert templates through InsertionHandlerEditorPlugin or the spec tree's INSERT_NODE action.
 * Then they check the text, the statements logged against the database, or the message dialog
 * shown. message runs an action away from the test thread and presses OK on any JOptionPane dialog
 * the action opens, so the action can return.
 */
package oracle.hcs.navigator;

import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.lastLogId;
import static oracle.hcs.StandinDatabase.statementsAfter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Enumeration;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.hcs.EventThread;
import oracle.hcs.av.calcs.DockableSpecTree;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.syntaxbuilder.editor.EditorActions;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.hcs.templates.templateview.QDRData;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.templates.templateview.TemplateHyperParamMeasure;
import oracle.ide.Context;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.javatools.editor.BasicEditorPane;

import standin.Host;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The calculated-measure expression editor: opening a measure, the editor's actions and its spec tree. */
class CalculatedMeasureEditorTest {
    private CodeEditor editor;
    private BasicEditorPane text;

    @BeforeAll
    static void startTheHost() {
        // Registers the host once for the whole class, before any editor is opened.
        Host.register();
    }

    @BeforeEach
    void openSalesPriorPeriod() throws Exception {
        // Called only for its effect on the cached AV metadata; the result is unused.
        HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV");
        // The node is addressed by the calculated-measure expression type and the dotted
        // view.measure name.
        Node node = Host.node(CONNECTION, "AV", CalculatedMeasureNode.TYPE_CALC_MEASURE_EXPRESSION, "SALES_AV.SALES_PRIOR_PERIOD");
        editor = edt(() -> (CodeEditor) EditorManager.getEditorManager().openEditor(new Context(node)));
        // The focused pane is the text widget that every test reads and writes.
        text = editor.getFocusedEditorPane();
    }

    @AfterEach
    void close() throws Exception {
        // Closing on the event thread leaves no editor open, so the next test's setup opens a
        // fresh one.
        edt(() -> { EditorManager.getEditorManager().closeEditor(editor); return null; });
    }

    @Test
    void opensTheMeasureExpressionFromTheDictionary() {
        assertEquals("LAG (SALES) OVER (HIERARCHY TIME_HIER OFFSET 1)", text.getText());
    }

    @Test
    void formatsTheTextAndCompilesTheView() throws Exception {
        // Format keeps the letter case, puts a space after the function names and starts a new
        // line before the division, as the next assertion spells out.
        assertTrue(edt(() -> { text.setText("lag(sales) over (hierarchy time_hier offset 1)/units"); return perform(EditorActions.Type.FORMAT); }));
        assertEquals("lag (sales) over (hierarchy time_hier offset 1)\n/ units", text.getText().strip());
        // lastLogId marks the current end of the statement log. statementsAfter then returns only
        // the SALES_AV statements logged after that mark, which here is just the COMPILE.
        long before = lastLogId();
        assertTrue(edt(() -> perform(EditorActions.Type.COMPILE)));
        assertEquals("ALTER ANALYTIC VIEW \"AV\".\"SALES_AV\" COMPILE", statementsAfter(before, "SALES_AV"));
        assertTrue(((CalculatedMeasureNode) editor.getContext().getNode()).isCompiled());
        // Formatting text that is only whitespace still returns true and leaves nothing but
        // whitespace.
        assertTrue(edt(() -> { text.setText("   "); return perform(EditorActions.Type.FORMAT); }));
        assertEquals("", text.getText().strip());
    }

    @Test
    void selectsTheAppendedTemplate() throws Exception {
        InsertionHandlerEditorPlugin insertion = (InsertionHandlerEditorPlugin) text.getPlugins().stream()
            .filter(InsertionHandlerEditorPlugin.class::isInstance).findFirst().get();
        // The caret is at the start, yet in APPEND mode UNITS goes after SALES, and the inserted
        // text is left selected.
        edt(() -> { text.setText("SALES"); text.setCaretPosition(0); insertion.insertSyntax(new TemplateData("UNITS", TemplateData.Mode.APPEND)); return null; });
        assertEquals("UNITS", text.getSelectedText().strip());
    }

    @Test
    void validatesTheSelectedText() throws Exception {
        // Offsets 0 to 13 cover "SALES / UNITS", a complete expression. Offsets 0 to 15 also take
        // the trailing "+", which has no right operand.
        edt(() -> { text.setText("SALES / UNITS + "); text.select(0, 13); return null; });
        assertEquals("The selection is a valid expression.", message(() -> perform(EditorActions.Type.VALIDATE)));
        edt(() -> { text.select(0, 15); return null; });
        assertEquals("The selection is not a valid expression.", message(() -> perform(EditorActions.Type.VALIDATE)));
    }

    @Test
    void specTreeShowsTheViewAndInsertsATemplate() throws Exception {
        // The dockable's GUI is a scroll pane whose viewport holds the tree. Its spec must equal
        // the one DockableSpecTree returns for AV and SALES_AV.
        SpecJTree tree = (SpecJTree) ((JScrollPane) DockableSpecTree.getInstance().getGUI()).getViewport().getView();
        assertEquals(DockableSpecTree.getInstance().getSpec(CONNECTION, "AV", "SALES_AV"), tree.getSpec());
        assertEquals("[Operators, Functions, Measures, Hierarchies, Prior and Next Period, Period to Date, Moving Average, Share, Rank]",
                     childrenOf(tree.getSpec().getRootNode()));
        // The Measures folder lists both base measures and the calculated one being edited.
        assertEquals("[SALES, UNITS, SALES_PRIOR_PERIOD]", childrenOf(node(tree, "Measures")));
        assertEquals("[TIME_HIER, PRODUCT_HIER]", childrenOf(node(tree, "Hierarchies")));
        edt(() -> {
            text.setText("");
            tree.setSelectionPath(new TreePath(node(tree, "Prior Period").getPath()));
            tree.getActionMap().get("INSERT_NODE").actionPerformed(null);
            return null;
        });
        // The inserted template names the hierarchy with its dimension, TIME.TIME_HIER, whereas
        // the stored expression uses TIME_HIER alone.
        assertEquals("LAG (SALES) OVER (HIERARCHY TIME.TIME_HIER OFFSET 1)", text.getText());
    }

    @Test
    void insertsATemplateIntoTheEmptiedExpressionOnceItIsChecked() throws Exception {
        SpecJTree tree = (SpecJTree) ((JScrollPane) DockableSpecTree.getInstance().getGUI()).getViewport().getView();
        InsertionHandlerEditorPlugin insertion = (InsertionHandlerEditorPlugin) text.getPlugins().stream()
            .filter(InsertionHandlerEditorPlugin.class::isInstance).findFirst().get();
        // checkSyntax runs on the emptied text first. The insertion through the tree must then
        // open no dialog, so message reports that the action returned true, and the template must
        // still land in the text.
        edt(() -> { text.setText(""); return insertion.checkSyntax(); });
        assertEquals("no message, action returned true", message(() -> {
            tree.setSelectionPath(new TreePath(node(tree, "Prior Period").getPath()));
            tree.getActionMap().get("INSERT_NODE").actionPerformed(null);
            return true;
        }));
        assertEquals("LAG (SALES) OVER (HIERARCHY TIME.TIME_HIER OFFSET 1)", text.getText());
    }

    @Test
    void aQualificationChosenForTheTemplatesMeasureIsKeptInItsExpression() throws Exception {
        SpecJTree tree = (SpecJTree) ((JScrollPane) DockableSpecTree.getInstance().getGUI()).getViewport().getView();
        SpecTreeNode prior = node(tree, "Prior Period");
        String expression = edt(() -> {
            // Called only for its effect; its result is unused. The template helper is read after
            // it.
            prior.getComponent();
            TemplateHyperParamMeasure measure = (TemplateHyperParamMeasure) prior.getTemplateHelper().getBaseTemplateHyperView().getHyperParamForType("measure");
            for (AVDimensionality dimension : measure.getAV().getDimensions()) {
                for (AVHierarchy hierarchy : dimension.getHierarchies()) {
                    if ("PRODUCT_HIER".equals(hierarchy.getHierarchyAlias())) {
                        QDRData line = new QDRData(hierarchy, null, null);
                        line.setMemberLevelName("CATEGORY");
                        line.setMemberLevelKey("'C1'");
                        // Qualifies the template's measure on PRODUCT_HIER at level CATEGORY with
                        // key 'C1' and captures the expression. The following setQDR puts back an
                        // unqualified entry, so the shared spec-tree node is not left qualified.
                        assertTrue(measure.setQDR(List.of(line), true));
                        String qualified = measure.getExpression();
                        measure.setQDR(List.of(new QDRData(hierarchy, null, null)), false);
                        return qualified;
                    }
                }
            }
            // Reached only when no hierarchy has the PRODUCT_HIER alias. The unqualified
            // expression then fails the assertion below.
            return measure.getExpression();
        });
        assertTrue(expression.startsWith("QUALIFY(SALES,") && expression.contains("PRODUCT_HIER=CATEGORY['C1']"), expression);
    }

    private boolean perform(EditorActions.Type action) {
        // Looks the action up by its command id and runs it against the open editor's context,
        // returning the action's own boolean result.
        return IdeAction.find(action.getCommandId()).performAction(editor.getContext());
    }

    /**
     * A FutureTask lets invokeAndWait run the call on the event thread. get() then returns the
     * call's value, or throws its exception wrapped in ExecutionException. Calling this from the
     * event thread itself makes invokeAndWait throw an Error.
     */
    private static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    private static String childrenOf(SpecTreeNode parent) {
        // The output is formatted like List.toString, "[a, b]", listing only the direct children's
        // labels in order.
        StringJoiner names = new StringJoiner(", ", "[", "]");
        for (Enumeration<?> e = parent.children(); e.hasMoreElements(); ) {
            names.add(String.valueOf(((SpecTreeNode) e.nextElement()).getUserObject()));
        }
        return names.toString();
    }

    /**
     * Returns the first node in preorder whose label matches, or null when none does.
     */
    private static SpecTreeNode node(SpecJTree tree, String label) {
        for (Enumeration<?> e = tree.getSpec().getRootNode().preorderEnumeration(); e.hasMoreElements(); ) {
            SpecTreeNode n = (SpecTreeNode) e.nextElement();
            if (label.equals(String.valueOf(n.getUserObject()))) {
                return n;
            }
        }
        return null;
    }

    private static String message(Callable<Boolean> action) throws Exception {
        // The window snapshot lets EventThread.opened look for a dialog that the action opens.
        List<Window> before = List.of(Window.getWindows());
        CompletableFuture<Boolean> done = CompletableFuture.supplyAsync(() -> {
            try {
                return edt(action);
            } catch (Exception e) {
                // supplyAsync's supplier cannot throw checked exceptions, so they are wrapped.
                throw new IllegalStateException(e);
            }
        });
        JDialog shown = EventThread.opened(before, JDialog.class, d -> d.getContentPane().getComponent(0) instanceof JOptionPane, done);
        if (shown != null) {
            JOptionPane pane = (JOptionPane) shown.getContentPane().getComponent(0);
            // Pressing OK closes the message so the action can finish. The wait for it is bounded
            // at five seconds.
            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
            done.get(5, TimeUnit.SECONDS);
            return String.valueOf(pane.getMessage());
        }
        // When no dialog appeared, the action's own result is reported instead, waiting at most
        // one second for it.
        return "no message, action returned " + done.get(1, TimeUnit.SECONDS);
    }
}
