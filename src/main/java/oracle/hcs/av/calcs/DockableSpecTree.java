package oracle.hcs.av.calcs;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSArb;
import oracle.hcs.HCSImagesArb;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.HCSSpec;
import oracle.hcs.syntaxbuilder.SyntaxBuilderPanel;
import oracle.hcs.syntaxbuilder.shuttle.DragHandler;
import oracle.hcs.syntaxbuilder.shuttle.GuiNodeSelector;
import oracle.hcs.syntaxbuilder.shuttle.InputHandler;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandler;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.hcs.util.HCSErrorDisplay;
import oracle.hcs.util.HCSResources;
import oracle.hcs.util.NonLazyFetchIcon;
import oracle.hcs.util.Resources;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockUtil;
import oracle.ide.docking.DockableDragSource;
import oracle.ide.docking.DockableWindow;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorListener;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.layout.Layout;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;

/**
 * Docks the spec tree window. Also manages the switching between
 * trees, based on the connection, schema and AV
 */
@SuppressWarnings({"UseOfObsoleteCollectionType"})
public class DockableSpecTree extends DockableWindow implements Observer, EditorListener,
    DockableDragSource {
    // Combined into the dockable id "CALC_MEASURE_VIEW_TYPE.HCS_SPEC_TREE_VIEW_ID", which
    // DockableSpecTreeFactory also uses.
    static final String VIEW_ID = "HCS_SPEC_TREE_VIEW_ID";
    /** UNIQUE Dockable ID */
    private static final String viewId =
        String.format("%s.%s", "CALC_MEASURE_VIEW_TYPE", VIEW_ID);

    private static final int ANALYTIC_FUNCTIONS_ROW = 0;

    private static final Logger LOG = Logger.getLogger(DockableSpecTree.class.getName());
    
    private final GuiNodeSelector selector = new GuiNodeSelector() {
        @Override 
        public SpecTreeNode selectClickedNode(final MouseEvent mouseEvent) {
            // This reads the tree field at click time, so it follows whichever cached tree setURL
            // last displayed.
            TreePath newPath = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
            if (newPath != null) {
                // Selecting the clicked row makes getSelectedNode return the same node for the
                // action that follows.
                tree.setSelectionPath(newPath);
                return (SpecTreeNode) newPath.getLastPathComponent();
            }
            //If the click was on empty space, i.e. no valid path, 
            //make the selection empty
            return null;
        }

        @Override 
        public SpecTreeNode getSelectedNode() {
            final TreePath treePath = tree.getLeadSelectionPath();
            if (treePath != null) {
                return (SpecTreeNode) treePath.getLastPathComponent();
            }
            return null;
        }
        
        @Override
        public TemplateHandler getTemplateHandler() {
            // This is null until editorActivated has seen a calculated measure editor.
            return templateHandler;
        }
    };

    //cache of trees
    private final HashMap<String, SpecJTree> specs = new HashMap<String, SpecJTree>();
       
    private static DockableSpecTree INSTANCE;

    private JScrollPane ui;    
    //key of the current tree displayed
    private String currentURL;
   
    private TemplateHandler templateHandler;
    //the tree currently displayed
    private SpecJTree tree;

    /**
     * Singleton accessor; creates the window and its GUI on first use
     */
    public static synchronized DockableSpecTree getInstance() {
        if (INSTANCE == null) {
            // getGUI runs here so ui exists before setSpecParser or setURL touch it.
            INSTANCE = new DockableSpecTree();
            INSTANCE.getGUI();
       }
       return INSTANCE;            
    }

    /**
     * Hide constructor, should not create instances directly
     */
    private DockableSpecTree() {
        super(getViewId());
    }

    /**
     * Internal method to build key based on connection, schema and AV
     *
     * @param connectionName connection name
     * @param schemaName     schema name
     * @param avname         AV name
     * @return key
     */
    @SuppressWarnings({"AccessingNonPublicFieldOfAnotherObject"})
    private String buildKey(final String connectionName, final String schemaName, 
                            final String avname) {
        // Null parts become "null", so the key is never null; e.g. ("conn", "HR", "SALES_AV")
        // gives "conn/HR/SALES_AV".
        return String.format("%s/%s/%s", connectionName, schemaName, avname);
    }

    public static String getViewId() {
        return viewId;
    }

    @Override
    public String getTabName() {
        return HCSArb.getString("EXPRESSION_EDITOR_SPEC_TREE");
    }

    @Override
    public String getTitleName() {
        return getTabName();
    }

    @Override
    public Icon getTabIcon() {
        return HCSImagesArb.getIcon("SHOW_SPEC_TREE");
    }

    @Override
    public Component getGUI() {
        if (ui == null) {
            Resources resources = new HCSResources("/oracle/hcs/av/calcfactory/calcs.xml");
            Properties errorLevels = new Properties();
            errorLevels.setProperty("CONTEXT", "MEASURE_EXPRESSION");
            try {
                InputStreamReader specReader = new InputStreamReader(
                    SyntaxBuilderPanel.class.getResourceAsStream("/oracle/hcs/measureexpression/HCSExpressionSpec.xml"),
                    "UTF-8"); // NOI18N
                //register the translations of the spec
                resources.addXLIFFTranslationResource("HCSExpressionSpec.xml",
                                                      "/oracle/hcs/measureexpression/HCSExpressionSpec.xml");
                // Translations are registered on resources before the spec is built and
                // initialized with it.
                final HCSSpec spec =
                    new HCSSpec(errorLevels, specReader, "HCSExpressionSpec.xml", null, null,
                                new HCSErrorDisplay(), resources, new NonLazyFetchIcon(), null);
                spec.initialize();
                final boolean expand = true;
                final boolean autoValidate = false;
                final HCSErrorDisplay errorDisplay = new HCSErrorDisplay();
                tree = new SpecJTree(spec, errorDisplay, autoValidate, expand);
                ui = new JScrollPane(tree);

                // Registers the placeholder spec under the key DUMMY/DUMMY/DUMMY, which setURL and
                // removeSpecs fall back to. It must run after ui is assigned, because
                // setSpecParser calls ui.setViewportView.
                setSpecParser(spec, DUMMY, DUMMY, DUMMY);
                // currentURL already equals the placeholder key here, so this call returns without
                // swapping trees.
                setURL(DUMMY, DUMMY, DUMMY);
            } catch (UnsupportedEncodingException e) {
                // The reader is built before any tree, so if this happens specs stays empty and
                // later setURL calls only log and leave this loading tree shown.
                LOG.log(Level.WARNING, "Error loading placeholder tree", e);
                ui = new JScrollPane(new JTree(new DefaultMutableTreeNode(HCSArb.getString("EXPRESSION_EDITOR_SPEC_TREE_LOADING"))));
            }
        }

        return ui;
    }

    /**
     * Add specification and tree and add to the model map
     */
    public void setSpecParser(final oracle.hcs.syntaxbuilder.specification.Spec parser, 
                                  final String connectionName, final String schemaName, 
                                  final String avname) {
        String key = buildKey(connectionName, schemaName, avname);
        // A tree is rebuilt only when the key changes, so calling again with the current key
        // ignores the given parser. A new tree for a known key replaces the cached one.
        if (!key.equals(currentURL)) {
            currentURL = key;

            //create a cache of costly trees
            final boolean expand = true;
            final boolean autoValidate = false; 
            final HCSErrorDisplay errorDisplay = new HCSErrorDisplay(); 
            tree = new SpecJTree(parser, errorDisplay, autoValidate, expand);

            //custom selection handling on mouse clicks
            tree.addMouseListener(new InputHandler(selector,
                                                   tree.getActionMap(),
                                                   tree.getInputMap()));
            tree.setTransferHandler(new DragHandler(selector));
            tree.setDragEnabled(true);
            // This needs ui, which getGUI creates. The new tree is made current and shown before
            // it is cached.
            ui.setViewportView(tree);
            // expandRow has no effect if the row is out of range.
            tree.expandRow(ANALYTIC_FUNCTIONS_ROW);
            specs.put(key, tree);
        }
    }

    /** Remove all specs with the given AV prefix. */
    public void removeSpecs(String avNamePrefix){
        //noinspection rawtypes
        Iterator i = specs.keySet().iterator();
        while(i.hasNext()){
            String keyName = (String) i.next();
            // The prefix is matched against the whole key, which starts with the connection name,
            // e.g. "conn/HR/SALES_AV".
            if(keyName.startsWith(avNamePrefix, 0)){
                i.remove();
            }
        }
        // Falls back to the placeholder tree in case the shown tree was just dropped. If the
        // placeholder key is already current, nothing changes.
        setURL(DUMMY,DUMMY,DUMMY);
    }

    /**
     * Internal method to dock the window when needed.
     */
    private void dockTree() {
        // The window is docked only when hidden, at the position from
        // DockableSpecTreeFactory.createDockingParam.
        if (!isVisible()) {
            LOG.finest(String.format("dockable status %s", 
                                     DockStation.getDockStation().getDockableStatus(getInstance())));
            DockableSpecTreeFactory factory = new DockableSpecTreeFactory();
            DockStation.getDockStation().dock(getInstance(), factory.createDockingParam());
            //Make sure the tabbed UI shows the docked item
            DockUtil.showDockableWindow(getInstance());
        }
    }

    @Override
    public int getDefaultVisibility(Layout layout) {
        return 1;        
    }    

    @Override
    public HelpInfo getHelpInfo() {
        return new HelpInfo("av_templates_snippets");
    }

    public void update(final Object object, final UpdateMessage updateMessage) {
    }

    @Override
    public void editorOpened(final Editor editor) {
        // This only docks the window; the tree and template handler are switched in
        // editorActivated.
        if (editor.getContext().getNode() instanceof CalculatedMeasureNode) {
            dockTree();
        }
    }

    @Override
    public void editorActivated(final Editor editor) {
        if (editor == null) {
            return;
        }
        if (editor.getContext().getNode() instanceof CalculatedMeasureNode) {            
            CalculatedMeasureNode calcNode =
                (CalculatedMeasureNode)editor.getContext().getNode();
            // The handler is switched even when setURL finds no cached tree and keeps the previous
            // one.
            setTemplateHandler(calcNode.getTemplateHandler());
            setURL(calcNode.getConnectionName(), calcNode.getSchemaName(), calcNode.getAVName());
            dockTree();
        }
    }

    @Override
    public void editorDeactivated(final Editor editor) {
    }

    @Override
    public void editorClosed(final Editor editor) {
        if (openEditors(editor) == 0) {
            DockUtil.hideDockableWindow(getInstance());
        }

    }

    /**
     * Get a count of open calculated measure editors other than the given one.
     * @param editor the editor being closed
     * @return  number of other open calculated measure editors
     */
    private int openEditors(final Editor editor) {
        int EDITORS = 0;
        EditorManager manager = EditorManager.getEditorManager();
        Node activeNode = editor.getContext().getNode();
        for (Editor ed : (List<Editor>) (List) manager.getAllEditors()) {
            final Node node = ed.getContext().getNode();
            // Editors on the same node as the closing one are not counted, so a second editor on
            // that node does not keep the window open.
            if (node instanceof CalculatedMeasureNode && node != activeNode) {
                EDITORS++;
            }
        }
        return EDITORS;
    }

    @Override
    public void canceled() {
    }

    /**
     * Check if there is a spec tree for the given location
     *
     * @return true if we have a spec
     */
    public boolean hasTreeForURL(String connectionName, String schemaName, String avname) {
        return specs.containsKey(buildKey(connectionName, schemaName, avname));
     }

   /**
    * Get the specification currently used by the tree
    *
    * @return spec
    */
    public Spec getSpec() {
        // Null when currentURL was never set or its tree was removed by removeSpecs.
        final SpecJTree jTree = specs.get(currentURL);
        return jTree == null ? null : jTree.getSpec();
    }

    /**
     * Get the specification for the given location
     */
    public Spec getSpec(String connectionName, String schemaName, String avname) {
        final SpecJTree jTree = specs.get(buildKey(connectionName, schemaName, avname));
        return jTree == null ? null : jTree.getSpec();
    }
    /**
     * Set the currently displayed tree, based on the connection, schema and avname
     */
    public void setURL(String connectionName, String schemaName, String avname) {
        String key = buildKey(connectionName, schemaName, avname);
        //do not swap if same
        if (key != null && key.equals(currentURL)) {
            return;
        }

        // The key must already be cached by setSpecParser; otherwise currentURL and the shown tree
        // stay as they are.
        SpecJTree con = specs.get(key);
        if (con != null) {
            currentURL = key;
            ui.setViewportView(con);
            tree = con;
        } else {
            LOG.severe(String.format("Spec for %s was NOT found!", key));
            //the current tree {@link #tree}, remains untouched
        }
    }

    public void setTemplateHandler(final TemplateHandler handler) {
        this.templateHandler = handler;
    }

    // Placeholder key part; DUMMY/DUMMY/DUMMY names the tree built in getGUI.
    private static final String DUMMY = "DUMMY"; //NOI18N
}
