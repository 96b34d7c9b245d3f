/*
 * Shows template forms for the syntax being edited in a panel along the bottom of the code editor,
 * and writes what the user enters back into the editor. tokenSelected finds the spec node for a
 * selected token, loads the token's text into a cached TemplateGUI, and shows the form through
 * callTemplate and displayPanel. Edits in the form reach the editor through the syntax listener,
 * and the mode buttons built by buildPanel do the same. Both paths format the syntax with the
 * spec's parser before it is inserted. The form and its helper are cached together and rebuilt by
 * getGui; metadata updates and helper reinitialization discard them. Panel swaps are queued on the
 * Swing event thread.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.MetadataUpdateListener;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandlerPopup;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.templatedialog.TemplateHelper;
import oracle.hcs.templates.templatedialog.TemplateHelperListener;
import oracle.hcs.templates.templateview.SyntaxListener;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.templates.templateview.TemplateGUI;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class TemplateHandlerEmbedEditorPlugin extends TemplateHandlerPopup
        implements EditorPlugin, MetadataUpdateListener {

    /**
     * Set only while the syntax listener pushes form changes into the editor. Any token selection
     * fired during that insertion then falls into the last branch of tokenSelected, so the form is
     * not reloaded from its own output.
     */
    private boolean ignoreTokenSelection = false;
    private static final Logger LOG = Logger.getLogger(TemplateHandlerEmbedEditorPlugin.class.getName());

    /**
     * Holds only WRAP, so a single-argument insertNode call always passes the one-mode check and
     * reaches the superclass.
     */
    private static final TemplateData.Mode[] EMBEDINSERT = new TemplateData.Mode[]{TemplateData.Mode.WRAP};
    /**
     * Set by install. While it is null, displayPanel adds panels directly to bottomMargin instead
     * of going through the editor's margin API.
     */
    private CodeEditor editor;
    /**
     * Comes from the four-argument constructor or from install. displayPanel's queued task
     * dereferences it and its parent, so it must be set before any panel is shown.
     */
    private Container bottomMargin;
    /**
     * The panel most recently handed to displayPanel. remove() takes it out of the margin and
     * nulls it, so a second remove does nothing.
     */
    private JPanel templatePanel;
    /**
     * Built lazily by createDefaultPanel and reused on every later call.
     */
    private JPanel defaultPanel;
    /**
     * The cached form and the helper it came from. getGui replaces both together; metadataUpdated
     * and reinitListener clear them.
     */
    private TemplateGUI gui;
    private TemplateHelper helper;
    /**
     * Both names must be non-null before init registers for updates and before updateSchema
     * refreshes anything.
     */
    private String schemaName;
    private String connectionName;

    public TemplateHandlerEmbedEditorPlugin(InsertionHandlerEditorPlugin ihandler,
                                            Spec spec,
                                            String schemaName,
                                            String connectionName) {
        super(ihandler, spec, Ide.getMainWindow());
        init(connectionName, schemaName);
    }

    public TemplateHandlerEmbedEditorPlugin(InsertionHandlerEditorPlugin ihandler, Spec spec,
                                            Container other,
                                            String schemaName,
                                            String connectionName) {
        this(ihandler, spec, schemaName, connectionName);
        // The delegated constructor has already run init. This container is used for display until
        // install replaces it with the editor's fixed bottom margin.
        this.bottomMargin = other;
    }

    public void init(String connectionName, String schemaName) {
        this.schemaName = schemaName;
        this.connectionName = connectionName;
        // Registers for metadata updates only when both names are known; metadataUpdated then
        // discards the cached form.
        if (connectionName != null && schemaName != null) {
            HCSMetadataCache.addUpdateListener(connectionName,
                                               schemaName, this);
        }
    }


    @Override
    public void insertNode(SpecTreeNode node, TemplateData.Mode[] modes) {
        // Only a one-element array whose mode is not OK is forwarded. Several modes, a lone OK or
        // an empty array do nothing here; for example, {WRAP} is forwarded and {OK} is dropped.
        if ((modes.length == 1) && (modes[0] != TemplateData.Mode.OK)) {
            super.insertNode(node, modes);
        }

    }

    /**
     * Call the default template.
     */
    @Override
    public void callDefaultTemplate() {
        // The previous panel is handed over only as an argument; displayPanel clears the whole
        // margin regardless.
        JPanel panel = templatePanel;
        templatePanel = createDefaultPanel();
        displayPanel(panel, templatePanel);
    }

    /**
     * Shows the template panel for the node and returns the syntax it produces.
     *
     * @param node  node to insert
     * @param modes insertion modes offered to the user
     * @return the formatted template data, or null if the node is not insertable
     */
    @Override
    public TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode[] modes) throws SQLException, IOException {
        // Passing true lets getGui parse the cached form's syntax and rebuild the form when it
        // contains a function call.
        return callTemplate(node, modes, true);
    }

    private TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode[] modes, boolean reuse) throws SQLException, IOException {
        TemplateData td;

        // A null or non-insertable node yields null and leaves the margin untouched.
        if (node != null && node.isInsertable()) {
            TemplateHelper th = node.getTemplateHelper();
            // A node without a helper yields its raw template text, with no panel and no
            // formatting.
            if (th == null) {
                LOG.finest(String.format("Inserting node %s", node));
                td = new TemplateData(node.getTemplate());
            } else {
                LOG.finest(String.format("Inserting template node %s", node));
                // The value map is set on the form that is about to be shown, after getGui has
                // possibly replaced it.
                TemplateGUI gui = getGui(th, reuse);
                gui.setValueMap(createValueMap());
                JPanel panel = templatePanel;
                templatePanel = buildPanel(gui, th.getTitle(), modes);
                displayPanel(panel, templatePanel);
                // If the helper offers any of the requested modes, the syntax is read with
                // modes[0], which may not itself be available; otherwise REPLACE is used. For
                // example, {WRAP, REPLACE} reads WRAP.
                if (th.availableModes(modes).length > 0) {
                    td = gui.getSyntax(modes[0]);
                } else {
                    td = gui.getSyntax(TemplateData.Mode.REPLACE);
                }
                td = formatTemplateData(td);
                if (null != td) {
                    LOG.finest(String.format("Inserting syntax %s", td.getSyntax()));
                }
            }
        } else {
            td = null;
        }
        return td;
    }

    private void displayPanel(final JPanel panel, final JPanel newPanel) {
        // The swap is queued on the event dispatch thread, so it runs after the current event,
        // using the final panel captured here.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Removes every component in the margin, not only the old panel.
                bottomMargin.removeAll();
                if (editor != null) {
                    editor.addComponentToMargin(newPanel, CodeEditor.MarginLocation.BOTTOM);
                } else {
                    bottomMargin.add(newPanel, BorderLayout.SOUTH);
                }
                // Re-applies the container's own enabled state without changing it.
                boolean enabled = bottomMargin.isEnabled();
                bottomMargin.setEnabled(enabled);
                bottomMargin.getParent().validate();
                // Hiding and then showing the panel forces it to be laid out and painted again
                // after the swap.
                newPanel.setVisible(false);
                newPanel.setVisible(true);
            }
        });
    }

    @Override
    public void syntaxClicked(MouseEvent point, ParseNode node) {
    }

    /**
     * Loads the selected token into its template and shows the matching panel.
     *
     * @param token    selected token
     * @param offset   offset of the token in the syntax
     * @param node     parsed node of the token
     * @param specNode matching specification node, or null to look it up
     */
    @Override
    public void tokenSelected(String token, int offset, ParseNode node, SpecTreeNode specNode) {
        // The last branch handles both a null parse node and selections made while the listener is
        // inserting syntax.
        if (node != null && !ignoreTokenSelection) {
            SpecTreeNode specNode1;
            if (specNode == null) {
                specNode1 = spec.findMatchingNode(node);
            } else {
                specNode1 = specNode;
            }
            if (specNode1 != null) {
                TemplateHelper th = specNode1.getTemplateHelper();
                if (th != null) {

                    // Passing false reuses the cached form unless the helper differs, and skips
                    // the function-call check.
                    TemplateGUI gui = getGui(th, false);
                    try {
                        String text = ihandler.getSyntax();
                        // When the selected offset equals the node's replace offset, the whole
                        // text is loaded. Otherwise only the replace range is loaded, and only if
                        // it starts after 0 and ends within the text. For example, with 40
                        // characters and a range of 10 to 25, a 15-character slice is loaded.
                        if (node.getReplaceOffset() == offset) {
                            gui.loadParseNode(node, text);
                        } else {
                            if (node.getReplaceOffset() > 0 && node.getReplaceEnd() <= text.length()) {
                                gui.loadParseNode(node,
                                                   text.substring(node.getReplaceOffset(),
                                                                  node.getReplaceEnd()));
                            }
                        }
                        // Shows the form with the edit buttons. Passing false keeps the form just
                        // loaded, and the returned data is not used.
                        callTemplate(specNode1, EDITBUTTONS, false);

                    } catch (Throwable e) {
                        // Any failure, including in callTemplate, is logged and the margin keeps
                        // whatever it showed.
                        LOG.log(Level.SEVERE, "loadParseNode failed!", e);
                    }
                }
            } else {
                if (node != null) {
                    JPanel panel = templatePanel;
                    // No spec node matches the parse node, so the not-found panel is shown
                    // instead.
                    templatePanel = buildTemplateNotFoundPanel();
                    displayPanel(panel, templatePanel);
                }
            }
        } else {
            String text = ihandler.getSyntax();
            // A null or empty syntax removes the panel entirely; any other text brings back the
            // default panel.
            if (text == null || text.equalsIgnoreCase("")) {
                remove();
            } else {
                JPanel panel = templatePanel;
                templatePanel = createDefaultPanel();
                displayPanel(panel, templatePanel);
            }
        }
    }

    /**
     * Runs on the calling thread, unlike displayPanel. The parent check lets it run before the
     * margin is attached.
     */
    private void remove() {
        if (null != templatePanel) {
            bottomMargin.remove(templatePanel);
            if (bottomMargin.getParent() != null) {
                bottomMargin.getParent().validate();
            }
            templatePanel = null;
        }
    }

    /**
     * Getter for the templatePanel property.
     *
     * @return the JPanel that is currently being shown on the bottom margin
     */
    public JPanel getTemplatePanel() {
        return templatePanel;
    }

    /**
     * Inserts the node in wrap mode.
     *
     * @param node node to insert
     */
    @Override
    public void insertNode(SpecTreeNode node) {
        insertNode(node, EMBEDINSERT);
    }

    /**
     * Callback called immediately after the component is installed.
     *
     * @param pane editor pane the plugin is installed into
     * @see EditorPlugin#install
     */
    public void install(BasicEditorPane pane) {
        // From here on, panels go to the editor through addComponentToMargin, and the margin
        // displayPanel clears becomes the editor's fixed bottom margin.
        editor = CodeEditor.getCodeEditor(pane);
        bottomMargin = (Container)editor.getFixedBottomMargin();
    }

    /**
     * Callback called immediately after the component is deinstalled.
     *
     * @param pane editor pane the plugin is removed from
     */
    public void deinstall(BasicEditorPane pane) {
    }

    /**
     * Called when the state of a property changes.
     *
     * @param event the property change
     */
    public void propertyChange(PropertyChangeEvent event) {
    }

    public void updateSchema() {
        try {
            if (connectionName != null && schemaName != null) {
                // Refreshes the cached schema before every form lookup. Failures are logged and do
                // not stop getGui.
                HCSMetadataCache.getUpdatedSchema(connectionName,
                                                   schemaName);
            }
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    private TemplateGUI getGui(TemplateHelper th, boolean create) {
        updateSchema();

        // the GUI is rebuilt when the current syntax contains a function call
        int functionExists = 0;
        // The function-call check runs only when a form is cached and the caller passed true.
        if (gui != null && create) {
            try {
                String text = gui.getSyntax();
                SyntaxParser syntaxParser = spec.getSyntaxParser();
                ParseNode pn = new ParseNode();
                boolean parsed = syntaxParser.parseSyntax(text, pn);
                ParseNode pn2 = null;
                // The first child of the parsed root is the statement that is searched.
                if (parsed && pn.getChildCount() > 0) {
                    pn2 = (ParseNode)pn.getChildren().get(0);
                }
                if (pn2 != null) {
                    Enumeration en = pn2.breadthFirstEnumeration();
                    if (en.hasMoreElements()) {
                        // A breadth-first enumeration starts with the node itself, so that node is
                        // skipped and only its descendants are tested.
                        en.nextElement();
                    }
                    while (en.hasMoreElements()) {
                        ParseNode next = (ParseNode)en.nextElement();
                        if (HCSSyntaxType.FUNCTION.toString().equals(next.getType())) {
                            functionExists = 1;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "getGui failed!", e);
            }
        }
        // The listeners move from the old helper and form to the new ones, so a replaced form
        // stops pushing syntax into the editor.
        if (th != helper || functionExists == 1) {
            if (helper != null) {
                helper.removeTemplateHelperListener(reinitListener);
            }
            helper = th;
            helper.addTemplateHelperListener(reinitListener);
            if (null != gui) {
                gui.removeSyntaxListener(listener);
                gui.dispose();
            }
            gui = th.getGUI(false);
            gui.addSyntaxListener(listener);
        }
        return gui;
    }

    private TemplateData formatTemplateData(TemplateData td) {
        // Returns null for a null input or a null syntax.
        if ((td != null) && (td.getSyntax() != null)) {
            final String originalSyntax = td.getSyntax();

            String newSyntax = spec.getSyntaxParser().formatSyntax(originalSyntax);
            boolean parsed = spec.getSyntaxParser().parseSyntax(newSyntax, null);

            // The formatted text is kept only if it parses again; otherwise the unformatted data
            // is returned.
            return parsed ? new TemplateData(newSyntax, td) : td;
        }
        return null;
    }

    /**
     * Builds the panel shown below the editor for a template.
     *
     * @param gui    form that the user has entered data into
     * @param title  panel title
     * @param modes  array of buttons for the user to insert syntax with
     * @return jPanel to be displayed below editor
     */
    private JPanel buildPanel(final TemplateGUI gui, String title, final TemplateData.Mode[] modes) {
        String selection = ihandler.getSelection();
        String contents = ihandler.getSyntax();
        // When the whole syntax equals the selection, contents becomes null so the same text is
        // not stored twice.
        if (contents != null && contents.equals(selection)) {
            contents = null;
        }
        HashMap m = new HashMap(2);
        m.put("selection", selection);
        m.put("contents", contents);
        JPanel templatePanel = new JPanel(new BorderLayout(0, 0));
        JLabel titleLabel = new JLabel(title);
        Font fo = titleLabel.getFont();
        // Bold at 1.2 times the label's font size; for example, a 12-point font becomes 14.4.
        titleLabel.setFont(fo.deriveFont(Font.BOLD, (float)(fo.getSize() * 1.2)));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        panel.add(titleLabel);
        templatePanel.add(panel, BorderLayout.NORTH);
        templatePanel.add(gui.getComponent(), BorderLayout.CENTER);
        // Buttons appear only when more than one mode is offered. With a single mode, edits reach
        // the editor through the syntax listener alone.
        if (modes.length > 1) {
            JPanel buttonJPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            templatePanel.add(buttonJPanel, BorderLayout.SOUTH);
            for (final TemplateData.Mode mode : modes) {
                JButton b = new JButton(new AbstractAction(mode.toString()) {
                    {
                        // The instance initializer stores the loop's mode on the action, and
                        // actionPerformed reads it back.
                        putValue("mode", mode);
                    }

                    public void actionPerformed(ActionEvent event) {
                        try {
                            TemplateData.Mode m =
                             (TemplateData.Mode)this.getValue("mode");
                            TemplateData td = gui.getSyntax(m);
                            // Inserts the formatted syntax, then removes the panel;
                            // formatTemplateData can pass null here.
                            ihandler.insertSyntax(formatTemplateData(td));
                            remove();
                        } catch (Throwable e) {
                            LOG.log(Level.SEVERE, e.getMessage(), e);
                        }
                    }
                });
                buttonJPanel.add(b);
            }
        }
        return templatePanel;
    }

    /**
     * Builds the panel shown when no template matches the selected node.
     *
     * @return templatePanel A panel to be inserted below the editor
     */
    private JPanel buildTemplateNotFoundPanel() {
        TemplateGUI templateGUIDUMMY = null;
        JPanel templatePanel = null;

        // getGui replaces the cached form and helper with the not-found template's, so the next
        // callTemplate for another helper rebuilds the form.
        SpecTreeNode node = spec.findByTemplateType("notfound");
        if (node != null) {
            templateGUIDUMMY = getGui(node.getTemplateHelper(), false);
            templatePanel = new JPanel(new BorderLayout(0, 0));
            templatePanel.add(templateGUIDUMMY.getComponent(), BorderLayout.CENTER);
        } else {
            // Without a not-found template, a bold localized label is shown instead.
            JLabel templateNotFoundLabel = new JLabel(HCSArb.getString("TEMPLATE_NOT_FOUND"));
            Font defaultFont = templateNotFoundLabel.getFont();
            templateNotFoundLabel.setFont(defaultFont.deriveFont(Font.BOLD,
                                                                 (float)(defaultFont.getSize() * 1.2)));
            templatePanel = new JPanel(new BorderLayout());
            templatePanel.add(templateNotFoundLabel, BorderLayout.CENTER);
        }

        return templatePanel;
    }

    /**
     * Builds, once, the panel shown when no template is selected.
     *
     * @return the default panel to be inserted below the editor
     */
    private JPanel createDefaultPanel() {
        TemplateGUI templateGUIDUMMY = null;

        // Built only on the first call. Later calls return the same panel even after getGui has
        // replaced the cached form.
        if (defaultPanel == null) {
            SpecTreeNode node = spec.findByTemplateType("default");
            if (node != null) {
                templateGUIDUMMY = getGui(node.getTemplateHelper(), false);
                defaultPanel = new JPanel(new BorderLayout(0, 0));
                defaultPanel.add(templateGUIDUMMY.getComponent(), BorderLayout.CENTER);
            } else {
                defaultPanel = new JPanel(new BorderLayout());
                JLabel selectTemplateLabel = new JLabel(HCSArb.getString("SELECT_TEMPLATE_INSTRUCTIONS"));
                Font defaultFont = selectTemplateLabel.getFont();
                selectTemplateLabel.setFont(defaultFont.deriveFont(Font.BOLD,
                                                                   (float)(defaultFont.getSize() *
                                                                           1.2)));
                defaultPanel.add(selectTemplateLabel, BorderLayout.CENTER);
            }
        }

        return defaultPanel;
    }

    @Override
    public void metadataUpdated(HCSSchema schema) {
        // Both fields are cleared, so the next getGui sees a different helper and builds a new
        // form.
        this.gui = null;
        this.helper = null;
    }

    @Override
    public void metadataCleared() {
        //Do nothing
    }

    private final SyntaxListener listener =
        new SyntaxListener() {

            public void syntaxChanged(Object source, String syntax) {
                // The flag stays set for the duration of the insert, so token selections triggered
                // by it skip the reload in tokenSelected.
                ignoreTokenSelection = true;
                TemplateData td = new TemplateData(syntax, TemplateData.Mode.OK);
                // A null syntax makes this null, and the logging call below then dereferences it.
                td = formatTemplateData(td);
                LOG.finest(String.format("insert [%s] on change of [%s]", td.getSyntax(), source));
                ihandler.insertSyntax(td, null, false);
                ignoreTokenSelection = false;
            }
        };

    private final TemplateHelperListener reinitListener =
        new TemplateHelperListener() {
            public void helperReinitialized() {
                // The panel is removed before the helper is released; the form is then disposed so
                // the next getGui builds a new one.
                if (null != helper) {
                    remove();
                    helper.removeTemplateHelperListener(reinitListener);
                    helper = null;
                }
                if (null != gui) {
                    gui.removeSyntaxListener(listener);
                    gui.dispose();
                    gui = null;
                }
            }
        };
}
