/*
 * Wires the calculated-measure expression editor into the IDE: initialize registers the expression
 * language, highlight styles, three extra editors, node and editor listeners, a refresh controller
 * and a connection listener. The shared state is the per-connection, per-schema metadata in
 * HCSMetadataCache. Opening or activating an expression editor with no cached schema, or
 * refreshing inside one, triggers doUpdate, while refreshing an HCS navigator element or closing a
 * connection only discards cache entries. doUpdate runs a background task that reloads the schema
 * and revalidates the analytic view to set the force-create checkbox. It then replaces the editor
 * text, on the Swing thread, with the freshly formatted measure expression.
 */
package oracle.hcs;

import java.awt.Color;
import java.net.URL;
import java.util.HashSet;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.navigator.impl.ChildFolder;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.actions.AVValidationAction;
import oracle.hcs.av.calcs.CalculatedMeasurePinningTracker;
import oracle.hcs.av.calcs.CalculatedMeasureShowCompilePage;
import oracle.hcs.av.calcs.DockableSpecTree;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureBufferPinning;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.navigator.CalculatedMeasureRefreshNodeListener;
import oracle.hcs.syntaxbuilder.HCSSyntaxHandler;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.details.CalculatedMeasureClassifications;
import oracle.hcs.syntaxbuilder.details.CalculatedMeasureDependencies;
import oracle.hcs.syntaxbuilder.details.CalculatedMeasureReferences;
import oracle.hcs.syntaxbuilder.language.HCSLanguageModule;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.javatools.editor.BasicEditorPane;

/**
 * Registers the Analytic view details pages
 */
public class HCSCalculatedMeasureAddin implements Addin {
    public static final String VIEW_TYPE="CALC_MEASURE_VIEW_TYPE";

    /**
     * Stub constructor.
     */
    public HCSCalculatedMeasureAddin() {
    }

    private AVValidationAction avValidation;
    /**
     * Status string compared against the result of isAVValid in doUpdate to decide whether the
     * force-create checkbox is ticked.
     */
    private String INVALID = "INVALID";
    private static Logger LOG = Logger.getLogger(HCSCalculatedMeasureAddin.class.getName());


