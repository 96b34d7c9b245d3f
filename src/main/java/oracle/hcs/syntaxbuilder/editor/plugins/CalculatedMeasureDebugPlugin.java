/*
 * Adds a "Parse tree" button to an editor toolbar and, when it is pressed, opens a modal dialog
 * with the insertion handler's current parse tree above the parser's recorded exceptions. The
 * button reaches a toolbar in one of two ways: the four-argument constructor adds it at once, or
 * install takes the toolbar from the pane's CodeEditor. Deinstall takes the button off and forgets
 * the toolbar, so a later install can add it again. Tree labels come from describe, which can also
 * look up the matching spec node.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Debugging aid (only installed when the sqldev.debug system property is true):
 * a toolbar button that shows the parse tree of the expression, each node with
 * its type, bounds and matching spec node, and the parser's errors.
 */
public class CalculatedMeasureDebugPlugin implements EditorPlugin {

    /**
     * Supplies the parse root that the dialog shows; parser supplies the error list.
     */
    private final InsertionHandlerEditorPlugin insertion;
    private final Spec spec;
    private final SyntaxParser parser;
    /**
     * One button for the plugin's lifetime; its label is reused as the dialog title.
     */
    private final JButton debugButton = new JButton("Parse tree");
    /**
     * Null while the button is on no toolbar; the null check in install relies on this.
     */
    private Toolbar toolbar;

    public CalculatedMeasureDebugPlugin(InsertionHandlerEditorPlugin insertion, Spec spec, SyntaxParser parser) {
        this.insertion = insertion;
        this.spec = spec;
        this.parser = parser;
        debugButton.setToolTipText("Show the parse tree of the expression");
        // The button is passed as parent so the dialog is placed relative to it.
        debugButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showParseTree(debugButton);
            }
        });
    }

    /**
     * Adds the debug button to the given toolbar right away.
     */
    public CalculatedMeasureDebugPlugin(InsertionHandlerEditorPlugin insertion, Spec spec, SyntaxParser parser,
                                        Toolbar toolbar) {
        this(insertion, spec, parser);
        this.toolbar = toolbar;
        toolbar.add(debugButton);
    }

    public void install(BasicEditorPane editorPane) {
        CodeEditor codeEditor = CodeEditor.getCodeEditor(editorPane);
        // Skips panes that are not inside a CodeEditor, and avoids adding the button twice when
        // the four-argument constructor already placed it.
        if (toolbar == null && codeEditor != null) {
            toolbar = codeEditor.getToolbar();
            toolbar.add(debugButton);
        }
    }

    public void deinstall(BasicEditorPane editorPane) {
        if (toolbar != null) {
            toolbar.remove(debugButton);
            // Cleared so that a later install adds the button again.
            toolbar = null;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // not used
    }

    private void showParseTree(Component parent) {
        JTree tree = new JTree(insertion.getParseRoot());
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean hasFocus) {
                // Keeps the default icons and selection colours; only the label is replaced, and
                // only for ParseNode values.
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
                if (value instanceof ParseNode) {
                    setText(describe((ParseNode) value));
                }
                return this;
            }
        });
        // getRowCount grows as rows expand, so one pass opens the whole tree: for root, child A
        // and grandchild B there is one row, then two after expanding row 0, then three after
        // expanding row 1.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }

        StringBuilder errors = new StringBuilder();
        List<Throwable> exceptions = parser.getExceptions();
        // A null list leaves the error area empty; otherwise each message gets its own line.
        if (exceptions != null) {
            for (Throwable t : exceptions) {
                errors.append(t.getLocalizedMessage()).append('\n');
            }
        }
        JTextArea errorArea = new JTextArea(errors.toString());
        errorArea.setEditable(false);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tree), new JScrollPane(errorArea));
        // The tree takes 80% of any extra height when the dialog is resized.
        split.setResizeWeight(0.8);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(split, BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(600, 450));
        // Blocks until the user closes the dialog.
        JOptionPane.showMessageDialog(parent, panel, debugButton.getText(), JOptionPane.PLAIN_MESSAGE);
    }

    private String describe(ParseNode node) {
        StringBuilder sb = new StringBuilder();
        // Builds a label such as "x  [T] 4-9": the value, the type in brackets, then offset and
        // replace end.
        sb.append(node.getValue()).append("  [").append(node.getType()).append("] ")
          .append(node.getOffset()).append('-').append(node.getReplaceEnd());
        // The root, which has no parent, and plugins built without a spec skip the lookup; a match
        // is shown through its toString.
        if (spec != null && node.getParent() != null) {
            SpecTreeNode match = spec.findMatchingNode(node);
            if (match != null) {
                sb.append("  -> ").append(match);
            }
        }
        return sb.toString();
    }
}
