package oracle.hcs.hierarchyviewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.db.LanguageDBSettings;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.templates.templateview.Member;
import oracle.hcs.templates.templateview.QDRData;
import oracle.hcs.tree.loader.TreeLoader;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.HierarchyNodeData;
import oracle.hcs.tree.model.Node;
import oracle.hcs.tree.model.VirtualTreeModel;
import oracle.hcs.tree.view.JTreeV;
import oracle.hcs.util.LanguageSelector;
import oracle.hcs.util.LanguageSelectorPanel;
import oracle.hcs.util.SearchOptions;
import oracle.hcs.util.actions.ActionCallback;
import oracle.ide.help.HelpSystem;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 *
 * Generic dialog that allows display / selection of all the levels of one or more hierarchies
 *
 *
  */
public class HierarchyViewerDialog extends JDialog {
    private JTreeV tree;
    private VirtualTreeModel treeModel;

    private JScrollPane sp;
    private TreeLoader treeLoader;

    private boolean nodeMultiSelect;
    private ActionCallback actionCallback;
    private SearchField searchField;
    private JComboBox hierarchySelector;
    private JComboBox<String> columnSelector;
    private JLabel hierarchyLabel;
    private JLabel columnLabel;
    private SearchOptions searchOptions;
    private DialogButtonBar bb;
    /**
     * Cached matches for previousSearch; searchIndex points at the one currently selected.
     */
    private List<Node> searchResults;
    private String previousSearch;
    private int searchIndex;
    private boolean flat;
    /**
     * Set only by the OK button, so any other way of closing leaves it false.
     */
    private boolean isOKSelected;
    private JButton okButton;
    private JButton closeButton;
    private JButton helpButton;
    private String mode;
    private LanguageSelectorPanel languagePanel;
    private List<HierarchyET> hierarchyETs;
    private String defaultLanguage;

    // Dialog modes
    public static final String VIEW_DIMENSION_MEMBERS_MODE = "VIEW_DIMENSION_MEMBERS_MODE";
    public static final String SELECT_DIMENSION_MEMBERS_MODE = "SELECT_DIMENSION_MEMBERS_MODE";
    static final String MEMBER_CAPTION = "member_caption";
    static final String MEMBER_DESCRIPTION = "member_description";
    static final String MEMBER_UNIQUE_NAME = "member_unique_name";
    static final String PARENT_UNIQUE_NAME = "parent_unique_name";
    private Connection conn;
    private final int MEMBER_UNIQUE_NAME_INDEX = 2;
    private boolean showLanguages;
    private List<String> languagesList;
    private static Logger LOG = Logger.getLogger(HierarchyViewerDialog.class.getName());