    /**
     * Registers the AV details pages with the IDE.
     */
    public void initialize() {
        // Register the HCS expression language
        new HCSLanguageModule();
        // The HCSLanguageModule built above is not kept, so it is constructed for its side
        // effects; this line binds CalculatedMeasureNode to the "hcsexp" code editor node type.
        CodeEditor.registerNodeType( CalculatedMeasureNode.class, "hcsexp");

        TemplateData.Mode.setTranslations();
        EditorManager.getEditorManager().addEditorListener(DockableSpecTree.getInstance());
        EditorManager.getEditorManager().addEditorListener(new CalculatedMeasureShowCompilePage());
        // Registers two highlight styles, "hcssyntaxbuilder.squiggly" drawn in red and
        // "hcssyntaxbuilder.inner_selection" using bg as background, each with a display name from
        // HCSArb.
        CodeEditor.createHighlightStyle( "hcssyntaxbuilder.squiggly", HCSArb.getString("EXPRESSION_EDITOR_SQUIGLY_STYLE"), 
          2, null, null, 0, 4, Color.RED);
        Color bg = new Color(0x6F98CB);
        CodeEditor.createHighlightStyle( "hcssyntaxbuilder.inner_selection", HCSArb.getString("EXPRESSION_EDITOR_INNER_SELECTION_STYLE"), 
          101, null, bg);

        registerEditor(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.REFERENCES_TAB"), CalculatedMeasureReferences.class);
        registerEditor(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB"),CalculatedMeasureDependencies.class);
        registerEditor(HCSArb.getString("CLASSIFICATIONS_LABEL_TITLE"),CalculatedMeasureClassifications.class);
        // refreshController, refreshOnActivate and discardOnDisconnect are set by field
        // initializers during construction, so they are already non-null when initialize hands
        // them to the IDE.
        IdeActions.getViewRefreshAction().addController(refreshController);
        EditorManager.getEditorManager().addEditorListener(refreshOnActivate);
        Connections.getInstance().addConnectionListener(discardOnDisconnect);
        EditorManager.getEditorManager().addEditorListener(new CalculatedMeasurePinningTracker());
        Node.addNodeListenerForType( CalculatedMeasureNode.class, new CalculatedMeasureBufferPinning());
        Node.addNodeListenerForType( CalculatedMeasureNode.class, new CalculatedMeasureRefreshNodeListener());
        // doUpdate's background task calls isAVValid on this action.
        avValidation = new AVValidationAction();

    }

    /**
     * Looks at the cache when a calculated-measure editor is opened or activated; deactivating and
     * closing an editor do nothing.
     */
    private EditorListener refreshOnActivate = new EditorListener() {
        private void checkSchema(Editor editor, String action){
            // Editors without a context or node, and any node that is not a CalculatedMeasureNode,
            // are ignored. The node's own breadcrumb and gutter-navigation flags are pushed into
            // the shared PlSqlFeatures settings on every open and activation, so switching editors
            // applies each node's preference.
            if (null!=editor.getContext() &&
                    null!= editor.getContext().getNode() &&
                    editor.getContext().getNode() instanceof CalculatedMeasureNode) {
                CalculatedMeasureNode cmn = (CalculatedMeasureNode)editor.getContext().getNode();
                PlSqlFeatures.setSupportedBreadcrumbs(cmn.isBreadcrumbsOn());
                PlSqlFeatures.setSupportedGutterNavigation(cmn.isGutterNavOn());

                // A reload starts only when nothing is cached for this connection and schema; with
                // a cache present, opening an editor just logs a trace message.
                if (!HCSMetadataCache.hasForConnection(cmn.getConnectionName(),cmn.getSchemaName())) {
                    LOG.finest(String.format("editor for calc %s %s withOUT a valid cache", action, cmn.getMeasureName()));
                    doUpdate(cmn, editor);
                }
                else{
                    LOG.finest(String.format("editor for calc %s %s WITH a valid cache", action, cmn.getMeasureName()));
                }
            }
        }

        @Override
        public void editorOpened(Editor editor) {
            checkSchema(editor, "opened");
        }

        @Override
        public void editorActivated(Editor editor) {
            checkSchema(editor, "activated");
        }

        @Override
        public void editorDeactivated(Editor editor) {
        }

        @Override
        public void editorClosed(Editor editor) {
        }
    };

    /**
     * Handles the View Refresh action. Inside an expression code editor it drops the cached
     * schema, reloads at once and returns true to report the event handled. For an HCS navigator
     * element it only drops the cache and returns false.
     */
    private Controller refreshController = new Controller(){

        @Override
        public boolean handleEvent(IdeAction ideAction, Context context) {
            if (context.getNode() instanceof CalculatedMeasureNode &&
                    context.getView() instanceof CodeEditor) {
                CalculatedMeasureNode cmn = (CalculatedMeasureNode)context.getNode();
                HCSMetadataCache.removeSchema(cmn.getConnectionName(),cmn.getSchemaName());
                doUpdate(cmn, (CodeEditor)context.getView());
                return true;
            }
            else if (isHCS(context.getElement())) {
                // The empty defaults keep the log message readable if the cast or URL parsing
                // fails before both names are read. Every failure is caught and logged rather than
                // propagated, including a ClassCastException when the element is not a
                // DatabaseElement.
                String schemaName="";
                String connectionName="";
                try {
                    DatabaseElement de = (DatabaseElement)context.getElement();
                    URL url = de.getURL();
                    schemaName = DBURLFormatHelper.getCatalogSchema(url);
                    connectionName = DBURLFormatHelper.getConnectionName(url);
                    HCSMetadataCache.removeSchema(connectionName, schemaName);
                }
                catch (Throwable e ) {
                    LOG.log(Level.SEVERE,
                            String.format("Error removing schema %s for connection %s", schemaName, connectionName), e);
                }

            }
            return false;
        }

        @Override
        public boolean update(IdeAction ideAction, Context context) {
            return false;
        }
    };
    private ConnectionListener discardOnDisconnect = new ConnectionListener()
    {

        public void connectionAdded(ConnectionEvent e) {
        }

        public void connectionRemoved(ConnectionEvent e) {
        }

        public void connectionRenamed(ConnectionEvent e) {
        }

        public void connectionModified( ConnectionEvent e) {
        }

        public void connectionOpened(ConnectionEvent e) {
        }

        // Closing a connection discards every cached schema for it and the spec tree entries for
        // it; the other connection events are ignored.
        public void connectionClosed(ConnectionEvent e) {
            String connectionName = e.getConnectionName();
            HCSMetadataCache.removeSchemas(connectionName);
            DockableSpecTree.getInstance().removeSpecs(connectionName);
        }

    };


    /**
     * Object types of navigator elements whose refresh invalidates the schema cache, as tested by
     * isHCS.
     */
    private static final HashSet<String> NODE_TYPES = new HashSet<>();
    static {
        NODE_TYPES.add("HCSAVMEASURE");
        NODE_TYPES.add("HCSCALCMEASURE");
        NODE_TYPES.add("ANALYTIC VIEW");
        NODE_TYPES.add("ATTRIBUTE DIMENSION");
        NODE_TYPES.add("HIERARCHY");
        NODE_TYPES.add("HCSHIERARCHYLEVEL");
    }

    /**
     * Reads the object type from the three navigator element kinds that carry one. Any other
     * element, including null, and any type outside NODE_TYPES gives false; for example an
     * ObjectNode of type "HIERARCHY" gives true, a ChildFolder of type "TABLE" false.
     */
    private boolean isHCS(Element  element) {
        String objectType = null;
        if (element instanceof ObjectFolder) {
            objectType = ((ObjectFolder)element).getObjectType();
        }
        else if (element instanceof ChildFolder) {
            objectType = ((ChildFolder)element).getObjectType();
        }
        else if (element instanceof ObjectNode) {
            objectType = ((ObjectNode)element).getObjectType();
        }
        boolean returnVal = (objectType!=null && NODE_TYPES.contains(objectType) ? true:false);
        return  returnVal;

    }

    /**
     * When the editor is not a CodeEditor, the task still refreshes the cache but skips the
     * checkbox and text updates.
     */
    private void doUpdate (final CalculatedMeasureNode calcNode, Editor editor) {
        CodeEditor cef=null;
        if (editor instanceof  CodeEditor){
            cef=(CodeEditor)editor;
        }
        final CodeEditor codeEditorFinal=cef;
        RaptorTask<HCSSchema> hcst = new RaptorTask<HCSSchema>
                (HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), true, IRaptorTaskRunMode.IDE_STATUSBAR ){

            @Override
            protected HCSSchema doWork() {
                HCSSchema schema = null;
                try {
                    //force the cache to invalidate and refresh itself
                    schema = HCSMetadataCache.getUpdatedSchema(calcNode.getConnectionName(), calcNode.getSchemaName());
                    if (null != codeEditorFinal) {
                        Toolbar t = codeEditorFinal.getToolbar();
                        // The checkbox is found by name on the editor toolbar, and without it the
                        // validity check is skipped. A non-null result ticks the box only when it
                        // equals INVALID, and the node's force-create flag follows the box; a null
                        // result leaves both unchanged.
                        JCheckBox cb = getForceCreateCalcCheckBox(t);
                        if (null!=cb) {
                            DBUtil dbUtil = DBUtil.getInstance(Connections.getInstance().getConnection(calcNode.getConnectionName()));
                            String dvName = calcNode.getAVName();
                            String schema1 = calcNode.getSchemaName();
                            String valid = avValidation.isAVValid(dvName, schema1, dbUtil);
                            if (valid != null) {
                                boolean invalid = valid.equals(INVALID);
                                cb.setSelected(invalid);
                                calcNode.setForceCreate(cb.isSelected());
                            }
                        }

                        final BasicEditorPane ep = codeEditorFinal.getFocusedEditorPane();
                        // The expression comes from the base measure named by the node inside the
                        // node's analytic view; if either is missing, the editor text is left
                        // alone.
                        AnalyticView av = schema.findAV(calcNode.getAVName());
                        if (null != av && null != ep) {
                            AVBaseMeasure m = av.findBaseMeasure(calcNode.getMeasureName());
                            if (null != m) {
                                final Properties properties = buildProperties(calcNode);
                                HCSSyntaxParser parser = new HCSSyntaxParser(schema, properties);
                                // The stored expression is first qualified with the schema name by
                                // HCSSyntaxHandler, then pretty-printed by a parser built on this
                                // schema and the node's properties.
                                String formatThis = HCSSyntaxHandler.format(schema.getName(), m.getExpression());
                                final String formatted = parser.formatSyntax(formatThis);
                                // Swing components must be touched on the event dispatch thread,
                                // so the dialog, comparison and reload are deferred there from the
                                // background task.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        // NO_OPTION by default, so a clean node is never prompted.
                                        // Traced cases: a clean node whose text differs is
                                        // reloaded; a clean node with identical text is untouched;
                                        // a dirty node is reloaded only if the user answers Yes,
                                        // even when its text already matches.
                                        int result = JOptionPane.NO_OPTION;
                                        if (calcNode.isDirty()){
                                            result = JOptionPane.showConfirmDialog(Ide.getMainWindow(),
                                                HCSArb.getString("EXPRESSION_EDITOR_RELOAD_EXPRESSION"),
                                                HCSArb.getString("EXPRESSION_EDITOR_RELOAD_EXPRESSION_TITLE"),
                                                JOptionPane.YES_NO_OPTION);
                                        }
                                        // reload when the user confirmed, or when the unmodified text is out of date
                                        if (result == JOptionPane.YES_OPTION
                                                || !ep.getText().equals(formatted) && !calcNode.isDirty()){
                                            // If the formatted text fails to parse, the
                                            // schema-qualified but unformatted expression is shown
                                            // instead; either way the node is then marked clean.
                                            if (parser.parseSyntax(formatted,null)){
                                                ep.setText(formatted);
                                            } else {
                                                ep.setText(formatThis);
                                            }
                                            calcNode.markDirty(false);
                                        }
                                    }
                                });




                            }
                        }
                    }

                } catch (Exception e) {
                    LOG.log(Level.SEVERE, String.format(
                            "Error fetching metadata for Connection %s and schema %s", calcNode.getConnectionName(),
                            calcNode.getSchemaName()), e);
                }

                return null;
            }
        };
        hcst.setCancellable(false);
        hcst.setMessage(HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"));
        RaptorTaskManager.getInstance().addTask(hcst);
    }

    /**
     * Parser context: the node's schema, its analytic view under the CUBE key, and
     * MEASURE_EXPRESSION as the parsing context.
     */
    private Properties buildProperties(CalculatedMeasureNode cmn) {
        Properties prop = new Properties();
        prop.setProperty("SCHEMA", cmn.getSchemaName());
        prop.setProperty("CUBE", cmn.getAVName());
        prop.setProperty("CONTEXT", "MEASURE_EXPRESSION");
        return prop;
    }

    /**
     * Scans only the toolbar's direct children and returns the first JCheckBox named
     * "ForceCreateCalcCheckBox", or null when there is none.
     */
    private JCheckBox getForceCreateCalcCheckBox(Toolbar t) {
      int count = t.getComponentCount();
      for (int i = 0; i < count; i++){
        String name = t.getComponent(i).getName();
        if (t.getComponent(i) instanceof JCheckBox &&
            "ForceCreateCalcCheckBox".equals(name)){
            return (JCheckBox)t.getComponent(i);
        }
      }
      return null;
    }


    /**
     * Register an editor on a calculated measure node.
     * @param menuTitle the menu title to appear on the 'Open' menu
     * @param editorClass the editor class
     */
    public static void registerEditor(final String menuTitle, final Class<? extends Editor> editorClass) {
        // Dynamic, non-default editor entry whose weight is 0.0 for a CalculatedMeasureNode and
        // Float.NaN for any other element, so only calculated measure nodes receive a numeric
        // weight.
        EditorAddin addin = new EditorAddin() {
            public Class<? extends Editor> getEditorClass() {
                return editorClass;
            }

            public MenuSpec getMenuSpecification() {
                return new MenuSpec(menuTitle, null);
            }

            public boolean isDefault() {
                return false;
            }
            public float getEditorWeight(Element element) {
                if (element instanceof CalculatedMeasureNode){
                    return 0.0f;
                }
                return Float.NaN;
            }
        };
        EditorManager.getEditorManager().registerDynamic(addin);
    }
}
