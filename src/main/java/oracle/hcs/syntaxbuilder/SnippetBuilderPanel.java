/*
 * Shows the spec tree beside a snippet code editor in a split pane, and moves template text from
 * the tree into the editor. Double-clicking or pressing Enter on a leaf node replaces the editor
 * text with that node's template, or with the syntax built by its template helper's GUI. Tree
 * nodes can also be dragged onto the editor. On construction the editor gets the given text, or
 * else the template of a leaf labelled with the default snippet name, found by a breadth-first
 * search. Every editor call casts the inherited editor to SnippetCodeEditor, so the editor must be
 * the one that initEditor installs.
 */
package oracle.hcs.syntaxbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

import oracle.hcs.syntaxbuilder.editor.SQLFormatter;
import oracle.hcs.syntaxbuilder.editor.SnippetCodeEditor;
import oracle.hcs.syntaxbuilder.editor.SnippetValidator;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.hcs.util.ErrorDisplay;
import oracle.hcs.util.FetchIcon;

public class SnippetBuilderPanel extends SyntaxBuilderPanel {
    
    /**
     * Matched case-insensitively against the string form of each leaf's user object when the
     * default snippet is loaded.
     */
    private static final String DEFAULT_SNIPPET = "All Languages";
    
    
    /**
     * The DataFlavor object used to drop the selected nodes onto the code editor.
     */
    DataFlavor nodeFlavor = DataFlavor.stringFlavor;
    
    private static final Logger LOG = Logger.getLogger(SnippetBuilderPanel.class.getName());
    
    
    /**
     * Panel constructor - Panel with a split pane that has the tree on the left side and the code editor on the right side.
     * @param spec
     * @param errorHandler
     * @param snippetLanguage initial editor text; when empty the default snippet is loaded
     */
    public SnippetBuilderPanel(Spec spec, ErrorDisplay errorHandler, String snippetLanguage) {
            super(spec, errorHandler);
        SpecJTree specjtree = getSpecJTree();
        specjtree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Using at least two clicks lets a triple click insert as well; single clicks only
                // select.
                if (e.getClickCount() >= 2) {
                    setSyntaxToEditorFromSelectedNode((SpecJTree)e.getSource());
                }
            }
        });

        specjtree.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The event is marked consumed afterwards, so any later Enter listener that checks
                // isConsumed does not handle the same key press again.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && !e.isConsumed()) {
                    setSyntaxToEditorFromSelectedNode((SpecJTree)e.getSource());
                    e.consume();
                }
            } 
         }); 
        
        
        // The editor keeps a reference to the tree so it can receive nodes dropped from it.
        specjtree.setDragEnabled(true);
        ((SnippetCodeEditor) this.getEditor()).setSpecJTree(specjtree);
        
        // Null and empty text are treated the same, and both load the default snippet.
        if (snippetLanguage != null && !snippetLanguage.isEmpty()) {
            this.setText(snippetLanguage);
        } else {
            loadDefaultSnippet(specjtree, spec.getRootNode());
        }
        
        
        // Row 0 is the root, expanded after any default-snippet path has already been expanded.
        specjtree.expandRow(0);
        
        setLayout(new GridBagLayout());
        
        JSplitPane jsp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(specjtree), getEditor());
        jsp.setDividerSize(8);
        // The tree starts 250 pixels wide, and the editor takes the rest.
        jsp.setDividerLocation(250);
        // Fill BOTH with nonzero weights lets the split pane grow with the panel, with a 5-pixel
        // inset at the top and right.
        add(jsp, new
            GridBagConstraints(0, 0, 1, 1, 
                                           0.5, 0.5 , GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH, new Insets(5, 
                                                               0, 0, 
                                                               5), 0, 0));
        
    }

    /**
     * Used when the user double-clicks on a node or presses enter to set the syntax to the editor widget.
     * @param specjtree
     */
    private void setSyntaxToEditorFromSelectedNode(SpecJTree specjtree) {
        // Without a selection the key or click is ignored.
        TreePath tp = specjtree.getSelectionModel().getSelectionPath();
        if (tp == null) {
            return;
        }
        SpecTreeNode node = (SpecTreeNode)tp.getLastPathComponent();
        // Nodes with children insert nothing, so a double-click on a folder only does the tree's
        // own expand or collapse.
        if (node.getChildCount() == 0) {
            if (node.getTemplateHelper() != null) {
                try {
                    // If building the helper GUI or its syntax throws, the error is logged and the
                    // editor text stays unchanged.
                    this.setText(node.getTemplateHelper().getGUI(true).getSyntax());
                } catch(Exception ae){
                    LOG.log(Level.SEVERE, ae.getMessage(), ae);
                }
            } else {
                this.setText(node.getTemplate());
            }
        }
    }

    protected void initEditor(FetchIcon ficon) {
        // The formatter handles the layout of snippet text as SQL.
        this.setSyntaxCodeEditor(new SnippetCodeEditor(ficon, new SQLFormatter()));
    }
    
    public void setText(String text) {
        ((SnippetCodeEditor) this.getEditor()).setText(text);
    }
    
    public void clearEditorText() {
        ((SnippetCodeEditor) this.getEditor()).clearEditorText();
    }
    
    /**
     * Returns the editor text exactly as it stands, including any user edits.
     */
    public String getSyntax() {
        return ((SnippetCodeEditor) this.getEditor()).getText();
    }
    
    /**
     * Message from the snippet validator if one is set, otherwise the default message.
     * @return
     */
    public String getInvalidSyntaxMessage() {
        // With no validator set, the base panel's message is used.
        SnippetValidator validator = ((SnippetCodeEditor) this.getEditor()).getSnippetValidator();
        if (validator != null)
            return validator.getInvalidSyntaxMessage();
        else
            return super.getInvalidSyntaxMessage();
    }
    
    /**
     * Set the snippet validator on the editor.
     * @param validator
     */
    public void setSnippetValidator(SnippetValidator validator) {
        ((SnippetCodeEditor) this.getEditor()).setSnippetValidator(validator);
    }
    
    public void setEditorUsage(String message) {
        ((SnippetCodeEditor) this.getEditor()).setEditorUsageText(message);
    }
    
    private void loadDefaultSnippet(SpecJTree specjtree, SpecTreeNode rootNode) {
        SpecTreeNode foundNode = null;        
        // Breadth-first order visits shallower nodes first, but the loop does not stop at the
        // first match.
        Enumeration nodeList = rootNode.breadthFirstEnumeration();
        
        // search for DEFAULT_SNIPPET in user object
        while(nodeList.hasMoreElements()) {
            SpecTreeNode node = (SpecTreeNode)nodeList.nextElement();
            // inline templates only
            if (node.getChildCount() == 0 && node.getUserObject() != null && String.valueOf(node.getUserObject()).equalsIgnoreCase(DEFAULT_SNIPPET)) {
                foundNode = node;                
            }
        }
        // When no leaf matches, the editor is left as it is.
        if(foundNode != null) {
            specjtree.expandPath(new TreePath(foundNode));
            this.setText(foundNode.getTemplate());
            
        }     
    }
}