    /**
     * Creates a JDialog given a list of HierarchyET and a specific Hierarchy Name
     * The JDialog contains tree components constructed from the Hierarchy passed in. These tree
     * components can be set to act in 2 different modes: SELECT_DIMENSION_MEMBERS_MODE,
     * VIEW_DIMENSION_MEMBERS_MODE.
     * If set in SELECT, then there are OK and CANCEL buttons in the dialog for confirming the selection
     * or canceling it.
     *
     * @param owner           window for building dialog
     * @param title           title of dialog window
     * @param hierarchyETs    list of HierarchyET
     * @param mode            VIEW_DIMENSION_MEMBERS_MODE or SELECT_DIMENSION_MEMBERS_MODE used to set up mode of operation
     * @param languages       list of languages
     * @param qdrDatas        members to pre-select in SELECT_DIMENSION_MEMBER_MODE
     * @param showLanguages   true if want to include language combo in tree
     */
    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                                 String mode, List<String> languages,
                                 QDRData[] qdrDatas, String display_LOV, boolean showLanguages,
                                 Connection conn, boolean flatRef) throws Exception {
        super(owner);

        // With a null or empty list init never runs, so the tree, buttons and button bar stay
        // null.
        if (hierarchyETs == null || hierarchyETs.size() <= 0) {
            //this is an error condition;
        } else {
            init(title, hierarchyETs, hierarchyName, mode, languages, qdrDatas, display_LOV, showLanguages, conn, flatRef);
        }
    }


    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                                 String mode, List<String> languages,
                                 QDRData[] qdrDatas, String display_LOV, boolean showLanguages, Connection conn)
            throws Exception {
        // Passing false here reaches init as singleSelection, so setSelection installs a
        // discontiguous selection model.
        this(owner, title, hierarchyETs, hierarchyName, mode, languages, qdrDatas, display_LOV, showLanguages, conn, false);
    }

    /**
     * Creates a JDialog given a list of HierarchyET and a specific Hierarchy Name
     * The JDialog contains tree components constructed from the Hierarchy passed in. These tree
     * components can be used to select and display the members of the hierarchy
     *
     * @param owner        window for building dialog
     * @param title        title of dialog window
     * @param hierarchyETs list of HierarchyET
     * @param conn         connection
     */
    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                                 Connection conn) throws Exception {
        this(owner, title, hierarchyETs, hierarchyName, null,
             Collections.EMPTY_LIST, null, null, true, conn);
    }


    /**
     * Creates a JDialog given a list of HierarchyET and a specific Hierarchy Name
     * The JDialog contains tree components constructed from the Hierarchy passed in. These tree
     * components can be used to select and display the members of the hierarchy
     *
     * @param owner        window for building dialog
     * @param title        title of dialog window
     * @param hierarchyETs list of HierarchyET
     * @param conn         connection
     */
    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                                 String mode, Connection conn) throws Exception {
        this(owner, title, hierarchyETs, hierarchyName,
             mode, Collections.EMPTY_LIST, null, null, true, conn);
    }

    /**
     * Creates a JDialog given a list of HierarchyET and a specific Hierarchy Name
     * The JDialog contains tree components constructed from the Hierarchy passed in. These tree
     * components can be set to act in 2 different modes: SELECT_DIMENSION_MEMBERS_MODE,
     * VIEW_DIMENSION_MEMBERS_MODE.
     * If set in SELECT, then there are OK and CANCEL buttons in the dialog for confirming the selection
     * or canceling it.
     *
     * @param owner           window for building dialog
     * @param title           title of dialog window
     * @param hierarchyETs    list of HierarchyET
     * @param mode            VIEW_DIMENSION_MEMBERS_MODE or SELECT_DIMENSION_MEMBERS_MODE used to set up mode of operation
     * @param qdrDatas        list of data POJOs used in SELECT_DIMENSION_MEMBER_MODE to show a list of members selected in the hierarchy
     * @param display_LOV     Caption, Name, Desc to display in gui
     * @param singleSelection
     * @throws Exception
     */
    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                                 String mode, QDRData[] qdrDatas, String display_LOV, boolean singleSelection,
                                 Connection conn) throws Exception {
        // The trailing singleSelection argument arrives in init as its singleSelection parameter,
        // so true limits the tree to one selected node.
        this(owner, title, hierarchyETs, hierarchyName,
             mode, null, qdrDatas, display_LOV, true, conn, singleSelection);
    }

    /**
     * Creates a JDialog given a list of HierarchyET and a specific Hierarchy Name
     * The JDialog contains tree components constructed from the Hierarchy passed in. These tree
     * components can be used to select and display the members of the hierarchy
     *
     * @param owner        window for building dialog
     * @param title        title of dialog window
     * @param hierarchyETs list of HierarchyET
     * @param languages    list of languages
     * @param conn         connection
     */
    //languages is for passing language list for language selection container
    public HierarchyViewerDialog(Window owner, String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                                 List<String> languages, Connection conn) throws Exception {
        this(owner, title, hierarchyETs, hierarchyName, null,
             languages, null, null, true, conn);
    }

    /**
     * Initializes the gui and sets up the tree loader and combo boxes
     *
     * @param title           title of dialog window
     * @param hierarchyETs    list of HierarchyET
     * @param mode            VIEW_DIMENSION_MEMBERS_MODE or SELECT_DIMENSION_MEMBERS_MODE used to set up mode of operation
     * @param languages       list of languages
     * @param data            list of data POJOs used in SELECT_DIMENSION_MEMBER_MODE to show a list of members selected in the hierarchy
     * @param display_LOV     caption, name, description
     * @param showLanguages   true if want to include language combo in tree
     * @param singleSelection
     * @throws Exception
     */
    private void init(String title, List<HierarchyET> hierarchyETs, String hierarchyName,
                      String mode, List<String> languages,
                      QDRData[] data, String display_LOV, boolean showLanguages, Connection connection,
                      boolean singleSelection) throws Exception {
        // Mode is compared ignoring case. Any value other than the view mode takes the selection
        // branch below.
        if (mode == null)
            mode = VIEW_DIMENSION_MEMBERS_MODE;
        this.showLanguages = showLanguages;
        conn = connection;
        languagesList = languages;
        this.hierarchyETs = hierarchyETs;
        this.mode = mode;
        setTitle(title);

        HierarchyET hierarchyET = null;
        // If several names match ignoring case, the last one wins here, while findHierarchyByName
        // keeps the first.
        if (hierarchyName != null) {
            for (HierarchyET h : hierarchyETs) {
                if (h.getHierarchyName().equalsIgnoreCase(hierarchyName)) {
                    hierarchyET = h;
                }
            }
        }

        // A null or unmatched name falls back to the first hierarchy. The constructor only calls
        // init with a non-empty list.
        if (hierarchyET == null) {
            hierarchyET = hierarchyETs.get(0);
        }

        ((HierarchyLoader) hierarchyET.getTreeLoader()).loadData(data);

        //set up buttons
        okButton = new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_OK_BUTTON_TEXT")));
        closeButton = new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_CLOSE_BUTTON_TEXT")));
        helpButton = new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_HELP_BUTTON_TEXT")));

        treeModel = new VirtualTreeModel(hierarchyET.getTreeLoader().getTree());

        //setup total number of levels
        if (hierarchyET.getLevelNames() != null) {
            // One more level than there are level names, for example 3 level names give 4 levels.
            int numberOfLevels = hierarchyET.getLevelNames().size() + 1;

            treeModel.setNumberOfLevels(numberOfLevels);
        }

        //build tree
        tree = new JTreeV(treeModel);
        tree.setContextProperty("DIALOG", this);
        tree.setShowsRootHandles(true);
        if (mode.equalsIgnoreCase(VIEW_DIMENSION_MEMBERS_MODE)) {
            HelpSystem.getHelpSystem().registerTopic(tree, "av_hier_data_viewer");
        } else {
            HelpSystem.getHelpSystem().registerTopic(tree, "av_select_hier_members");
            okButton.setEnabled(false);

            // The Close button is replaced by a Cancel button before any listener is attached, so
            // the listener added after layout goes to the button that is actually shown.
            closeButton = new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT")));

            tree.addTreeSelectionListener(new TreeSelectionListener() {
                @Override
                public void valueChanged(TreeSelectionEvent e) {
                    // The new lead path is null when the selection is cleared, which disables OK
                    // again.
                    TreePath selectedPath = e.getNewLeadSelectionPath();
                    if (selectedPath != null) {
                        okButton.setEnabled(true);
                    } else {
                        okButton.setEnabled(false);
                    }
                }
            });

            // This single-selection model is replaced when setSelection runs later in init, which
            // installs its own model based on singleSelection.
            int selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
            DefaultTreeSelectionModel defaultTreeSelectionModel = new DefaultTreeSelectionModel();
            defaultTreeSelectionModel.setSelectionMode(selectionMode);
            tree.setSelectionModel(defaultTreeSelectionModel);
        }

        searchOptions = new SearchOptions();
        searchField = new SearchField();
        searchField.setStyle(SearchField.Style.FIND);
        searchResults = new ArrayList<Node>();

        // resize the search box
        Dimension size = new Dimension(300, searchField.getMinimumSize().height);
        // Setting both minimum and maximum keeps the search field 300 pixels wide at its natural
        // height.
        searchField.setMinimumSize(size);
        searchField.setMaximumSize(size);

        previousSearch = "";
        searchIndex = 0;

        //set up combo boxes
        hierarchyLabel = new JLabel(HCSArb.getString("HIERARCHY_VIEWER_DIALOG_HIER"));
        columnLabel = new JLabel(HCSArb.getString("HIERARCHY_VIEWER_DIALOG_COLUMN"));
        hierarchySelector = new JComboBox();
        columnSelector = new JComboBox<String>();
        columnSelector.addItem(HCSArb.getString("HIERARCHY_VIEWER_DIALOG_COLUMN_MEMBER_CAPTION"));
        columnSelector.addItem(HCSArb.getString("HIERARCHY_VIEWER_DIALOG_COLUMN_MEMBER_DESCRIPTION"));
        columnSelector.addItem(HCSArb.getString("HIERARCHY_VIEWER_DIALOG_COLUMN_MEMBER_UNIQUE_NAME"));
        // A hierarchy without a name is shown flat. The hierarchy selector then stays empty, and
        // neither combo gets a listener.
        if (hierarchyET.getHierarchyName() != null) {
            for (HierarchyET h : hierarchyETs) {
                hierarchySelector.addItem(h.getHierarchyName());
            }
            // The stored selection is set before the listener is attached, so this does not
            // trigger loadHierarchyData.
            hierarchySelector.setSelectedItem(hierarchyET.getHierarchyName());
            hierarchySelector.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    loadHierarchyData();
                }
            });

            columnSelector.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    changeDisplayColumn(-1);
                }
            });
        } else {
            //the hierarchy has no name, show it as a flat list
            flat = true;
            // The flat model has a single level and replaces the model given to the tree above.
            treeModel = new VirtualTreeModel(hierarchyET.getTreeLoader().getTree());
            treeModel.setNumberOfLevels(1);
            tree.setModel(treeModel);
        }

        // Selecting an index here fires the column selector's listener when the hierarchy is
        // named, so changeDisplayColumn runs now, before languagePanel exists and before
        // setSelection; its null check on languagePanel covers this call. The checks run in order,
        // so a value naming both caption and description picks the caption column, and a value
        // naming none gives index -1, which clears the combo's selection.
        if (display_LOV != null) {
            int index = -1;
            if (display_LOV.contains(MEMBER_CAPTION))
                index = 0;
            else if (display_LOV.contains(MEMBER_DESCRIPTION))
                index = 1;
            else if (display_LOV.contains(MEMBER_UNIQUE_NAME) ||
                     display_LOV.contains(PARENT_UNIQUE_NAME))
                index = 2;
            columnSelector.setSelectedIndex(index);
        }

        //if not showLangauges, disable the column selector
        columnSelector.setEnabled(showLanguages);

        // The language in effect when the dialog opens is kept so cleanup can restore it after the
        // user switches languages.
        defaultLanguage = LanguageDBSettings.getDefaultLanguage(conn);
        languagePanel =
                new LanguageSelectorPanel(new LanguageSelector() {
                    @Override
                    public void languageSelectionChanged(String language) {
                        try {
                            LanguageDBSettings.setLanguage(language, conn);
                            // For named hierarchies, selecting column 0 also runs
                            // changeDisplayColumn through the combo's listener before the full
                            // reload below. In flat mode the hierarchy selector is empty, so
                            // reloadHierarchyData finds no hierarchy and leaves the tree
                            // unchanged.
                            columnSelector.setSelectedIndex(0);
                            reloadHierarchyData();
                        } catch (Exception e) {
                            LOG.log(Level.SEVERE, e.getMessage());
                        }
                    }
                });
        languagePanel.setVisible(false);
        // The default language is listed first, ahead of the passed languages. The panel is shown
        // only when languages are enabled and the list has entries.
        if (showLanguages && languagesList != null && !languagesList.isEmpty()) {
            languagePanel.addLanguage(LanguageDBSettings.getDefaultLanguage(conn));
            for (String l : languagesList) {
                languagePanel.addLanguage(l);
            }
            languagePanel.setVisible(true);
        }

        setSelection(data, singleSelection);

        //add key accelerators
        AbstractAction findAction =
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    findNode(searchField.getText(), SearchEvent.Direction.FORWARD);
                }
            };

        AbstractAction focusSearchAction =
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    searchField.requestFocus();
                }
            };

        AbstractAction closeWindowAction =
            new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    setVisible(false);
                    dispose();
                }
            };

        AbstractAction helpAction =
            new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    showHelp();
                }
            };


        getRootPane().getInputMap().put(KeyStroke.getKeyStroke("control F"), focusSearchAction);

        ActionMap am = getRootPane().getActionMap();
        InputMap im = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        im.put(KeyStroke.getKeyStroke("control F"), "findFocus");
        am.put("findFocus", focusSearchAction);

        im.put(KeyStroke.getKeyStroke("F3"), "find");
        am.put("find", findAction);

        // Escape closes without setting isOKSelected, the same as Cancel.
        im.put(KeyStroke.getKeyStroke("ESCAPE"), "close");
        am.put("close", closeWindowAction);

        im.put(KeyStroke.getKeyStroke("F1"), "help");
        am.put("help", helpAction);

        //load fixed images
        Icon memberLeafIcon = HCSNavigatorResource.getIcon("MEMBER");
        Icon memberFolderIcon = HCSNavigatorResource.getIcon("MEMBER_FOLDER");

        // Custom icons are applied only when both are found, so folders and leaves never mix
        // custom and default icons.
        if (memberLeafIcon != null && memberFolderIcon != null) {
            tree.setFolderIcon(memberFolderIcon);
            tree.setLeafIcon(memberLeafIcon);
        }

        // Layout reads mode, flat and languagePanel, so it must run after they are set.
        layoutComponents();

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The flag is set before dispose so that windowClosed handling and the caller both
                // see the confirmed state.
                isOKSelected = true;
                dispose();
            }
        });

        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });

        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showHelp();
            }
        });

        searchField.addSearchListener(new SearchListener() {
            public void searchPerformed(SearchEvent evt) {
                findNode(evt.getSearchText(), evt.getDirection());
            }

            public void searchCategoryChanged(SearchEvent evt) {
            }
        });

        // dispose fires windowClosed, so every way of closing runs cleanup and restores the
        // default language.
        addWindowListener(new CleanUpTreeOnWindowClosed());
    }

    /**
     * Sets the selection based on data passed in. If an entry has no member key, the first row
     * of the tree is selected instead.
     *
     * @param data
     * @param singleSelection
     */
    private void setSelection(QDRData[] data, boolean singleSelection) {
        ArrayList<Node> results = new ArrayList<>();
        SearchOptions searchOptions = new SearchOptions();
        // Keys must match as whole words, so a key that is only part of another node's key does
        // not select that node.
        searchOptions.setOption("MATCH_WHOLE_WORD", true);
        String key;
        int selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
        if (!singleSelection) {
            selectionMode = TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION;
        } else {
            selectionMode = TreeSelectionModel.SINGLE_TREE_SELECTION;
        }
        DefaultTreeSelectionModel defaultTreeSelectionModel = new DefaultTreeSelectionModel();
        defaultTreeSelectionModel.setSelectionMode(selectionMode);
        tree.setSelectionModel(defaultTreeSelectionModel);

        // An entry with neither additional members nor a member key ends the scan. Matches
        // collected so far are dropped and the first row is selected instead. With null data, the
        // new selection model is still installed but nothing is selected.
        boolean noKey = false;
        if (data != null) {
            for (QDRData d : data) {
                List<Member> m = d.additionalMembers;
                if (m != null) {
                    // Entries with additional members are matched by each member's key, and their
                    // own member key is not used.
                    for (Member mem : m) {
                        key = mem.getMemberKey();
                        tree.findNodes("KEY", key, searchOptions, results);
                    }
                } else {
                    key = d.getMemberKey();
                    if (key == null) {
                        noKey = true;
                        break;
                    }
                    tree.findNodes("KEY", key, searchOptions, results);
                }
            }
            if (!noKey)
                tree.selectNodes(results);
            else
                tree.setSelectionRow(0);
        }
    }

    private void loadHierarchyData() {
        String selectedHierarchy = (String) hierarchySelector.getSelectedItem();
        HierarchyET hierarchyET = findHierarchyByName(selectedHierarchy);
        if (hierarchyET != null) {
            // A negative finished depth means the hierarchy has not been loaded yet. If loading
            // fails, the previous tree stays displayed.
            if (hierarchyET.getTreeLoader().getFinishedLoadingAtDepth() < 0) {
                try {
                    hierarchyET.getTreeLoader().loadData();
                } catch (Exception e) {
                    return;
                }
            }
            treeModel = new VirtualTreeModel(hierarchyET.getTreeLoader().getTree());
            if (hierarchyET.getLevelNames() != null) {
                treeModel.setNumberOfLevels(hierarchyET.getLevelNames().size() + 1);
            }
            tree.setModel(treeModel);
            // Clearing previousSearch makes the next search query the new tree instead of cycling
            // through nodes of the old one.
            previousSearch = "";
        }
    }


    /**
     * @param column index of the column to display, or -1 to use the column selector's
     *               current selection
     */
    private void changeDisplayColumn(int column) {
        // The selection is captured before the model is swapped, because setting a new model on
        // the tree drops the current selection. It is rebuilt as one QDRData holding one member
        // per selected path and reselected by key once the new tree is in place.
        QDRData previousSelection = null;
        int selectionMode = tree.getSelectionModel().getSelectionMode();
        TreePath[] paths = tree.getSelectionPaths();
        if (paths != null && paths.length > 0) {
            previousSelection = new QDRData();
            for (TreePath path : paths) {
                DefaultNode dn = (DefaultNode) path.getLastPathComponent();
                HierarchyNodeData nd = (HierarchyNodeData) dn.getUserObject();
                String level = (String) nd.getProperty("LEVEL_NAME");
                String dK = nd.dimKey;
                String member_unique_name = nd.desc;
                String expandedParent = (String) nd.getProperty("LEVEL_KEY");
                previousSelection.addMember(dK, member_unique_name, level, expandedParent);
            }
        }

        if (column == -1)
            column = columnSelector.getSelectedIndex();

        String selectedHierarchy = (String) hierarchySelector.getSelectedItem();

        if (languagePanel != null) {
            // Index 2 is the unique-name entry, the third item added to the column selector;
            // choosing it hides the language panel.
            if (column == MEMBER_UNIQUE_NAME_INDEX) {
                languagePanel.setVisible(false);
            } else {
                if (showLanguages && languagesList != null && !languagesList.isEmpty())
                    languagePanel.setVisible(true);
            }
        }
        HierarchyET hierarchyET = findHierarchyByName(selectedHierarchy);
        if (hierarchyET != null) {
            if (hierarchyET.getTreeLoader().getFinishedLoadingAtDepth() < 0) {
                try {
                    //reload the data with the current language
                    hierarchyET.getTreeLoader().loadData();
                } catch (Exception e) {
                    return;
                }
            }
            // The loader switches its display column before the new model is built, so the rebuilt
            // tree shows that column.
            hierarchyET.getTreeLoader().changeDisplayColumn(column);
            treeModel = new VirtualTreeModel(hierarchyET.getTreeLoader().getTree());
            if (hierarchyET.getLevelNames() != null) {
                treeModel.setNumberOfLevels(hierarchyET.getLevelNames().size() + 1);
            }
            tree.setModel(treeModel);
            previousSearch = "";
        }
        if (previousSelection != null) {
            // Single selection stays single; any other mode that was in effect comes back as
            // discontiguous.
            setSelection(new QDRData[] { previousSelection }, selectionMode ==
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
        }
    }

    //cycles thru the Hierarchy list to find the one with matching name paassed in
    private HierarchyET findHierarchyByName(String name) {
        HierarchyET hierarchyET = null;
        for (HierarchyET h : hierarchyETs) {
            // The first hierarchy whose name matches ignoring case is returned. A null name
            // matches nothing and gives null.
            if (h.getHierarchyName().equalsIgnoreCase(name)) {
                hierarchyET = h;
                break;
            }
        }
        return hierarchyET;
    }

    /**
     * Reloads the items in the jtree for the hierarchy selected in the hierarchySelection combo.
     * Used when the language combo is changed.
     */
    private void reloadHierarchyData() {
        String selectedHierarchy = (String) hierarchySelector.getSelectedItem();
        HierarchyET hierarchyET = findHierarchyByName(selectedHierarchy);
        if (hierarchyET != null) {
            try {
                // Unlike loadHierarchyData, this reloads even when data was already loaded, so
                // text in the new language is picked up. On failure the current tree is kept.
                hierarchyET.reload();
                hierarchyET.getTreeLoader().loadData();
            } catch (Exception e) {
                return;
            }
            treeModel = new VirtualTreeModel(hierarchyET.getTreeLoader().getTree());
            if (hierarchyET.getLevelNames() != null) {
                treeModel.setNumberOfLevels(hierarchyET.getLevelNames().size() + 1);
            }
            tree.setModel(treeModel);
            previousSearch = "";
        }
    }

    private void layoutComponents() {
        // Resulting grid rows: search panel 0, hierarchy 2, column 3, tree 4, buttons 5; a flat
        // list drops the hierarchy row, giving column 2, tree 3, buttons 4. Row 1 holds no
        // component, and GridBagLayout gives it no height.
        int currentRow = 0;
        setLayout(new GridBagLayout());
        JPanel searchPanel = new JPanel(new GridBagLayout());
        searchPanel.add(searchField,
                        new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        searchPanel.add(languagePanel,
                        new GridBagConstraints(1, currentRow++, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        searchPanel.setBorder(BorderFactory.createCompoundBorder());
        add(searchPanel,
            new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        //the hierarchy selector is only shown for named hierarchies
        if (!flat) {
            currentRow++;
            add(hierarchyLabel,
                new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            add(hierarchySelector,
                new GridBagConstraints(1, currentRow, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        }
        currentRow++;
        add(columnLabel,
            new GridBagConstraints(0, currentRow, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        add(columnSelector,
            new GridBagConstraints(1, currentRow, 1, 1, 0.5, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        currentRow++;
        sp = new JScrollPane();
        sp.getViewport().add(tree, Integer.valueOf(30), 20);
        // The scroll pane is the only component with vertical weight, so extra dialog height goes
        // to the tree.
        add(sp,
            new GridBagConstraints(0, currentRow, 2, 1, 0.5, .5,
                                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5), 0, 0));

        bb = new DialogButtonBar();
        bb.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);

        // The OK button is added and made the default button only in select mode, so Enter
        // confirms a selection there.
        if (mode.equalsIgnoreCase(SELECT_DIMENSION_MEMBERS_MODE)) {
            this.getRootPane().setDefaultButton(okButton);
            bb.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
        }
        bb.add(closeButton, DialogButtonBar.CONSTRAINT_CANCEL);
        currentRow++;
        add(bb,
            new GridBagConstraints(0, currentRow, 2, 1, 0.5, 0.0,
                                   GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 5, 5), 0, 0));

    }

    public void setNodeMultiSelect(boolean nodeMultiSelect) {
        this.nodeMultiSelect = nodeMultiSelect;
        // Installing a new model clears the current selection.
        int selectionMode = nodeMultiSelect ? TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION :
                            TreeSelectionModel.SINGLE_TREE_SELECTION;
        DefaultTreeSelectionModel defaultTreeSelectionModel = new DefaultTreeSelectionModel();
        defaultTreeSelectionModel.setSelectionMode(selectionMode);
        tree.setSelectionModel(defaultTreeSelectionModel);
    }

    public void addDialogSaveButton(JButton saveSelectionButton) {
        // The button bar exists only after init has run.
        bb.add(saveSelectionButton, DialogButtonBar.CONSTRAINT_APPLY);
    }

    /**
     * Sets a callback that handles help requests instead of the help system, for when the
     * dialog is hosted inside another dialog.
     *
     * @param callback callback
     */
    public void setActionCallback(ActionCallback callback) {
        actionCallback = callback;
    }

    public void showHelp() {
        // When a callback is set, help requests go to it with the key "HELP", and the help system
        // is not used.
        if (actionCallback != null) {
            actionCallback.action(this, "HELP");
        } else {
            HelpSystem.getHelpSystem().showHelp(tree);
        }
    }

    /**
     * To cleanup the tree loading in the case of the dialog being opened multiple times.
     */
    public void cleanup() {
        if (treeLoader != null)
            treeLoader.setStopLoadingData(true);
        treeLoader = null;
        // After cleanup, getTree returns null. The language is restored on the same connection the
        // dialog changed.
        tree = null;
        treeModel = null;
        try {
            //reset the language to the default
            LanguageDBSettings.setLanguage(defaultLanguage, conn);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Helper method to perform a node search and cycle results
     *
     * @param selectString
     * @param direction
     */
    private void findNode(String selectString, SearchEvent.Direction direction) {
        // Empty text is ignored. Results are cached while the text stays the same, and later
        // searches step through them.
        if (selectString.length() > 0) {
            if (searchResults.isEmpty()) {
                // The search matches against each node's DESC property.
                tree.findNodes("DESC", selectString, searchOptions, searchResults);

                if (!searchResults.isEmpty())
                    tree.selectNode(searchResults.get(0));
                previousSearch = selectString;
            } else {
                // Stepping wraps around: with 3 results, forward from index 2 goes to 0 and
                // backward from 0 goes to 2.
                if (previousSearch.equals(selectString)) {
                    if (direction.equals(SearchEvent.Direction.FORWARD)) {
                        if ((searchIndex + 1) < searchResults.size())
                            searchIndex++;
                        else {
                            // reached last search result.
                            // start over.
                            searchIndex = 0;
                        }
                    } else {
                        if ((searchIndex - 1) >= 0)
                            searchIndex--;
                        else {
                            // reached first search result.
                            // start over.
                            searchIndex = searchResults.size() - 1;
                        }
                    }
                    if (!searchResults.isEmpty()) tree.selectNode(searchResults.get(searchIndex));
                } else {
                    // New text discards the cached results and starts again at the first match.
                    searchResults.clear();
                    searchIndex = 0;

                    tree.findNodes("DESC", selectString, searchOptions, searchResults);

                    if (!searchResults.isEmpty())
                        tree.selectNode(searchResults.get(0));
                    previousSearch = selectString;
                }
            }
        }
    }

    /**
     * @return the tree
     */
    public JTreeV getTree() {
        return tree;
    }

    public boolean isOKSelected() {
        return isOKSelected;
    }


    private class CleanUpTreeOnWindowClosed extends WindowAdapter {
        @Override
        public void windowClosed(WindowEvent we) {
            cleanup();
        }
    }
}
