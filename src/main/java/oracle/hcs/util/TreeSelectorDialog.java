/*
 * Shows a modal dialog, owned by the IDE main window, in which the user picks one or more leaf
 * nodes from a tree table built on the given model. The constructor stores its arguments before
 * initComponents builds the table, search field and buttons, because those steps read them;
 * layoutComponents then stacks an optional filter row, the scrolling tree and the button bar. OK,
 * or a double-click on a leaf, goes through populateUserSelection, which collects the selected
 * non-parent SelectionNodes, sets okClicked and hides the dialog. Cancel or Escape hides and
 * disposes it without setting that flag, so callers show the dialog and then read isOkClicked and
 * getUserSelection once it returns.
 */
package oracle.hcs.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.treetable.JFastTreeTable;
import oracle.javatools.ui.treetable.TreeTableModel;

/**
 * This is a generic dialog which user can use for selection of one or more
 * objects from Tree Model.
 */
public class TreeSelectorDialog extends JDialog
{
    private TreeTableModel    treeModel;
    private JFastTreeTable    treeTable;
    private TreeSelectionRenderer treeRenderer;
    private JButton           okBtn;
    private JButton           cancelBtn;
    private JButton           helpBtn;
    /**
     * Receives the last node of each selected path that is not a parent; it starts empty and is
     * only appended to.
     */
    private List<Object>      userSelection;
    /**
     * Stays false unless populateUserSelection found at least one leaf, so a Cancel, Escape or
     * window close leaves it false.
     */
    private boolean           okClicked;
    /**
     * May be null, in which case no filter row is laid out and search events are ignored.
     */
    private TreeSelectorFilter     filter;
    private SearchField       searchField;
    /**
     * Null until setTreeSelectorToolTip is called; while null every tooltip is the empty string.
     */
    private TreeSelectorToolTip treeSelectorToolTip;
    /**
     * When true, neither the Cancel button nor the Escape binding is created, so only a leaf
     * selection through OK or a double-click hides the dialog.
     */
    private boolean           forceSelection;
    private String            helpTopicID;

    /**
     * Action command passed with the Escape key registration in registerKeyboardActions.
     */
    private final String      CANCEL_COMMAND = "CANCEL_ID";

    /**
     * Constructor of this dialog
     * @param treeModel - TreeModel object.
     * @param treeRenderer - TreeRenderer object.
     * @param filter - TreeSelectorFilter object.
     * @param helpTopicID - id of help topic
     */
    public TreeSelectorDialog(TreeTableModel treeModel,
                              TreeSelectionRenderer treeRenderer,
                              TreeSelectorFilter filter,
                              String helpTopicID)
    {
        // Passes false for forceSelection, so dialogs built this way keep Cancel and Escape.
        this(treeModel, treeRenderer, filter, false, helpTopicID);
    }

    /**
     * Constructor of this dialog
     * @param treeModel - TreeModel object.
     * @param treeRenderer - TreeRenderer object.
     * @param filter - TreeSelectorFilter object.
     * @param forceSelection - if true, the dialog cannot be cancelled.
     * @param helpTopicID - id of help topic
     */
    public TreeSelectorDialog(TreeTableModel treeModel,
                              TreeSelectionRenderer treeRenderer,
                              TreeSelectorFilter filter,
                              boolean forceSelection,
                              String helpTopicID)
    {
        super(Ide.getMainWindow());
        setTitle(HCSArb.getString("HIERARCHY_SELECTOR_DIALOG_TITLE"));
        this.treeModel = treeModel;
        this.treeRenderer = treeRenderer;
        this.userSelection = new ArrayList<Object>();
        this.forceSelection = forceSelection;
        this.filter = filter;
        this.helpTopicID = helpTopicID;
        // Must run after the field assignments above, since it reads the model, renderer, filter
        // and help id, and before layoutComponents, which adds the components it creates.
        initComponents();
        setLayout(new GridBagLayout());
        layoutComponents(0);
        registerKeyboardActions();
        // Keeps the dialog at least 450 wide and 500 high, even after the user resizes it.
        setMinimumSize(new Dimension(450, 500));
        super.setLocationRelativeTo(Ide.getMainWindow());
        // Modal, so setVisible(true) blocks the caller until the dialog is hidden by a selection
        // or by Cancel.
        setModal(true);
    }

    /**
     * set tree selector tool tip instance
     * @param treeSelectorToolTip TreeSelectorToolTip instance
     */
    public void setTreeSelectorToolTip(TreeSelectorToolTip treeSelectorToolTip)
    {
        this.treeSelectorToolTip = treeSelectorToolTip;
    }

