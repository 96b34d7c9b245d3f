package oracle.hcs.avviewer;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import oracle.dbtools.raptor.editors.RaptorEditorPlugin;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.insight.CompletionInsight;
import oracle.dbtools.raptor.phighlight.HighlightEditorPlugin;
import oracle.dbtools.worksheet.folding.WorksheetFoldingPlugin;
import oracle.hcs.util.ContextUtil;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.EditorStatusBar;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.keyboard.KeyStrokeContext;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.DragDropPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;

public class AVQueryPanel extends JPanel {

    //The query editor
    private BasicEditorPane queryEditor;
    /**
     * list of installed plugins
     */
    private java.util.List<RaptorEditorPlugin> installedPlugins = new ArrayList<RaptorEditorPlugin>();
    /**
     * plug-in which monitors the caret movement and provides completion
     * insight.
     */
    private CompletionInsight insightPlugin;
    /**
     * folding plug-in that identifies statements and provides collapse
     * and expand feature.
     */
    private WorksheetFoldingPlugin foldingPlugin;

    /**
     * Handle to Editor's gutter for displaying prompt.
     */
    private JPanel leftMargin;


    /**
     * init must run before layoutComponents, which adds the queryEditor that init creates.
     */
    public AVQueryPanel(OracleDatabaseImpl con) {
            super();
            init(con);
            layoutComponents();
    }

    public void setQuery(String qry)
    {
        this.queryEditor.setText(qry);
    }

    public String getQuery()
    {
        return queryEditor.getText();

    }

    /**
     * Gets the left margin.
     *
     * @return the leftMargin
     */
    public JPanel getLeftMargin() {
            return leftMargin;
    }

    /**
     * Gets the query editor.
     *
     * @return the queryEditor
     */
    public BasicEditorPane getQueryEditor() {
            return queryEditor;
    }

    private void layoutComponents()
    {
        this.setLayout(new GridLayout(1,1));
        this.add(queryEditor);

    }

    private void init(OracleDatabaseImpl poginfo) {
        // The key stroke context for the editor
        KeyStrokeContext aksc[] = { Ide.getKeyStrokeContextRegistry().getContext("oracle/dbtools/worksheet/editor/accelerators.xml") };
        LineGutterPlugin lgp = new LineGutterPlugin();
        EditorStatusBar esb = new EditorStatusBar();
        // Stays null unless the editable branch below builds the margin.
        this.leftMargin = null;

        // Check if we should use new raptor editor or out of the box version
        boolean USE_IDE_EDITOR = true;
        if (USE_IDE_EDITOR) {
            queryEditor = EditorFactory.createIdeEditorPane(aksc);
            queryEditor.setEditable(USE_IDE_EDITOR);

            /**
             * Create the folding plug-in.
             */
            foldingPlugin = new WorksheetFoldingPlugin();

            /**
             * Create a new blank document and set it into the editor.
             */
            if (queryEditor.isEditable()) {
                TextBuffer buffer = null;
                BasicDocument document = (buffer != null) ? new BasicDocument(
                        "foo.plsql", buffer) : new BasicDocument("foo.plsql");
                queryEditor.setDocument(document);

                /**
                 * If required, remove existing insight plugin.
                 */
                if (insightPlugin != null) {
                    // This replaces any earlier insight plugin so that two are never installed at
                    // once.
                    queryEditor.deinstallPlugin(insightPlugin);
                }

                /**
                 * Add the insight plug-in.
                 */
                if (Ide.getLastActiveNavigator() != null) {
                    // use the last connection or the default connection
                    String conn = ContextUtil.getConnectionName(Ide.getLastActiveNavigator().getContext());
                    if (conn == null)
                    {
                        // This falls back to the given database's connection when the navigator
                        // context yields no connection name.
                        conn = poginfo.getConnectionName();
                    }

                    // The insight plugin shares the folding plugin's parser, so foldingPlugin must
                    // be created before this line.
                    insightPlugin = new CompletionInsight(conn, foldingPlugin.parser);
                    queryEditor.installPlugin(insightPlugin);
                }
            }

            queryEditor.installPlugin(new LineHighlightPlugin());

            queryEditor.installPlugin(lgp);

            if (queryEditor.isEditable()) {
                queryEditor.installPlugin(new BraceMatchingPlugin());
                queryEditor.installPlugin(esb);
            }

            new HighlightEditorPlugin(queryEditor, null, null);
            if (Ide.getLastActiveNavigator() != null) {

                Context context = Ide.getLastActiveNavigator().getContext();

                /**
                 * Install any Raptor plug-ins here.
                 */
                if (queryEditor.isEditable()) {
                    // The cast goes through a raw List to change the element type. Plugins that
                    // are not RaptorEditorPlugin are installed but not tracked in
                    // installedPlugins.
                    java.util.List<EditorPlugin> plugins = (List<EditorPlugin>) (List) WorksheetEditorPluginRegistry.getPlugins(context);
                    for (EditorPlugin plugin : plugins) {
                        queryEditor.installPlugin(plugin);
                        if (plugin instanceof RaptorEditorPlugin) {
                            RaptorEditorPlugin rplugin = (RaptorEditorPlugin) plugin;
                            // Raptor plugins get the same gutter instance that is installed above
                            // and placed in leftMargin below.
                            rplugin.setLineGutter(lgp);
                            installedPlugins.add(rplugin);
                        }
                    }

                    //keep the selected text on drop
                    DragDropPlugin dragPlugin = new DragDropPlugin() {
                        // Leaving this empty means the dragged source text is not removed, so a
                        // drag within the editor copies rather than moves.
                        @Override
                        protected void removeSelectedText() {
                        }
                    };

                    queryEditor.installPlugin(dragPlugin);

                }
            }

            // add left margin only if the editor is editable.
            if (queryEditor.isEditable()) {
                leftMargin = new JPanel(new BorderLayout());
                leftMargin.add(lgp, BorderLayout.CENTER);
            }

        } else {
            queryEditor = new BasicEditorPane();
            queryEditor.setEditable(false);
        }
    }


}
