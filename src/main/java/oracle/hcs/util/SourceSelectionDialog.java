/*
 * Runs a modal dialog in which the user moves database tables, views and synonyms from a browsable
 * left tree into a right-hand selection tree through a shuttle. A static entry point builds the
 * dialog, sets the default schema and the edited object's name and type, then calls init, which
 * creates both pickers, loads any initial selection and expands default nodes; only after that is
 * the dialog shown. Because the dialog is modal, setVisible blocks until OK or Cancel, and the
 * caller then reads the sources field: OK stores the right tree's top-level sources, Cancel
 * restores the initial list. A second static entry point builds the same trees without showing
 * them and reports which named sources cannot be found. The search field filters the left tree as
 * the user types.
 */
package oracle.hcs.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.search.SchemaNode;
import oracle.dbtools.util.Logger;
import oracle.hcs.HCSArb;
import oracle.hcs.HCSImagesArb;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.db.source.Synonym;
import oracle.hcs.db.source.Table;
import oracle.hcs.db.source.View;
import oracle.hcs.db.view.OtherUsersFolder;
import oracle.hcs.db.view.SynonymNode;
import oracle.hcs.db.view.TableNode;
import oracle.hcs.db.view.ViewNode;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * Dialog for selecting the database sources and their columns.
 */ 
public class SourceSelectionDialog extends JDialog implements SearchListener {
  /**
   * List of tables or views (with columns attached)
   */
  private List<DatabaseSource> sources;
  // initial list if cancel on Move Selected dlg is clicked
  private List<DatabaseSource> initialList = null;
  
  /**
   * Name and type of the object being edited, and the default schema; all three are handed to the
   * left tree when init runs, so they must be set before init.
   */
  private String objectName;
  private String objectType;
  private String defaultSchema;
  /**
   * Chosen in the constructor, before layout, because it picks the description text as well as the
   * left tree's selection mode and the pickers' behaviour.
   */
  private boolean singleSelection = false;
  
  private JTextArea descriptionText;
  private JLabel filterLabel;
  private SearchField searchField;
  private JButton okButton;
  private JButton cancelButton;
  private JButton helpButton;
  /**
   * Metadata access used by the left tree, its model and addColumns to read schemas, objects and
   * columns.
   */
  private SourceMetadata sourceMetadata;
  private Action okAction;
  private Action cancelAction;
  private Action helpAction;

  /**
   * The shuttle joins fromPicker, which wraps selectionTree (the browsable sources), to toPicker,
   * which wraps objectTree (the chosen sources).
   */
  private Shuttle shuttle;
  private SourceObjectTree objectTree;
  private SelectionTree selectionTree;
  private TreePicker fromPicker;
  private TreePicker toPicker; 
  
  /**
   * Help topic registered on the panel; showHelp, bound to the Help button and the F1 and Help
   * keys, opens it.
   */
  private String helpTopicID;
  
  private JPanel panel;
  
  /** Mapping to the column in the list table. */
  static final int COL_INCLUDE = 0;
  static final int TABLE_NAME = 1;
  static final int COL_NAME = 2;
  static final int COL_DATATYPE = 3;
  
  /**
   * Name of the metadata query that maps a synonym to its base object; addColumns runs it with
   * OWNER and OBJECT parameters.
   */
  private String GET_TABLE_FROM_SYNONYM = "GET_TABLE_FROM_SYNONYM";
  
  /**
   * Creates the dialog as a multi-select dialog.
   *
   * @param owner  frame owner
   */
  private SourceSelectionDialog(Window owner, SourceMetadata srcMetadata, String topicId) {
    // Multi-select dialog with a plain, checkbox-free selection tree.
    this(owner, srcMetadata, topicId, false, false);
  }

