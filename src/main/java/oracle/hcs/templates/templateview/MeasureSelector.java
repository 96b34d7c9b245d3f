/*
 * Shows a modal picker that lists measure nodes in a tree, with a search field and Help, OK and
 * Cancel buttons, and reports whether a usable measure was chosen. A caller builds it around a
 * root node, may preselect a node with setNode, then calls showPickerDialog. That call blocks
 * until the dialog hides and returns the measureSelected flag, after which getValue gives the
 * selected node. OK, a double click, Cancel and Escape each set that flag before hiding. A search
 * collects matching nodes depth first, and repeating the same text steps through those matches.
 */
package oracle.hcs.templates.templateview;

import java.awt.BorderLayout;
import java.awt.Component;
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
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.util.Resources;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchEvent.Direction;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class MeasureSelector extends JDialog implements SearchListener {
    private static final String TITLE = "MEASURE_PICKER_TITLE";
    private static final String CANCEL_COMMAND = "CANCEL_ID";
    private static final String HELP_COMMAND = "HELP_ID";
    private static final String helpId = "olap_select_measures";

    private final String title;
    private final JComponent parentComponent;
    private JTree tree;
    private SearchField searchField;
    private JLabel filterLabel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    /**
     * Read by showPickerDialog. OK and a double click set it from whether the selected node has an
     * ID, and Cancel and Escape clear it.
     */
    private boolean measureSelected;
    /**
     * Holds the matches of the last non-empty search in depth-first order. They are kept between
     * events so that repeated searches with the same text can cycle through them.
     */
    private List<MeasureTreeNode> searchResults;
    /**
     * The text that produced searchResults; a different text triggers a new search.
     */
    private String previousSearch ;
    /**
     * Position in searchResults of the match currently selected by search; it wraps at both ends.
     */
    private int searchIndex;


    public MeasureSelector(MeasureTreeNode root, Resources resources, JComponent parent) {
        // The IDE main window owns the dialog and is also used to center it at the end of
        // construction.
        super(Ide.getMainWindow());
        setLayout(new BorderLayout());
        parentComponent = parent;
        setMinimumSize(new Dimension(380,350));
        setPreferredSize(getMinimumSize());
        // The help topic is registered on the parent component, and showHelp and F1 open help for
        // that same component.
        HelpSystem.getHelpSystem().registerTopic(parent, helpId);
        searchResults = new ArrayList<MeasureTreeNode>();
        previousSearch = "";
        searchIndex = 0;
        // Nodes in this tree are expected to be MeasureTreeNode instances, because getValue,
        // setNode and the search cast them to that type.
        tree = new JTree(root);

        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(
             JTree tree, Object value,
             boolean sel,
             boolean expanded,
             boolean leaf, int row,
             boolean hasFocus) { Component c =

             super.getTreeCellRendererComponent(tree, value,
              sel, expanded, leaf, row, hasFocus);

             // Keeps the default look and selection colors but swaps in the node's own icon.
             if(c instanceof JLabel && value instanceof MeasureTreeNode) {
            ((JLabel)c).setIcon(((MeasureTreeNode)value).getIcon());
             }

             return c;
            }
           });

        // The root is hidden, yet search still tests it and may select it.
        tree.setRootVisible(false);

        title = resources.getString(TITLE);
        super.setTitle(title);
        tree.setShowsRootHandles(true);
        // Several paths may be selected, but getValue reads only the first one, through
        // getSelectionPath.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        tree.setExpandsSelectedPaths(true);
        tree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // A double click closes the dialog only when the selected node has an ID;
                    // otherwise the dialog stays open.
                    if(e.getClickCount() == 2 && isMeasureSelected()) {
                                                    measureSelected = true;
                        setVisible(false);
                    }
                }
            });
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.add(new JScrollPane(tree), new GridBagConstraints(0, 0, 1, 1, 0.5, 1.0,
                                                                   GridBagConstraints.CENTER,
                                                                   GridBagConstraints.BOTH, new Insets(5,5,0,0), 0, 0));

        add(topPanel, BorderLayout.CENTER);

        filterLabel = new JLabel();
        filterLabel.setName("filterLabel");

        searchField = new SearchField(SearchField.Style.FIND);
        searchField.setName("searchField");
        // Empty text still raises search events, and auto find searches while typing. findNode
        // ignores empty text, so the last results are kept.
        searchField.setAllowEmptySearch(true);
        searchField.setAutoFind(true);
        searchField.addSearchListener(this);
        searchField.setMinimumSize(new Dimension(50, 120));

        ResourceUtils.resLabel(filterLabel, searchField, resources.getString("MEASURE_SELECTOR_DIALOG_FILTER_LABEL"));

        okButton = new JButton(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
         okButton.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent actionEvent) {
                   // OK always hides the dialog, but it reports a selection only when the selected
                   // node has an ID.
                   measureSelected = isMeasureSelected();
                   setVisible(false);
                  }
                 });

        helpButton = new JButton(StringUtils.stripMnemonic(HCSArb.getString("DIALOG_HELP_BUTTON_TEXT")));
        helpButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                  showHelp();
                }
             });

        cancelButton = new JButton(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
         cancelButton.addActionListener(new ActionListener() {
                 public void actionPerformed(ActionEvent actionEvent) {
                   measureSelected = false;
                   setVisible(false);
                  }
                 });

        DialogButtonBar buttonBar = new DialogButtonBar();
        buttonBar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
        buttonBar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);

        //Create the panel that manages search control and the buttons
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        JPanel searchPanel = new JPanel(new GridBagLayout());

        searchPanel.add(filterLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.PAGE_START,
                                                          GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));

        searchPanel.add(searchField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.PAGE_START,
                                                          GridBagConstraints.BOTH, new Insets(5,5,0,0), 0, 0));

        bottomPanel.add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.BOTH, new Insets(5,5,0,0), 0, 0));

        // Add the component to the dialog

        bottomPanel.add(buttonBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.BOTH, new Insets(5,5,0,0), 0, 0));

        add(bottomPanel, BorderLayout.SOUTH);

        registerKeyboardActions();

        setLocationRelativeTo(Ide.getMainWindow());
    }

    /**
     * A selection counts as a measure only when the selected node has a non-null ID.
     */
    private boolean isMeasureSelected() {
        MeasureTreeNode node = getValue();
        if (node != null && node.getID() != null)
            return true;
        return false;
    }


    /**
     * Returns the node at the end of the first selected path, or null when nothing is selected.
     */
    public MeasureTreeNode getValue() {
        TreePath path = tree.getSelectionPath();
        if (path != null) {
            return (MeasureTreeNode) path.getLastPathComponent();
        }
        return null;
    }

    /**
     * Looks the node up from the root, by ID when given a MeasureTreeNode and otherwise by the
     * object's toString, so the argument must not be null. It selects, reveals and returns the
     * match, or returns null when nothing is found.
     */
    public MeasureTreeNode setNode(Object userSelectedNode) {
        MeasureTreeNode theNode = null;
        if (tree != null) {
            MeasureTreeNode root = (MeasureTreeNode) tree.getModel().getRoot();
            if (userSelectedNode instanceof MeasureTreeNode) {
                theNode = root.find(((MeasureTreeNode)userSelectedNode).getID());
            } else {
                theNode = root.find(userSelectedNode.toString());
            }
            if (theNode == null)
                return null;

            // build a path to the node
            LinkedList<TreeNode> stack = new LinkedList<TreeNode>();
            // Walks parent links up to the root and adds each node at the front, so the array runs
            // root first as TreePath expects: root, parent, node for a node two levels down.
            TreeNode currentNode = theNode;
            while (currentNode != null) {
                stack.addFirst(currentNode);
                currentNode = currentNode.getParent();
            }
            TreePath path = new TreePath(stack.toArray());
            // Replaces any earlier selection. Because setExpandsSelectedPaths is on, collapsed
            // ancestors are expanded.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
            tree.getExpandsSelectedPaths();
        }
        return theNode;
    }



    /**
     * Modality makes setVisible block until a handler hides the dialog, so the flag read next
     * holds the outcome of this showing.
     */
    public boolean showPickerDialog() {
        setModal(true);
        setVisible(true);
        //code flow will reach here when the dialog is dismissed
        return measureSelected;
    }

    private void showHelp() {
        HelpSystem.getHelpSystem().showHelp(parentComponent);
    }

    /**
     * Escape cancels like the Cancel button, and F1 opens help. Both are bound on the root pane
     * with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so they work wherever focus is inside the dialog.
     */
    private void registerKeyboardActions()
    {
        // Registers a cancel keybinding
        JComponent theContentPane = getRootPane();

        theContentPane.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                measureSelected = false;
                setVisible(false);
            }
        },
        CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Registers help for the Measure Selector
        theContentPane.registerKeyboardAction(new ActionListener()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                HelpSystem.getHelpSystem().showHelp(parentComponent);
            }
        }, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
        JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public void searchPerformed(SearchEvent searchEvent) {
      findNode(searchEvent.getSearchText(), searchEvent.getDirection());
    }

    public void searchCategoryChanged(SearchEvent searchEvent) {

    }

    private void findNodes(String query, List<MeasureTreeNode> nodes) {
      // Searches from the model root, including the hidden root itself.
      findNodesDepthFirst((MeasureTreeNode)tree.getModel().getRoot(), query, nodes);
    }

    /**
     * There are three cases. With no stored results, it runs a fresh search. With the same text as
     * before, it steps through the stored results with wrap-around. With new text, it clears the
     * results and searches again. For example, with three matches and index 0, forward steps go to
     * 1, then 2, then back to 0, and a backward step from 0 goes to 2.
     */
    private void findNode(String searchtext, Direction forward)
    {
      // Empty text changes nothing, so clearing the field keeps the old matches and selection.
      if(searchtext.length() > 0)
      {
        // A search with no matches leaves the results empty, so repeating that text searches again
        // instead of stepping.
        if(searchResults.isEmpty())
        {
          findNodes(searchtext, searchResults);

          if(!searchResults.isEmpty())
          {
            setNode(searchResults.get(0));
          }
          previousSearch = searchtext;
        }
        else
        {
          //if we're enter the search tool multiple times with the same text, look up the next match
          if(previousSearch.equals(searchtext))
          {
            if(forward.equals(Direction.FORWARD))
            {
              if(searchIndex+1 < searchResults.size()) searchIndex++;
              else searchIndex = 0;
            }
            else
            {
              if(searchIndex-1 >= 0) searchIndex--;
              else searchIndex = searchResults.size()-1;
            }

            if(!searchResults.isEmpty())
            {
              setNode((searchResults.get(searchIndex)));
            }
          }
          else
          {
            // For new text the index restarts at 0, so stepping begins at the first new match.
            searchResults.clear();
            searchIndex = 0;
            findNodes(searchtext, searchResults);

            if(!searchResults.isEmpty())
            {
              setNode((searchResults.get(0)));
            }
            previousSearch = searchtext;
          }
        }
      }
    }

    /**
     * Finds nodes of the tree that match the given query
     *
     * @param element The tree element to search from
     * @param query Text to match
     * @param result The list collecting the results
     */
    private void findNodesDepthFirst(MeasureTreeNode element, String query, List<MeasureTreeNode> result) {
      // Pre-order: a node is tested before its children, so the results follow the tree's
      // top-to-bottom order when it is fully expanded.
      if(element.matches(query)) {
        result.add(element);
      }
      if(element.hasChildren())
      {
        List<MeasureTreeNode> children = element.getChildren();
        Iterator<MeasureTreeNode> iter = children.iterator();

        while(iter.hasNext())
        {
          MeasureTreeNode elem = (MeasureTreeNode) iter.next();
          findNodesDepthFirst(elem,query,result);
        }
      }
    }

   /**
    * Empties the search field only; the stored matches stay until a different text is searched.
    */
   public void clear(){
     searchField.clear();
   }

}
