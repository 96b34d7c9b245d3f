/*
 * Drives the snippet builder used for member expressions through its Swing tree and editor,
 * against the TIME_ATTR_DIM dimension of the AV schema. The first test builds
 * HCSLanguageExpressionBuilder from the level member snippet XML and checks its default CASE on
 * the session language. It then inserts spec-tree items by simulated Enter presses and runs the
 * panel's Format action. The second test reaches the builder through DimensionGeneralPanel after
 * enterPage. It checks that a closed string literal is valid syntax, while an unclosed one is
 * rejected with the all-member message.
 */
package oracle.hcs.dimension.panels;

import static oracle.hcs.EventThread.find;
import static oracle.hcs.StandinDatabase.CONNECTION;
import static oracle.hcs.StandinDatabase.DB;
import static oracle.hcs.StandinDatabase.load;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.panels.HCSLanguageExpressionBuilder;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.syntaxbuilder.SnippetBuilderPanel;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.ide.db.dialogs.DBEditorConfig;

import org.junit.jupiter.api.Test;

/** The snippet builder behind the "…" buttons of the member name, caption and description expressions. */
class MemberLanguageSnippetTest {

    /**
     * Walks every spec-tree node in preorder. For each node whose label and parent folder's label
     * both match, it selects the node and hands an Enter key press straight to each of the tree's
     * key listeners, which inserts the node into the editor. Every match is inserted, not only the
     * first. Callers run it on the event thread through invokeAndWait.
     */
    private static void pick(SpecJTree tree, String folder, String label) {
        for (Enumeration<?> e = tree.getSpec().getRootNode().preorderEnumeration(); e.hasMoreElements(); ) {
            SpecTreeNode node = (SpecTreeNode) e.nextElement();
            // The label is checked first, so the parent cast is reached only for matching nodes.
            if (label.equals(String.valueOf(node.getUserObject()))
                && folder.equals(String.valueOf(((SpecTreeNode) node.getParent()).getUserObject()))) {
                tree.setSelectionPath(new TreePath(node.getPath()));
                KeyEvent enter = new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
                for (KeyListener l : tree.getKeyListeners()) {
                    l.keyPressed(enter);
                }
            }
        }
    }

    @Test
    void levelMemberExpressionIsBuiltFromTheDimensionsAttributes() throws Exception {
        AttributeDimension time = (AttributeDimension) load("ATTRIBUTE DIMENSION", "TIME_ATTR_DIM");
        Properties props = new Properties();
        // The DIMENSION property carries the dimension name into the snippet. The loaded
        // dimension's attributes become the Attributes folder that pick() searches for MONTH_NAME
        // and YEAR_NAME.
        props.put("DIMENSION", "TIME_ATTR_DIM");
        HCSLanguageExpressionBuilder builder =
            new HCSLanguageExpressionBuilder(DB, "/oracle/hcs/dimension/panels/LevelMemberLanguageSnippet.xml",
                                             HCSMetadataCache.getUpdatedSchema(CONNECTION, "AV"), props, time.getAttributes());
        SnippetBuilderPanel panel = builder.getEditorPanel();
        assertTrue(builder.getSyntax().startsWith("CASE SUBSTR(SYS_CONTEXT('USERENV', 'LANGUAGE')"), builder.getSyntax());
        // Emptying the editor first means the three picks build the expression from nothing.
        builder.clearEditorText();
        SwingUtilities.invokeAndWait(() -> {
            pick(panel.getSpecJTree(), "Attributes", "MONTH_NAME");
            pick(panel.getSpecJTree(), "String Functions", "||");
            pick(panel.getSpecJTree(), "Attributes", "YEAR_NAME");
        });
        // The three insertions join with no spaces: the attribute, the || operator, the attribute.
        assertEquals("MONTH_NAME||YEAR_NAME", builder.getSyntax());
        builder.clearEditorText();
        // Format must drop the block comment and keep only the expression. strip() ignores any
        // whitespace left around it.
        builder.setText("/*** note ***/\nMONTH_NAME");
        // The Format button is found by its action's NAME among the panel's buttons, and its
        // action is run with a null event on the event thread.
        SwingUtilities.invokeAndWait(() -> find(panel, AbstractButton.class,
                                                b -> b.getAction() != null && "Format".equals(b.getAction().getValue(Action.NAME))).getAction().actionPerformed(null));
        assertEquals("MONTH_NAME", builder.getSyntax().strip());
    }

    @Test
    void allMemberExpressionMustBeValidSql() throws Exception {
        DimensionGeneralPanel general = new DimensionGeneralPanel();
        // The panel gets an edit configuration for the loaded dimension. enterPage then sets the
        // languageExpressionBuilder field that the test reads directly.
        general.setEditorConfig(DBEditorConfig.newEditConfig(DB, load("ATTRIBUTE DIMENSION", "TIME_ATTR_DIM")), null);
        general.enterPage();
        HCSLanguageExpressionBuilder builder = general.languageExpressionBuilder;
        builder.clearEditorText();
        builder.setText("'All Years'");
        assertTrue(builder.getEditorPanel().isSyntaxValid());
        builder.clearEditorText();
        // The opening quote has no closing one, so the builder must report the syntax as invalid
        // and give the all-member message.
        builder.setText("'All Years");
        assertFalse(builder.getEditorPanel().isSyntaxValid());
        assertEquals("The all member expression has invalid syntax.", builder.getEditorPanel().getInvalidSyntaxMessage());
    }
}