  private SourceSelectionDialog(Window owner, SourceMetadata srcMetadata, String topicId,
      boolean singleSelection, boolean showCheckbox) {
    // Fields are assigned before layoutCompoments runs, since the layout reads singleSelection and
    // registers helpTopicID.
    super(owner);
    sourceMetadata = srcMetadata;
    helpTopicID = topicId;
    this.singleSelection = singleSelection;
    // The right-hand tree is a SourceCheckboxTree when showCheckbox is true, otherwise a plain
    // SourceObjectTree; both start from a null root.
    if (showCheckbox) {
      objectTree = new SourceCheckboxTree(null);
    } else {
      objectTree = new SourceObjectTree(null);
    }

    setName("ColumnSelectionDialog");
    setModal(true);
    setIconImage(HCSImagesArb.getImage("COLUMN_ICON"));
    String OS = System.getProperty("os.name");
    int width = 700;
    int height = 380;
    // On Windows the dialog gets 50 pixels more in each direction, 750 x 430 instead of 700 x 380,
    // and the same size becomes the minimum so the shuttle cannot be shrunk further.
    if (OS.startsWith("Windows")) {
      setSize(width + 50, height + 50);
      setMinimumSize(new Dimension(width + 50, height + 50));
    } else {
      setSize(width, height);
      setMinimumSize(new Dimension(width, height));
    }
    setLocationRelativeTo(owner);
    setTitle(HCSArb.getString("COLUMN_SELECTION_DIALOG_TITLE"));
    
    // Builds buttons, actions, shuttle and layout; the pickers are added to the shuttle later, in
    // init.
    layoutCompoments();
  }

  private void setSingleSelection(boolean singleSelection) {
    // Changes only the picker setup done in init; the description text chosen during construction
    // stays as it was.
    this.singleSelection = singleSelection;
  }

  /**
   * Sets the default schema.
   *
   * @param defaultSchema new default schema
   */
  private void setDefaultSchema(final String defaultSchema) {
    // Must be called before init, because initializeFromPicker passes this value to both the
    // selection tree and its model.
    this.defaultSchema = defaultSchema;
  }

  /**
   * Sets the object name of the relationship being editted.
   *
   * @param objectName new object name
   */
  private void setObjectName(final String objectName) {
    this.objectName = objectName;
  }

  /**
   * Sets the object type of the relationship being editted.
   *
   * @param objectType new object type
   */
  private void setObjectType(final String objectType) {
    this.objectType = objectType;
  }

  /**
   * Sets the initial selection list of tables/views
   */
  private void init(List<DatabaseSource> initialSelection) {
    // Both fields refer to the same list at first: Cancel returns initialList, while OK replaces
    // sources with a new list read from the right tree. initializeShuttle must run first, since it
    // creates selectionTree, which initSelection and expandSchemaNode use.
    initialList = initialSelection;
    sources = initialSelection;
    initializeShuttle();
    initSelection(initialSelection);
    expandSchemaNode();
  }
  