    private void initComponents()
    {
        treeTable = new JFastTreeTable(treeModel)
        {
            // Returns the empty string for a point outside any row or over a parent node; only
            // leaves ask treeSelectorToolTip for text.
            public String getToolTipText(MouseEvent event)
            {
                String toolTip = "";
                if (treeSelectorToolTip != null)
                {
                    int rowAtPoint = rowAtPoint(event.getPoint());
                    TreePath pathForRow =
                        treeTable.getTree().getPathForRow(rowAtPoint);
                    // Every node in the model must be a SelectionNode, or this cast throws
                    // ClassCastException.
                    if (pathForRow != null && !((SelectionNode) pathForRow.getLastPathComponent()).isParent())
                    {
                        toolTip =
                                treeSelectorToolTip.getToolTipforNode(pathForRow.getLastPathComponent());
                    }
                }
                return toolTip;
            }
        };
        treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        treeTable.setCellSelectionEnabled(false);
        treeTable.setRowSelectionAllowed(true);
        final JTree jTree = treeTable.getTree();
        treeRenderer.setTreeTable(treeTable);
        jTree.setCellRenderer(treeRenderer);
        // Gives tree rows the table's row height so the tree column lines up with the table rows.
        jTree.setRowHeight(treeTable.getRowHeight());
        jTree.setShowsRootHandles(true);
        HelpSystem.getHelpSystem().registerTopic(treeTable, helpTopicID);
        searchField = new SearchField(SearchField.Style.FILTER);
        if (filter != null)
        {
            List<String> categoriesFilter = filter.getCategoriesFilter();
            if (categoriesFilter != null)
            {
                for (String category : categoriesFilter)
                {
                    searchField.addCategory(new SearchCategory(category));
                }
            }
        }
        searchField.addSearchListener(new SearchListener()
        {
            public void searchPerformed(SearchEvent event)
            {
                // Without a filter the search text has no effect.
                if (filter != null)
                {
                    SearchCategory searchCategory = event.getSearchCategory();
                    // With no category chosen the filter receives an empty label rather than null.
                    String label = "";
                    if (searchCategory != null)
                    {
                        label = searchCategory.getLabel();
                    }
                    filter.filterChanged(event.getSearchText(), label);
                    // filterChanged only changes the filter's own state; updateUI makes the table
                    // redraw so the new filtering shows.
                    treeTable.updateUI();
                }
            }

            public void searchCategoryChanged(SearchEvent paramSearchEvent)
            {
                // do nothing
            }
        });
        okBtn = new JButton(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
        okBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                handleUserSelection();
            }
        });
        cancelBtn =
                new JButton(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
        cancelBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hides and disposes without touching okClicked or userSelection, so the caller
                // sees a cancel.
                setVisible(false);
                TreeSelectorDialog.this.dispose();
            }
        });
        helpBtn =
                new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_HELP_BUTTON_TEXT")));
        helpBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                HelpSystem.getHelpSystem().showHelp(treeTable);
            }
        });
        // An empty model leaves a disabled table, so clicks and keys cannot select anything.
        if (treeTable.getRowCount() == 0)
        {
            treeTable.setEnabled(false);
        }
        // The bound is read again on each pass, so rows that appear when an earlier row expands
        // are visited and expanded too, opening every level.
        for (int i = 0; i < treeTable.getRowCount(); i++)
        {
            jTree.expandRow(i);
        }
        // Hiding the root after expansion makes its children the top rows the user sees.
        jTree.setRootVisible(false);
        treeTable.setKeySearchNavigable(true);
        treeTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                handleUserSelection(jTree, e);
            }
        });
    }

    private void handleUserSelection()
    {
        // OK takes the same path as a double-click on a leaf.
        populateUserSelection(treeTable.getTree());
    }

    private void populateUserSelection(JTree jTree)
    {
        if (jTree.getSelectionPaths() != null)
        {
            TreePath[] selectionPaths = jTree.getSelectionPaths();
            for (TreePath treePath : selectionPaths)
            {
                // Parent rows are skipped even when selected; the cast requires SelectionNode
                // nodes.
                if (!((SelectionNode) treePath.getLastPathComponent()).isParent())
                {
                    userSelection.add(treePath.getLastPathComponent());
                }
            }
            // If only parent rows were selected nothing is added and the dialog stays open, with
            // no error hook called.
            if (!userSelection.isEmpty())
            {
                okClicked = true;
                setVisible(false);
            }
        }
        else
        {
            // Runs only when the tree has no selection at all.
            noSelectionError();
        }
    }

    /**
     * Empty hook a subclass can override to react to OK with nothing selected.
     */
    protected void noSelectionError()
    {
        // no selection error handler
    }

    private void handleUserSelection(JTree jTree, MouseEvent e)
    {
        // a click before anything is selected has nothing to act on
        if (jTree.getSelectionPath() == null)
        {
            return;
        }
        // Two or more clicks act on the selection; a single click only toggles expansion.
        if (e.getClickCount() >= 2)
        {
            // With several rows selected a double-click commits them all, leaves only.
            if (jTree.getSelectionPaths().length > 1)
            {
                populateUserSelection(jTree);
            }
            else
            {
                // A double-click on one parent expands it instead of committing it.
                if (((SelectionNode) jTree.getSelectionPath().getLastPathComponent()).isParent())
                {
                    // The table's selected row is used as a tree row index, which relies on tree
                    // rows and table rows being aligned.
                    jTree.expandRow(treeTable.getSelectedRow());
                }
                else
                {
                    populateUserSelection(jTree);
                }
            }
        }
        else
        {
            // The test is on the first node of the selected path, not the last, so the toggle
            // depends on that node's isParent.
            if (((SelectionNode) jTree.getSelectionPath().getPath()[0]).isParent())
            {
                int selectedRow = treeTable.getSelectedRow();
                // Clicking the same row again collapses it, so single clicks alternate between
                // expanded and collapsed.
                if (jTree.isExpanded(selectedRow))
                {
                    jTree.collapseRow(selectedRow);
                }
                else
                {
                    jTree.expandRow(selectedRow);
                }
            }
        }
    }

    /**
     * row is the first grid row to use; each add post-increments it, so the filter row (if any),
     * the tree and the button bar sit in consecutive rows, e.g. 0, 1, 2 with a filter or 0, 1
     * without.
     */
    protected void layoutComponents(int row)
    {
        if (filter != null)
        {
            JPanel panel = new JPanel(new GridBagLayout());
            panel.add(new JLabel(filter.getName()), new GridBagConstraints(0,
                                                                           0,
                                                                           1,
                                                                           1,
                                                                           0.0,
                                                                           0.0,
                                                                           GridBagConstraints.WEST,
                                                                           GridBagConstraints.HORIZONTAL,
                                                                           new Insets(5,
                                                                                      5,
                                                                                      5,
                                                                                      5),
                                                                           0,
                                                                           0));
            // weightx 0.5 here and 0.0 on the label make the search field take the spare width.
            panel.add(searchField, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                                                          GridBagConstraints.EAST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(5, 5, 5,
                                                                     5), 0, 0));
            add(panel, new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5, 5, 5, 5), 0, 0));
        }
        JScrollPane scrollPane = new JScrollPane(treeTable);
        // The only weighty above zero, so the tree gets all spare vertical space when the dialog
        // grows.
        add(scrollPane, new GridBagConstraints(0, row++, 1, 1, 0.5, 0.5,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.BOTH,
                                               new Insets(5, 5, 5, 5), 0, 0));
        DialogButtonBar dialogButtonBar = new DialogButtonBar();
        dialogButtonBar.add(helpBtn, DialogButtonBar.CONSTRAINT_HELP);
        dialogButtonBar.add(okBtn, DialogButtonBar.CONSTRAINT_APPLY);
        // No Cancel button when selection is forced.
        if (!forceSelection)
        {
            dialogButtonBar.add(cancelBtn, DialogButtonBar.CONSTRAINT_CANCEL);
        }
        add(dialogButtonBar, new GridBagConstraints(0, row++, 1, 1, 0.5, 0.0,
                                                    GridBagConstraints.CENTER,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(5, 5, 5, 5), 0,
                                                    0));
    }

    /**
     * Limits the table to one selected row, so populateUserSelection collects at most one leaf.
     */
    protected void setSingleSelectionMode()
    {
        treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    private void registerKeyboardActions()
    {
        JComponent component = getRootPane();
        ActionListener al = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setVisible(false);
                TreeSelectorDialog.this.dispose();
            }
        };
        // Escape is bound on the root pane for any focused descendant and does what Cancel does;
        // with forceSelection it is not bound at all.
        if (!forceSelection)
        {
            component.registerKeyboardAction(al, CANCEL_COMMAND,
                                             KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                                    0),
                                             JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    /**
     * Method returns whether user clicked on Ok or cancel
     * @return true for Ok clicked and false for cancel clicked.
     */
    public boolean isOkClicked()
    {
        // Meaningful after the modal setVisible(true) returns.
        return okClicked;
    }

    /**
     * return list of user selection
     * @return list of user selection
     */
    public List<Object> getUserSelection()
    {
        // Returns the list field itself, which the dialog appends to.
        return userSelection;
    }
}