  /**
   * Given names in "schema.object" or bare "object" form, first opens the matching schema nodes in
   * the left tree, asks the tree model which names it cannot find, and then drops names already
   * sitting in the right tree. Only runs the search when the left tree uses a SelectionTreeModel.
   */
  public List<String> findMissingSources(List<String> sourceFullNames) {
    List<String> missing = null;
    if (selectionTree.getModel() instanceof SelectionTreeModel) {
      SelectionTreeModel model = (SelectionTreeModel)selectionTree.getModel();
      for (String source: sourceFullNames) {
        IdentifierElement ie = new IdentifierElement(source);
        // Only two-part names outside the default schema need a schema opened; for example, with
        // default schema HR, "SALES.ORDERS" opens SALES under the other-users folder, while "EMP"
        // and "HR.EMP" open nothing.
        if (ie.getCount() == 2) {
          String name = ie.getFirst();
          if (!name.equals(defaultSchema)) {
            Enumeration rootNodes = ((DefaultMutableTreeNode)model.getRoot()).children();
            while (rootNodes.hasMoreElements()) {
              DefaultMutableTreeNode schemaRootNode = (DefaultMutableTreeNode)rootNodes.nextElement();
              if (schemaRootNode instanceof OtherUsersFolder) {
                selectionTree.expandPath(new TreePath(schemaRootNode.getPath()));
                Enumeration children = schemaRootNode.children();
                while (children.hasMoreElements()) {
                  DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
                  if (child instanceof SchemaNode) {
                    // A schema node without a user object is identified by its label instead.
                    String nodeName = child.getUserObject() == null ? ((SchemaNode)child).getLabel() : child.getUserObject().toString();
                    if (name.equals(nodeName)) {
                      // Expands the matching schema and then each of its direct child folders, so
                      // the object folders under that schema are open in the left tree.
                      selectionTree.expandPath(new TreePath(child.getPath()));
                      // expand folder nodes
                      Enumeration schoolChildren = child.children();
                      while (schoolChildren.hasMoreElements()) {
                        DefaultMutableTreeNode folder = (DefaultMutableTreeNode)schoolChildren.nextElement();
                        selectionTree.expandPath(new TreePath(folder.getPath()));
                      }
                      // Stops scanning this folder after the first matching schema; any other root
                      // folders are still scanned.
                      break;
                    }
                  }
                }
              }
            }
          }
        }
      }
      
      // The model does the actual lookup, resolving unqualified names against the default schema.
      missing = model.findMissingSources(defaultSchema, sourceFullNames);
    }

    // remove the selected nodes if necessary
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)objectTree.getModel().getRoot();
    if (root != null) {
      Enumeration selectedNodes = root.children();
      while (selectedNodes.hasMoreElements()) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectedNodes.nextElement();
        Object userObject = node.getUserObject();
        if (userObject instanceof DatabaseSource) {
          DatabaseSource dbSource = (DatabaseSource)userObject;
          // Builds the name in the same form the caller uses: with default schema HR, a source
          // HR.EMP becomes "EMP" and SALES.ORDERS stays "SALES.ORDERS". A match is removed from
          // the result because that source is already selected.
          String fullName = dbSource.getSchemaName() + "." + dbSource.getName();
          if (dbSource.getSchemaName().equals(defaultSchema))
            fullName = dbSource.getName();
          // remove(Object) drops only the first equal entry, so a name listed twice still appears
          // once in the result.
          int index = missing.indexOf(fullName);
          if (index >= 0)
            missing.remove(fullName);
        }
      }
    }

    return missing;
  }

  private void expandSchemaNode() {
    // Opens every node the model reports as a default node, so those branches are visible when the
    // dialog appears.
    if (selectionTree.getModel() instanceof SelectionTreeModel) {
      SelectionTreeModel model = (SelectionTreeModel)selectionTree.getModel();
      List<DefaultMutableTreeNode> list = (List<DefaultMutableTreeNode>)model.getDefaultNodes();
      for (DefaultMutableTreeNode node : list) {
        selectionTree.expandPath(new TreePath(node.getPath()));
      }
    }
  }

  /**
   * Layout the components of the dialog.
   */
  private void layoutCompoments() {
    // Action for the OK button.
    okAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Each call to getSelectedSources builds a fresh list from the right tree, and it returns
        // null when the tree has no root; in either the null or the empty case a warning is shown
        // and the dialog stays open.
        if (getSelectedSources() == null
           || getSelectedSources().size() < 1) {
          JOptionPane.showMessageDialog(SourceSelectionDialog.this,
                                        HCSArb.getString("SOURCE_SELECTION_DIALOG_WARNING_SELECTION"),
                                        HCSArb.getString("SOURCE_SELECTION_DIALOG_WARNING_MESSAGE"),
                                        JOptionPane.PLAIN_MESSAGE);
          return;
        }
        sources = getSelectedSources();
        // Hiding the modal dialog lets showDialog's setVisible return so it can read sources; the
        // dialog is hidden here rather than disposed.
        setVisible(false);
      }
    };

    // Action for the Cancel button.
    cancelAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        // Restores the list passed to init; disposing also ends the modal wait in showDialog.
        sources = initialList;
        dispose();
      }
    };
    
    // Action for the Help button.
    helpAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        showHelp();
      }
    };
    
    
    // create components
    String description = HCSArb.getString("COLUMN_SELECTION_DIALOG_DESC");
    // Single-selection mode shows its own instruction text.
    if (singleSelection) {
      description = HCSArb.getString("COLUMN_SELECTION_DIALOG_DESC_SINGLE");
    }
    descriptionText = new JTextArea(description);
    descriptionText.setName("descriptionText");
    descriptionText.setEditable(false);
    descriptionText.setBackground(null);
    descriptionText.setBorder(null);
    descriptionText.setLineWrap(true);
    descriptionText.setWrapStyleWord(true);
    
    filterLabel = new JLabel();
    filterLabel.setName("filterLabel");

    searchField = new SearchField(SearchField.Style.FIND);
    searchField.setName("searchField");
    // Empty searches are allowed, so clearing the field can pass empty text to the tree's filter.
    searchField.setAllowEmptySearch(true);
    searchField.addSearchListener(this);
    
    // The label text comes from the resource bundle and is tied to the search field it describes.
    ResourceUtils.resLabel(filterLabel, searchField,
        HCSArb.getString("SOURCE_SELECTION_DIALOG_FILTER_LABEL"));
        
    okButton = new JButton();
    okButton.setName("okButton");
    
    cancelButton = new JButton();
    cancelButton.setName("cancelButton");
    
    helpButton = new JButton();
    helpButton.setName("helpButton");
    
    shuttle = new Shuttle();
    shuttle.setName("shuttle");
    

    
    // add actions
    helpButton.setAction(helpAction);
    // The resource string carries a mnemonic marker; it is stripped from the visible text and
    // turned into the key code separately.
    helpButton.setText(StringUtils
        .stripMnemonic(HCSArb.getString("DIALOG_HELP_BUTTON_TEXT")));
    helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb
        .get("DIALOG_HELP_BUTTON_TEXT")));
    
    okButton.setAction(okAction);
    // Text is set after setAction, since setAction takes the button text from the action, and
    // these actions have no name.
    okButton.setText(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
    

    cancelButton.setAction(cancelAction);
    cancelButton.setText(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
    
    // set layout
    panel = new JPanel();
    panel.setName("panel");
    getContentPane().add(panel);
    panel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    
    // Row 0: the description spans all three grid columns and stretches only sideways.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0;
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.gridwidth = 3;
    panel.add(descriptionText, constraints);
    
    // Row 1: the shuttle gets 120 extra pixels of height and all spare space in both directions
    // through its weights of 1.
    constraints.ipady = 120;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 3;
    panel.add(shuttle, constraints);
    
    // Row 2: the filter label keeps its natural size at the line start in column 0, and the search
    // field fills columns 1 and 2.
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.LINE_START;
    constraints.ipady = 0;
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    panel.add(filterLabel, constraints);
    
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.gridwidth = 2;
    constraints.weightx = 1.0;
    panel.add(searchField, constraints);
    
    final DialogButtonBar bar = new DialogButtonBar();
    bar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
    bar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
    bar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);

    // Row 3: the button bar spans the full width, with wider side insets than the rows above.
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.gridx = 0;
    constraints.gridy = 3;
    constraints.gridwidth = 3;
    constraints.insets = new Insets(5, 10, 5, 10);
    panel.add(bar, constraints);

    // Registering the topic on the panel is what lets showHelp open help for the same component.
    HelpSystem.getHelpSystem().registerTopic(panel, helpTopicID);

    // add keyboard shortcuts
    registerKeyboardActions();
  }


  /**
   * Returns the list of database sources that were selected.
   *
   * @return list of database sources that were selected
   */
  private List<DatabaseSource> getSelectedSources() {
    // The right tree's top-level sources are the selection; nested column nodes are not included.
    return objectTree.getList();
  }
  
  /**
   * Adds columns to the sources
   * @param source DatabaseSource to add columns to
   */
  public void addColumns(DatabaseSource source) {
    try {
      Column[] columns = source.getColumns();
      // Only fetches columns when the source has none yet, whether the array is null or empty;
      // otherwise the source is left as it is.
      if (columns == null || (columns != null && columns.length == 0)) {
        String schemaName = source.getSchemaName();
        String name = source.getName();
        if (source instanceof Synonym) {
          // search metadata to fetch the baseobject
          Map execParams = new HashMap();
          execParams.put("OWNER", source.getSchemaName());
          execParams.put("OBJECT", source.getName());
          // Each result row holds the base object's name at index 0 and its schema at index 1.
          // With several rows the last one wins; with none, the synonym's own schema and name are
          // used.
          for (Object result: sourceMetadata.executeQueryByName(GET_TABLE_FROM_SYNONYM, execParams)) {
            List row = (List)result;
            schemaName = (String)row.get(1);
            name = (String)row.get(0);
          }
        }
        List<Column> cols = sourceMetadata.getObjectColumns(schemaName, name);
        // The columns read for the base object are stored on the synonym itself.
        source.setColumns((Column[])cols.toArray(new Column[cols.size()]));
      }
    } catch (SQLException ex) {
      // On an SQL error the source keeps its old columns and the error is only logged.
      Logger.severe(SourceSelectionDialog.class, ex);
    }
  }
    
  
  private void initializeShuttle() {
    // The from picker must be built first, because it creates selectionTree.
    shuttle.setButtonsShown(5);
    initializeFromPicker();
    initializeToPicker();
  }
  
  private void initializeFromPicker() {
    JScrollPane scrollPane = new JScrollPane();
    // The left tree receives the metadata, default schema and edited object's name and type; its
    // model starts from an empty root and is given its own text field, which is not placed in this
    // dialog's layout.
    selectionTree = new SelectionTree(sourceMetadata, defaultSchema, objectName, objectType);
    JTextField filterField = new JTextField();
    selectionTree.setModel(new SelectionTreeModel(new DefaultMutableTreeNode(), filterField,
                                                  sourceMetadata, defaultSchema));
    // In single-selection mode the left tree allows only one node to be selected at a time.
    if (this.singleSelection) {
      selectionTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }
    scrollPane.getViewport().add(selectionTree);
    fromPicker = new TreePicker(selectionTree, scrollPane, this, this.singleSelection);
    shuttle.setFromPicker(fromPicker);
    shuttle.updateUI();
  }
  
  private void initializeToPicker() {
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(objectTree);
    // The right picker is built without the single-selection flag.
    toPicker = new TreePicker(objectTree, scrollPane, this);
    shuttle.setToPicker(toPicker);
    shuttle.updateUI();
  }
  
  /**
   * Gives access to the pickers wired into the shuttle.
   */
  public TreePicker getFromPicker() {
    return fromPicker;
  }
  
  public TreePicker getToPicker() {
    return toPicker;
  }

  /**
   * Builds default nodes used to represent the user selection
   * @param initialSelection
   */
  private List<DefaultMutableTreeNode> buildInitialNodes (List<DatabaseSource> initialSelection) {
    // Wraps each source in a new Table, View or Synonym with the same schema, name and alias,
    // passing its columns array along, and puts it in the matching tree node; sources of any other
    // type are skipped.
    List<DefaultMutableTreeNode> initialNodes = new ArrayList<DefaultMutableTreeNode>();
    for (DatabaseSource source: initialSelection) {
      if (source instanceof Table) {
        Table table = new Table(source.getSchemaName(), source.getName(), source.getAlias());
        table.setColumns(source.getColumns());
        initialNodes.add(new TableNode(table));
      } else if (source instanceof View) {
        View view = new View(source.getSchemaName(), source.getName(), source.getAlias());
        view.setColumns(source.getColumns());
        initialNodes.add(new ViewNode(view));
      } else if (source instanceof Synonym) {
        Synonym synon = new Synonym(source.getSchemaName(), source.getName(), source.getAlias());
        synon.setColumns(source.getColumns());
        initialNodes.add(new SynonymNode(synon));
      }
    }
    return initialNodes;
  }  
  
  /**
   * Adds the initial selection to the target tree
   */
  private void initSelection(List<DatabaseSource> initialSelection) {
    // A null or empty initial selection adds nothing to the right tree.
    if (initialSelection != null && initialSelection.size() > 0) {
      List<DefaultMutableTreeNode> initNodes = buildInitialNodes(initialSelection);
      boolean nodesAdded = ((TreePicker)shuttle.getToPicker()).addInitialSelection(initNodes);
      // After the initial nodes are placed in single-selection mode, the left picker's move is
      // disabled so a second source cannot be added. Each node is also registered with the left
      // tree for the live filter.
      if (nodesAdded && this.singleSelection) {
        // disable Add button
        ((TreePicker)shuttle.getFromPicker()).disableMove();
      }
      // for handling real time filter
      for (DefaultMutableTreeNode node: initNodes) {
        ((SelectionTree)selectionTree).addSelectionNode(node);
      }
    }
  }

  /**
   * Register the keyboard shortcuts for the actions.
   */
  private void registerKeyboardActions() {
    // F1 and the Help key open help, Enter acts as OK and Escape as Cancel whenever focus is
    // anywhere inside the dialog.
    final JComponent rootPane = getRootPane();

    rootPane.registerKeyboardAction(helpAction, 
                                    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                                    
    rootPane.registerKeyboardAction(helpAction, 
                                    KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                                    
    rootPane.registerKeyboardAction(okAction,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    rootPane.registerKeyboardAction(cancelAction,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * Shows the help for this dialog.
   */
  private void showHelp() {
    HelpSystem.getHelpSystem().showHelp(panel);
  }

  /**
   * Not used, support real time filter
   * @param event
   */
  public void searchCategoryChanged(final SearchEvent event) {
  }
  
  /**
   * Support real time filter
   * @param event
   */
  public void searchPerformed(final SearchEvent event) {
    // Each search event passes the current text straight to the left tree's filter.
    String searchText = event.getSearchText();
    ((SelectionTree)selectionTree).filter(searchText);
  }
  
  /**
   * Only column 0, COL_INCLUDE, can be edited.
   */
  class MyTableModel extends DefaultTableModel {
    public boolean isCellEditable(int rowIndex, int colIndex) {
      if (colIndex == 0) {
        return true;
      } else {
        return false;
      }
    }
  }
  
  /**
   * Sets the icon by source type; any other value gets a null icon so a reused renderer label does
   * not keep an earlier icon.
   */
  class DatabaseRenderer extends DefaultListCellRenderer {
    private Hashtable iconTable = new Hashtable();
    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
      JLabel c =
         (JLabel)super.getListCellRendererComponent(list, value, index, isSelected,
                                                 cellHasFocus);
      if (value instanceof Table) {
        c.setIcon(HCSImagesArb.getIcon("TABLE_ICON"));
      } else if (value instanceof View) {
        c.setIcon(HCSImagesArb.getIcon("VIEW_ICON"));
      } else if (value instanceof Synonym) {
        c.setIcon(HCSImagesArb.getIcon("SYNONYM_ICON"));
      } else {
        c.setIcon(null);
      }
      return c;
    } 
  }
  
  
  //checkbox cell editor for table source selection
  class CheckBoxCellEditor extends AbstractCellEditor 
                                     implements TableCellEditor {
    protected JCheckBox checkBox;
    
    /**
     * Any click on the checkbox stops editing at once, so a single click commits the new value to
     * the table.
     */
    public CheckBoxCellEditor() {
      checkBox = new JCheckBox();
      checkBox.setHorizontalAlignment(SwingConstants.CENTER);
      checkBox.setBackground(Color.white);
      checkBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          stopCellEditing();
        }
      });
    }    
    
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {
      boolean selected = false;
      // A null cell value is shown unchecked.
      if (value != null)
        selected = ((Boolean)value).booleanValue();
      checkBox.setSelected(selected);
      return checkBox;
    }    
    
    /**
     * The edited value is always returned as a Boolean.
     */
    public Object getCellEditorValue() {
      return Boolean.valueOf(checkBox.isSelected());
    }
  }  
  
  class CWCheckBoxRenderer extends JCheckBox implements TableCellRenderer {
    Border border;
    
    public CWCheckBoxRenderer() {
      super();
      border = new EmptyBorder(1,2,1,2);
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, 
                                                   boolean isSelected, 
                                                   boolean hasFocus, 
                                                   int row, 
                                                   int column)
    {
      // Only Boolean cells are drawn as a checkbox, enabled only when the cell is editable and
      // coloured to match the row's selection state; any other value gets null.
      if (value instanceof Boolean) {
        this.setSelected(((Boolean)value).booleanValue());
        this.setEnabled(table.isCellEditable(row,column));
        if (isSelected) {
          setBackground(table.getSelectionBackground());
          setForeground(table.getSelectionForeground());
        } else {
          setForeground(table.getForeground());
          setBackground(table.getBackground());
        }
        return this;
      }
      else {
        return null;
      }
    }
  }


  /**
   * Launches the dialog.
   *
   * @param parent       parent component
   * @param sourceMetadata instance of the source meta data
   * @param sources list of database sources
   * @param defaultSchema name of the default schema
   * @param objectName name of the object being editted
   * @param objectType type of the object being editted
   * @param helpId help id
   * @return list of database sources
   */
  public static List<DatabaseSource> showDialog(Window parent, SourceMetadata sourceMetadata,
                                              List<DatabaseSource> sources,
                                              String defaultSchema, String objectName,
                                              String objectType, String helpId) {
    // Set the schema, name and type before init, since the left tree reads them there. setVisible
    // blocks because the dialog is modal; afterwards sources holds the OK selection, or the
    // initial list after Cancel or after closing the window by its frame, which hides it without
    // running either action.
    SourceSelectionDialog dlg = new SourceSelectionDialog(parent, sourceMetadata, helpId);
    dlg.setDefaultSchema(defaultSchema);
    dlg.setObjectName(objectName);
    dlg.setObjectType(objectType);
    dlg.init(sources);
    dlg.setVisible(true);

    return dlg.sources;
  }
  
  public static List<String> findMissingSources(SourceMetadata sourceMetadata, String defaultSchema,
                     String objectName, String objectType, List<String> sourceNames, String helpId) {

    // Built with no owner and no initial selection, and never made visible; only the trees are
    // used for the lookup.
    SourceSelectionDialog dlg = new SourceSelectionDialog(null, sourceMetadata, helpId);
    dlg.setDefaultSchema(defaultSchema);
    dlg.setObjectName(objectName);
    dlg.setObjectType(objectType);
    dlg.init(null);
    
    return dlg.findMissingSources(sourceNames);
                                    
  }
  
  public static List<DatabaseSource> showDialog(Window parent, SourceMetadata sourceMetadata, 
                                                List<DatabaseSource> sources,
                                                String defaultSchema, String objectName,
                                                String objectType, boolean singleSelection, 
                                                boolean showCheckbox,
                                                String helpId) {
    SourceSelectionDialog dlg = new SourceSelectionDialog(parent, sourceMetadata, helpId, singleSelection, showCheckbox);
    dlg.setDefaultSchema(defaultSchema);
    dlg.setObjectName(objectName);
    dlg.setObjectType(objectType);
    List<DatabaseSource> initSources = new ArrayList<DatabaseSource>();
    // In single-selection mode only the first source is kept; given three sources, only the first
    // appears on the right, and Cancel returns that one-element list rather than the caller's
    // list. Otherwise the caller's list, possibly null, is used directly.
    if (singleSelection && sources != null && !sources.isEmpty()) {
      initSources.add((DatabaseSource) sources.get(0));
    } else {
      initSources = sources;
    }
    dlg.init(initSources);
    dlg.setVisible(true);
    return dlg.sources;
  } 
}
