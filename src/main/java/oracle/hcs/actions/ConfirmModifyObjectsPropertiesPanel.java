/*
 * A Swing panel for viewing and editing the classifications attached to database description
 * objects, one object type at a time, in a tree table with a type column and a value column. Each
 * type in the combo box gets its own cached tree model, built once at construction and swapped
 * into the shared tree when the selection changes. The search field, the add and remove toolbar
 * actions and the cell editors all work on the model for the current combo value. They keep the
 * matching Descriptions objects in step with the nodes. Edits to a classification type are checked
 * for emptiness, database name validity and duplicates before they are written to the model.
 */
package oracle.hcs.actions;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSArb;
import oracle.hcs.av.panels.MeasureFormatsRenderer;
import oracle.hcs.db.DatabaseUtils;
import oracle.hcs.db.model.Classification;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.util.TreeSelectionRenderer;
import oracle.hcs.util.TreeSelectorFilter;
import oracle.hcs.util.TreeSelectorToolTip;
import oracle.hcs.util.UIStringUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.search.SearchCategory;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;
import oracle.javatools.ui.treetable.JFastTreeTable;

/**
 * Subclasses can supply renderer icons, child description objects and format combo behaviour
 * through the three protected hooks; the defaults give no icon, no children and no combo.
 */
@SuppressWarnings({"UnusedDeclaration", "UNUSED_SYMBOL"})
public class ConfirmModifyObjectsPropertiesPanel extends ActionConfirmPanel {
    private TreeSelectorFilter filter;
    private SearchField searchField;
    private JFastTreeTable treeTable;
    private TreeSelectionRenderer treeRenderer;
    private TreeSelectorToolTip treeSelectorToolTip;
    // Description objects keyed by name, handed to every cached tree model and used to fill the
    // model for the first object type.
    private Map<String, List<Descriptions>> parentDescObjects;
    // Column indexes of the tree table: column 0 holds the classification type and column 1 its
    // value.
    private final int CLASS_TYPE_COLUMN = 0;
    private final int CLASS_VALUE_COLUMN = 1;
    // Classification type whose value cell can be shown and edited as a measure format combo when
    // showFormatStringPropertyCombo allows it.
    private final String FORMAT_STRING = "FORMAT_STRING";
    private JTree jTree;
    private String tableTitle;
    private AbstractAction addClassificationAction;
    private AbstractAction removeClassificationAction;
    private DBObjectProvider prov;
    // Set by the cell editor while it validates a type edit.
    private boolean isObjectValid;
    private JComboBox objectTypesCombo;
    // Object type currently shown; the filter, the editors and the renderers read it to pick the
    // model and the format combo behaviour.
    private String currentComboValue;
    private List<String> objectTypes;
    // One tree model per object type, keyed by the type string, so filtering and edits made under
    // one type survive switching to another.
    private Map<String, ModifyObjectsPropertiesTreeTableModel> cachedTreeModels;

    // Fields must be assigned before initComponents, which reads objectTypes, parentDescObjects
    // and prov. setLayoutComponents must run after it, because it needs the search field and tree
    // table that initComponents creates, and it is the one that creates the add and remove
    // actions.
    public ConfirmModifyObjectsPropertiesPanel(Map<String, List<Descriptions>> parentDescObjects, DBObjectProvider provider, String label, List<String> objectTypes) {
        this.tableTitle = label;
        this.parentDescObjects = parentDescObjects;
        this.prov = provider;
        isObjectValid = true;
        this.objectTypes = objectTypes;

        initComponents();
        setLayoutComponents();
    }

    // The order matters: the combo must exist before its selected value is read, the models must
    // be cached before one is handed to the tree table, and the filter must exist before the
    // search field checks it. The listeners added here refer to jTree, which is only assigned
    // further down, but they run only on later user events.
    public void initComponents() {
        initObjectTypesComboBox(objectTypes);
        // With a non-empty type list the combo selects its first item, so the first type's model
        // is the one shown initially.
        currentComboValue = (String)objectTypesCombo.getSelectedItem();
        initCachedTreeModels();
        ModifyObjectsPropertiesTreeTableModel treeTableModel = cachedTreeModels.get(currentComboValue);
        createTreeTableFilter();

        // create JFastTreeTable
        treeTable = new JFastTreeTable(treeTableModel) {
            // Returns an empty tip for empty space and for parent rows; otherwise it asks
            // treeSelectorToolTip, which is assigned just below and so is present by the time the
            // user hovers.
            @Override
            public String getToolTipText(MouseEvent e) {
                String tip = "";
                if (treeSelectorToolTip != null) {
                    // In a tree table the table row and the tree row are the same, so the row
                    // under the mouse gives the tree path directly.
                    int row = rowAtPoint(e.getPoint());
                    TreePath path = treeTable.getTree().getPathForRow(row);
                    if (path != null) {
                        DescriptionsNode rend = (DescriptionsNode) path.getLastPathComponent();
                        if (rend.isParent() == false) {
                            tip = treeSelectorToolTip.getToolTipforNode(path.getLastPathComponent());
                        }
                    }
                }
                return tip;
            }
        };

        // Setup tooltip provider.
        treeSelectorToolTip = new TreeSelectorToolTip() {
            // Only caption and description rows get a tip, a message that these two classification
            // types cannot be removed; every other row gets an empty string.
            @Override
            public String getToolTipforNode(Object node) {
                String tip = "";
                DescriptionsNode dn = (DescriptionsNode)node;
                if (dn.isParent() == false && dn.getClassification() != null) {
                    String classificationType = dn.getClassificationType();

                    if (classificationType.equals(HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL"))) {
                        tip = HCSArb.format("MODIFY_OBJECTS_PROPS_CLASSIFICATION_CANNOT_BE_REMOVED_MSSG", HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL"));
                    } else
                    if (classificationType.equals(HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"))) {
                        tip = HCSArb.format("MODIFY_OBJECTS_PROPS_CLASSIFICATION_CANNOT_BE_REMOVED_MSSG", HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"));
                    }
                }
                return tip;
            }
        };

        // Rows rather than single cells are selected, so the add and remove actions always work on
        // whole tree nodes.
        treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        treeTable.setCellSelectionEnabled(false);
        treeTable.setRowSelectionAllowed(true);

        // If the released key is the down arrow or up arrow,
        // update the enabled state of the add and remove icons
        treeTable.addKeyListener(new KeyAdapter() {
                                     // Arrow keys move the selection without a mouse click, so the
                                     // action buttons have to be refreshed here as well.
                                     @Override
                                     public void keyReleased(KeyEvent tabbedEvent) {
                                         // Only the arrow keys are handled here; other keys leave
                                         // the button state as it was.
                                         if (KeyEvent.VK_DOWN == tabbedEvent.getKeyCode() || KeyEvent.VK_UP == tabbedEvent.getKeyCode()) {
                                             TreePath path = jTree.getSelectionPath();
                                             if (path == null) {
                                                 return;
                                             }

                                             DescriptionsNode node = (DescriptionsNode) path.getLastPathComponent();
                                             disableIcons(node);
                                         }
                                     }
                                 }
        );

        // Catch mouse events when branches are selected
        treeTable.addMouseListener(new MouseAdapter() {
                                       @Override
                                       public void mouseClicked(MouseEvent mouseEvent) {
                                           int x = mouseEvent.getX();
                                           // Uses the tree's selection, which the table has
                                           // already moved to the clicked row, rather than
                                           // computing the row from the click point.
                                           TreePath treePath = jTree.getSelectionPath();

                                           if (treePath == null) {
                                               return;
                                           }

                                           // The x test checks whether the click hit the expand
                                           // handle. Top objects have it in the first 13 pixels,
                                           // other nodes between 26 and 30. For example, a click
                                           // at x=28 on a child row toggles it, and the same click
                                           // on a top object row does not.
                                           DescriptionsNode node = (DescriptionsNode) treePath.getLastPathComponent();

                                           // Toggle expansion if the click was on the node handle.
                                           // Top level nodes have their handle at a different offset.
                                           if ((x < 13 && node.isTopObject()) || (x > 25 && x < 31 && !node.isTopObject())) {
                                               if (jTree.isExpanded(treePath)) {
                                                   jTree.collapsePath(treePath);
                                               } else {
                                                   jTree.expandPath(treePath);
                                               }
                                           }

                                           // Disable or enable the add and remove action buttons
                                           disableIcons(node);
                                       }
                                   }
        );

        // The tree is only reachable once the tree table exists; from here on every listener and
        // helper uses this field.
        jTree = treeTable.getTree();
        // The tree is made editable so the type cells in column 0 can be edited in place.
        jTree.setEditable(true);

        // Setup the overridden renderer.
        treeRenderer = new ModifyObjectsPropertiesTreeRenderer();
        // The renderer needs the tree table to draw the selection background; it also picks the
        // icons.
        treeRenderer.setTreeTable(treeTable);
        jTree.setCellRenderer(treeRenderer);

        // match the tree row height to the table row height
        jTree.setRowHeight(treeTable.getRowHeight());

        // Show the tree's root handles
        jTree.setShowsRootHandles(true);

        // Create SearchField and and SearchCategory components
        searchField = new SearchField(SearchField.Style.FILTER);
        // filter is always set by createTreeTableFilter, and its category list reads the column
        // names of the current model, so both columns are offered as search categories.
        if (this.filter != null && this.filter.getCategoriesFilter() != null) {
            String classTypeName = HCSArb.get("MODIFY_OBJECTS_PROPS_NAME_COLUMN");
            String classTypeColumn = HCSArb.get("MODIFY_OBJECTS_PROPS_CLASSIFICATION_TYPE_COLUMN");
            SearchCategory nameCategory = new SearchCategory(classTypeName);
            SearchCategory typeCategory = new SearchCategory(classTypeColumn);

            searchField.addCategory(nameCategory);
            searchField.addCategory(typeCategory);
        }

        // A search rebuilds the current model through the filter, then refreshes, fully expands
        // and selects the first row again, because rebuilding replaces the nodes and loses
        // expansion and selection.
        searchField.addSearchListener(new SearchListener() {
            public void searchPerformed(final SearchEvent searchEvent) {
                if (filter != null) {
                    SearchCategory searchCategory = searchEvent.getSearchCategory();
                    // Without a chosen category the filter receives an empty category name.
                    String searchCategoryName = "";
                    if (searchCategory != null) {
                        searchCategoryName = searchCategory.getLabel();
                    }
                    filter.filterChanged(searchEvent.getSearchText(), searchCategoryName);
                    updateTreeTableUI();
                    expandTree(null);
                    setFirstTreeNodeSelected();
                }
            }

            public void searchCategoryChanged(final SearchEvent searchEvent) {
                // nothing to do
            }
        });

        // The slow typing delay fires the search only after a pause in typing, so the model is not
        // rebuilt on every keystroke.
        searchField.setTypingDelay(SearchField.TypingDelay.SLOW);

        // An empty first model leaves the tree table disabled.
        if (treeTable.getRowCount() == 0) {
            treeTable.setEnabled(false);
        }

        // expand tree
        for (int i = 0; i < treeTable.getRowCount(); i++) {
            // getRowCount is re-read each pass, so rows exposed by expanding an earlier row are
            // expanded too and the whole tree ends up open.
            jTree.expandRow(i);
        }

        // The root is hidden, so row 0 is the first top-level node.
        jTree.setRootVisible(false); // Hide BLANK root

        // Enables incremental selection (Key Search)
        treeTable.setKeySearchNavigable(true);

        // model columns customization
        setModelColumns();

        // Runs last so that row 0 or 1 refers to the fully expanded, root-hidden tree.
        setFirstTreeNodeSelected();
    }

    /**
     * Enables or disables the add and remove classification action buttons of the panel for the given node.
     */
    private void disableIcons(DescriptionsNode node) {
        // The actions stay enabled when the first object type is shown or when the node is below
        // top level. They are disabled only for a top object while a later type is selected. For
        // example, with combo index 2 and a top object clicked, both buttons turn off.
        if (objectTypesCombo.getSelectedIndex() == 0 || node.isTopObject() == false) {
            addClassificationAction.setEnabled(true);
            removeClassificationAction.setEnabled(true);
        } else {
            addClassificationAction.setEnabled(false);
            removeClassificationAction.setEnabled(false);
        }
    }

    // Builds the filter that the search field calls. It works on whichever cached model matches
    // currentComboValue at the time of the search.
    private void createTreeTableFilter() {
        filter = new TreeSelectorFilter()  {
                     @Override
                     public void filterChanged(String searchText, String columnName) {
                         // New objects and their new classifications are stored before clear(), so
                         // that filterModel can bring them back instead of losing them.
                         ModifyObjectsPropertiesTreeTableModel treeModel = cachedTreeModels.get(currentComboValue);
                         // keep the new objects of the new tree model, if any; to persist them after filtering
                         treeModel.storeNewDescObjectsWithNewClassifications((DescriptionsNode)treeModel.getRoot());
                         treeModel.clear();
                         String objType = (String) objectTypesCombo.getSelectedItem();
                         Map<String, List<Descriptions>> descObjectsToPopulateModel = getDescObjectsToPopulateModel(objType);
                         boolean isFirstType = false;
                         // The first object type is flagged so the model filters its parent
                         // objects rather than the children of the selected type.
                         if (objectTypesCombo.getSelectedIndex() == 0) {
                             isFirstType = true;
                         }
                         // The subclass hook supplies the objects for the selected type, as it did
                         // in initCachedTreeModels.
                         treeModel.filterModel(searchText, columnName, descObjectsToPopulateModel, isFirstType);
                         // Setting null first makes the tree see a real model change, even though
                         // the same model instance is put back, so it rebuilds its rows.
                         jTree.setModel(null);
                         jTree.setModel(treeModel);
                     }

                     @Override
                     public String getName() {
                         return HCSArb.get("MODIFY_OBJECT_PROPERTIES_FILTER_LABEL");
                     }

                     @Override
                     public List<String> getCategoriesFilter() {
                         List<String> columnNames = new ArrayList<String>();
                         // Reads the model installed in the tree when called, so the categories
                         // come from the model currently displayed.
                         ModifyObjectsPropertiesTreeTableModel tm = (ModifyObjectsPropertiesTreeTableModel)jTree.getModel();
                         // add column names as filter categories
                         for (int i = 0; i < tm.getColumnCount(); i++) {
                             String column = tm.getColumnName(i);
                             columnNames.add(column);
                         }
                         return columnNames;
                     }
                 };
    }

    // Builds every model up front. The first type in the list is filled from parentDescObjects and
    // each later type from getDescObjectsToPopulateModel. With the default hook, which returns an
    // empty map, the later models have nothing to add.
    private void initCachedTreeModels() {
        ModifyObjectsPropertiesTreeTableModel treeTableModel;
        cachedTreeModels = new HashMap<String, ModifyObjectsPropertiesTreeTableModel>();
        Map<String, List<Descriptions>> descObjectsToPopulateModel = null;
        for (int i = 0; i < objectTypes.size(); i++) {
            String objType = objectTypes.get(i);
            descObjectsToPopulateModel = getDescObjectsToPopulateModel(objType);

            treeTableModel = new ModifyObjectsPropertiesTreeTableModel(prov, parentDescObjects, objType);
            treeTableModel.clear();
            // Position, not type name, decides how a model is filled, so the type list order
            // matters: index 0 must be the parent type.
            if (i == 0) {
                treeTableModel.populateParentDescObjects();
            } else {
                treeTableModel.populateChildrenDescObjects(descObjectsToPopulateModel);
            }

            // If a type string appears twice in the list, the model built for its first occurrence
            // is kept and later ones are discarded.
            if (!cachedTreeModels.containsKey(objType)) {
                cachedTreeModels.put(objType, treeTableModel);
            }
        }
    }

    // Each column gets its own editor instance, since an editor keeps per-edit state such as the
    // row, column and old type.
    private void setModelColumns() {
        // set up editors, renderer and widths of the model columns
        TableColumnModel tcm = treeTable.getColumnModel();
        // Only the value column uses the custom renderer, which can draw the format drop-down
        // hint; the type column keeps the tree renderer.
        TableColumn column = tcm.getColumn(CLASS_VALUE_COLUMN);
        column.setCellEditor(new ModifyObjectsPropertiesEditor());
        column.setCellRenderer(new ModifyObjectsPropertiesTableCellRenderer());
        column.setPreferredWidth(220);

        column = tcm.getColumn(CLASS_TYPE_COLUMN);
        column.setCellEditor(new ModifyObjectsPropertiesEditor());
        column.setPreferredWidth(220);
    }

    // Stops any edit in progress, so a type still being typed goes through stopCellEditing
    // validation before the panel's data is used.
    public void commitPanel() {
        stopTreeTableCellEditing();
    }

    private void stopTreeTableCellEditing() {
        TableCellEditor oracleEditor = (TableCellEditor) treeTable.getCellEditor();
        // getCellEditor returns null when nothing is being edited, so the editor is only used
        // after isEditing confirms an edit is active.
        if (treeTable.isEditing()) {
            oracleEditor.stopCellEditing();
        }
    }

    /**
    * Positions layout components.
    */
    public void setLayoutComponents() {
        // Grid rows: 0 holds the filter label and search field, 2 holds the object type label and
        // combo, and 3 holds the titled tree table across both columns.
        setLayout(new GridBagLayout());
        if (filter != null) {
            add(new JLabel(filter.getName()), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                     new Insets(7, 5, 5, 5),0, 0));

            add(searchField, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                                                    GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(5, 5, 7, 5),0, 0));
        }

        // The object type row is always added, whatever the filter state.
        add(new JLabel(HCSArb.get("MODIFY_OBJS_PROPS_OBJECT_TYPES_LABEL")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 5),0, 0));

        add(objectTypesCombo, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0,
                                           GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                           new Insets(5, 5, 5, 5),0, 0));

        // The table is wrapped in a scroll pane inside a title bar component whose control bar
        // hosts the add and remove buttons.
        JScrollPane componentToScroll = new JScrollPane(treeTable);
        ComponentWithTitlebar panel = new ComponentWithTitlebar();
        panel.setLabel(new JLabel(tableTitle));
        panel.setComponent(componentToScroll);
        panel.setControlBar(new ControlBar());
        JToolBar tools = panel.getControlBar();

        // Add and remove actions button 
        addClassificationAction(tools);
        removeClassificationAction(tools);

        // Weight 0.5 in both directions with BOTH fill lets the table take the extra space when
        // the dialog is resized.
        add(panel, new GridBagConstraints(0, 3, 2, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    // Creates the add action and puts it in the given toolbar; the field is also read by
    // disableIcons and the combo listener.
    private void addClassificationAction(JToolBar tools) {
        addClassificationAction = new AbstractAction("Run", OracleIcons.getIcon("add.png")) {
                                      public void actionPerformed(ActionEvent evt) {
                                          TreePath[] paths = jTree.getSelectionPaths();
                                          // Adding needs exactly one target, so no selection or a
                                          // multiple selection does nothing.
                                          if (paths == null || paths.length > 1) {
                                              return;
                                          }
                                          TreePath selectedTreePath = paths[0];
                                          DescriptionsNode node = (DescriptionsNode)selectedTreePath.getLastPathComponent();
                                          // A classification is added to a parent node; when a
                                          // classification row is selected, its parent node
                                          // becomes the target instead.
                                          if (node.isParent() == false) {
                                              // if selected node is not a parent doesn't make sense to add classification so
                                              // select the node parent.
                                              selectedTreePath = selectedTreePath.getParentPath();
                                              node = (DescriptionsNode)selectedTreePath.getLastPathComponent();
                                          }
                                          // Caption and description count as existing types here,
                                          // so the generated name cannot clash with them either.
                                          List<Classification> allClassificationsList = getClassificationsToCompare(node.getParentDescriptionObject());
                                          String classType = generateNewClassificationType(allClassificationsList);
                                          String classValue = "";
                                          // A new classification starts with a generated unique
                                          // type and an empty value.
                                          Classification classification = new Classification(classType, classValue, null);
                                          // The node tree and the Descriptions object are both
                                          // updated so that the view and the data stay in step.
                                          node.addDescriptionsNode(classification, node.getParentDescriptionObject(), true);

                                          Descriptions dObj = node.getParentDescriptionObject();
                                          if (dObj != null) {
                                              dObj.addClassification(classification);
                                          }

                                          // The parent is expanded so the new row is visible
                                          // before the focus helper looks for it.
                                          expandTree(selectedTreePath);
                                          int size = node.getChildren().size();
                                          // Takes the parent's last child as the node just
                                          // inserted.
                                          DescriptionsNode lastInsertednode = (DescriptionsNode)node.getChildren().get(size - 1);
                                          setFocusOnLastInsertedNode(selectedTreePath, lastInsertednode);

                                      }
                                  };
        addClassificationAction.putValue(AbstractAction.SHORT_DESCRIPTION, HCSArb.get("MODIFY_OBJECTS_PROPS_TOOLTIP_ADD_CLASSIFICATION"));
        tools.add(addClassificationAction);
    }

    // Creates the remove action. It accepts several selected rows but drops those that may not be
    // removed.
    private void removeClassificationAction(JToolBar tools) {
        removeClassificationAction = new AbstractAction("", OracleIcons.getIcon("delete.png")) {
                                         public void actionPerformed(ActionEvent evt) {
                                             TreePath[] paths = jTree.getSelectionPaths();
                                             // With nothing selected there is nothing to remove.
                                             if (paths == null) {
                                                 return;
                                             }

                                             // stop TreeTable cell editing
                                             stopTreeTableCellEditing();

                                             // Parents, the root, caption and description are
                                             // filtered out; if nothing is left, only the UI
                                             // refresh runs.
                                             List<TreePath> treePathsToRemove = getPathsToDelete(paths);

                                             // For each removable path, the node leaves its parent
                                             // node and its classification leaves the owning
                                             // Descriptions object.
                                             for (TreePath selectedTreePath : treePathsToRemove) {
                                                 DescriptionsNode node = (DescriptionsNode)selectedTreePath.getLastPathComponent();
                                                 String classType = "";
                                                 if (node.getClassification() != null) {
                                                     classType = node.getClassification().getClassificationType();
                                                 }
                                                 DescriptionsNode parentDescNode = (DescriptionsNode)selectedTreePath.getParentPath().getLastPathComponent();
                                                 parentDescNode.removeDescriptionsNode(node);

                                                 Classification classToRemove = node.getClassification();
                                                 Descriptions dObjInModel = node.getParentDescriptionObject();
                                                 if (dObjInModel != null) {
                                                     dObjInModel.removeClassifications(classToRemove);
                                                 }

                                                 // Focus should be set to the row below the selected node
                                                 // after deleting one ore more nodes
                                                 int rowForPath = jTree.getRowForPath(selectedTreePath);
                                                 // The selection goes to the row after the removed
                                                 // one; past the end it is pulled back toward the
                                                 // last rows.
                                                 rowForPath++;
                                                 int rowCount = treeTable.getRowCount();
                                                 if (rowForPath >= rowCount) {
                                                     rowForPath = rowCount - treePathsToRemove.size() - 1; // -1 for accessing an Array
                                                 }
                                                 // Each removal moves the selection and requests
                                                 // focus, so after the loop the selection follows the
                                                 // last removed path.
                                                 treeTable.changeSelection(rowForPath, 0, false, false);
                                                 treeTable.requestFocus();
                                             }

                                             // One refresh after all removals redraws the changed
                                             // rows.
                                             updateTreeTableUI();
                                         }
                                     };
        removeClassificationAction.putValue(AbstractAction.SHORT_DESCRIPTION, HCSArb.format("MODIFY_OBJECTS_PROPS_TOOLTIP_REMOVE_CLASSIFICATION"));
        tools.add(removeClassificationAction);
    }

    /**
     * This method finds the TreePath for all selected nodes that can be deleted.
     *
     * @param paths Tree Paths selected
     */
    private List<TreePath> getPathsToDelete(TreePath[] paths) {
        // Returns only the removable paths, in selection order. For example, a selection of a
        // caption row and a user classification row yields just the latter.
        List<TreePath> treePathsToRemove = new ArrayList<TreePath>();
        for (int i = 0; i < paths.length; i++) {
            TreePath selectedTreePath = paths[i];

            // Rows without a classification compare as an empty type, so only the node flags can
            // exclude them.
            DescriptionsNode node = (DescriptionsNode)selectedTreePath.getLastPathComponent();
            String classType = "";
            if (node.getClassification() != null) {
                classType = node.getClassification().getClassificationType();
            }
            // skip parent and root nodes as well as caption and description on removing action
            if (node.isParent() || node.isRoot() ||
                classType.equals(HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL")) ||
                classType.equals(HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"))) {
                continue;
            }

            treePathsToRemove.add(selectedTreePath);
        }
        return treePathsToRemove;
    }

    // Selects the new node and starts editing its type cell, so the user can rename the generated
    // type at once.
    private void setFocusOnLastInsertedNode(final TreePath parentTreePath, final DescriptionsNode lastInsertedNode) {
        // Deferred until after current events, when the tree has picked up the inserted child and
        // can give it a row.
        SwingUtilities.invokeLater(new Runnable() {
                                       public void run() {
                                           // change selection later, once the tree has been updated
                                           TreePath toSelectToTreePath = parentTreePath.pathByAddingChild(lastInsertedNode);
                                           // Opens any collapsed ancestors so the path gets a row
                                           // number.
                                           if (jTree.isVisible(toSelectToTreePath) == false) {
                                               jTree.makeVisible(toSelectToTreePath);
                                           }

                                           int rowForPath = jTree.getRowForPath(toSelectToTreePath);
                                           // getRowForPath gives -1 when the path still has no
                                           // row; then nothing is selected or edited.
                                           if (rowForPath == -1) {
                                               return;
                                           }
                                           treeTable.changeSelection(rowForPath, 0, false, false);
                                           // Column 0 is edited, which opens the type column
                                           // editor on the new row.
                                           treeTable.editCellAt(rowForPath, 0);
                                           treeTable.transferFocus();
                                       }
                                   }
        );

        // This refresh runs at once, before the deferred selection.
        updateTreeTableUI();
    }

    // Add the object types combo box
    private void initObjectTypesComboBox(List<String> objectTypes) {
        // The combo lists the types in the given order; index 0 is the parent type, which many
        // checks in this class rely on.
        objectTypesCombo = new JComboBox();
        for (String objectType : objectTypes) {
            objectTypesCombo.addItem(objectType);
        }

        // Switching types ends any edit, shows the cached model for the new type with its own
        // filter text, re-enables both actions and records the new current type.
        objectTypesCombo.addActionListener(new ActionListener() { 

            public void actionPerformed(ActionEvent ae) {
                String selectedItem = (String) objectTypesCombo.getSelectedItem();
                // Ends the edit before the model swap, so the edited value is written to the model
                // it belongs to.
                stopTreeTableCellEditing();
                // A type with no cached model leaves the old model in the tree, but
                // currentComboValue still changes.
                if (cachedTreeModels.containsKey(selectedItem)) {
                    ModifyObjectsPropertiesTreeTableModel model = cachedTreeModels.get(selectedItem);
                    // Each model remembers its filter text, and the search field shows it again so
                    // the view and the field agree.
                    String filterText = model.getViewFilter();
                    searchField.setText(filterText); // preserve existing filter
                    // Null first, so the tree registers a change even when the same instance is
                    // set.
                    jTree.setModel(null);
                    jTree.setModel(model);
                    updateTreeTableUI();
                }
                // Re-enable add and delete buttons
                addClassificationAction.setEnabled(true);
                removeClassificationAction.setEnabled(true);
                // Set after the model swap; the filter, editors and renderers read it from then
                // on.
                currentComboValue = selectedItem;

                // Expansion and selection are restored for the new model, as after a search.
                expandTree(null);
                setFirstTreeNodeSelected();
            }
        });
    }

    /**
     * Selects the first child of the tree as default selected node.
     */
    private void setFirstTreeNodeSelected() {
        // The root is hidden, so row 0 is the first top-level node. For the first type it is the
        // object itself. For other types row 1 is its first child. When the tree has too few rows,
        // the path is null and the selection stays unchanged.
        int row = 0;
        // If the first item in the objectTypes combo is selected, select the parent node.
        // Otherwise, select the parent's child node.
        if (objectTypesCombo.getSelectedIndex() != 0) {
            row = 1;
        }
        TreePath rowPath = jTree.getPathForRow(row);
        if (rowPath != null) {
            jTree.setSelectionPath(rowPath);
        }
    }

    /**
     * Return the Icon for the tree renderer for the given object type.
     * To be overridden by subclasses.
     * @param objectType
     * @return Icon or null
     */
    protected Icon getRendererIcon(String objectType) {
        // The tree renderer calls this with the first type for top objects and with the current
        // type for other parent nodes; null shows no icon.
        return null;
    }

    /**
     * Return the Map of the parent description objects to be added to the model
     * in order to populate it.
     * To be overridden by subclasses.
     * @param objectType
     * @return Map, empty by default
     */
    protected Map<String, List<Descriptions>> getDescObjectsToPopulateModel(String objectType) {
        // initCachedTreeModels calls this for every type, and the filter calls it for the current
        // one. The empty default gives later types no objects to add.
        return Collections.emptyMap();
    }

    /**
     * Specifies whether a formats property combo box should be displayed in the renderer cells
     * in addition to the classification value cell.
     * 
     * @return false by default
     */
    protected boolean showFormatStringPropertyCombo(String objectType) {
        // Checked by the editor and both renderers, each time with currentComboValue. With the
        // false default, FORMAT_STRING values are edited as plain text.
        return false;
    }

    /**
     * Expands the whole given tree or a tree path if given.
     */
    private void expandTree(TreePath treePath) {
        // With a path, only that path is opened. With null, every row is opened, because
        // getRowCount grows as rows expand and the loop reaches the new child rows too.
        if (treePath != null) {
            if (!jTree.isExpanded(treePath)) {
                jTree.expandPath(treePath);                    
            }
        } else {
            // expand tree
            for (int i = 0; i < jTree.getRowCount(); i++) {
                jTree.expandRow(i);
            }
        }
    }

    private void updateTreeTableUI() {
        // Resets the tree table's look and feel delegate, forcing a full relayout and repaint
        // after model changes.
        treeTable.updateUI();
    }

    /**
     * Retrieve all classifications of a single description ojects, including the caption and description.
     *
     * @param dObj Descriptions ojects
     * @return List<Classification> classfications
     */
    private List<Classification> getClassificationsToCompare(Descriptions dObj) {
        // Gathers every type in use on one Descriptions object, with caption and description
        // turned into classifications under their labels so that they count in duplicate checks.
        // dObj must not be null.
        List<Classification> allClassificationsList = new ArrayList<Classification>();

        // add caption
        if (dObj.getCaption() != null) {
            // The caption text becomes the value under the caption label, so a new type equal to
            // that label counts as a duplicate.
            Classification classification = new Classification(HCSArb.get("MODIFY_OBJECTS_PROPS_CAPTION_LABEL"), dObj.getCaption(), null);
            allClassificationsList.add(classification);
        }

        // add description
        if (dObj.getDescription() != null) {
            Classification classification = new Classification(HCSArb.get("MODIFY_OBJECTS_PROPS_DESCRIPTION_LABEL"), dObj.getDescription(), null);
            allClassificationsList.add(classification);
        }

        // add user defined classifications
        List<Classification> listClassification = Arrays.asList(dObj.getClassifications());
        if (listClassification != null) {
            allClassificationsList.addAll(listClassification);
        }

        return allClassificationsList;
    }

    // Tries the prefix followed by 1, 2, 3 and so on, and returns the first name not already in
    // use. For example, if prefix1 and prefix2 exist, the loop rejects both and returns prefix3.
    private String generateNewClassificationType(List<Classification> allClassificationsList) {
        int i = 1;
        String classTypePrefix = HCSArb.get("MODIFY_OBJECTS_PROPS_NEW_CLASSIFICATION_TYPE_PREFIX_NAME");
        // checkCurrentTab is false here, because the candidate is not yet in the list, so a single
        // match means a clash.
        while (isClassificationTypeDuplicate(String.format("%s%d", classTypePrefix, i), allClassificationsList, false)) {
            i++;
        }
        return String.format("%s%d", classTypePrefix, i);
    }

    /**
     * Verifies if the classification type for the specific description object is a duplicate.
     *
     * @param classType The classification type created by the user
     * @param allClassificationsList The list of all Classifications a single description ojects has.
     * @param checkCurrentTab True if the list already contains the checked classification type itself
     *
     * @return boolean True if it is a duplicate, false otherwise
     */
    private boolean isClassificationTypeDuplicate(String classType, List<Classification> allClassificationsList, boolean checkCurrentTab) {
        // Counts exact, case-sensitive matches on the classification type.
        int classificationsFound = 0;
        for (Classification classification : allClassificationsList) {
            if (classification.getClassificationType().equals(classType)) {
                classificationsFound++;
                continue;
            }
        }

        // With checkCurrentTab true, one match is taken to be the edited entry itself, so it takes
        // two to be a duplicate. For example, renaming a row to X while another X exists gives a
        // count of 2, which is a duplicate.
        if ((classificationsFound > 0 && checkCurrentTab == false) || (classificationsFound >= 2 && checkCurrentTab)) {
            return true;
        }
        return false;
    }

    // Cell editor for both columns. A FORMAT_STRING value cell can get an editable format combo;
    // other editable cells get a text field. It also validates type edits before they are written
    // to the model.
    private class ModifyObjectsPropertiesEditor extends AbstractCellEditor implements TableCellEditor {

        private JComboBox combo; // combo box cell editor
        private JTextField jTextField;
        private String classificationTypeCell;
        private int row;
        private int column;
        private JTable jTable;
        private String oldClassificationType;
        private String classTypeValue;
        private String errMsg;
        /**
         * The error title is read once per editor instance.
         */
        private String errMsgTitle = HCSArb.get("MODIFY_OBJECTS_PROPS_CLASSIFICATION_TYPE_ERROR_TITLE");

        public ModifyObjectsPropertiesEditor() {
            super();
        }

        /**
         * Remembers the row, column and table for stopCellEditing, together with the row's current
         * type, which is used as the revert value.
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {

            this.row = row;
            this.column = column;
            this.jTable = table;
            // Column 0 of the row is its classification type, and it decides whether the format
            // combo is used.
            this.classificationTypeCell = (String)table.getValueAt(row, 0);

            boolean checkPermissions = true;
            // A non-editable cell gets a null editor component.
            boolean isCellEditable = table.isCellEditable(row, column);
            oldClassificationType = classificationTypeCell;
            // editable format cell rendered as combo box
            if (classificationTypeCell.equals(FORMAT_STRING)
                    && showFormatStringPropertyCombo(currentComboValue)
                    && this.column != 0) {
                // The combo's model entries are arrays whose first element is the format name;
                // reporting that element makes getCellEditorValue return a plain format string.
                combo = new JComboBox() {
                    @Override
                    public Object getSelectedItem() {
                        Object selected = super.getSelectedItem();

                        if (selected instanceof Object[]) {
                            Object[] array = ((Object[]) selected);
                            return array[0];
                        }

                        return selected;
                    }
                };

                // set up renderer
                combo.setRenderer(new MeasureFormatsRenderer() );

                // The list of measure numeric formats is loaded each time a format cell starts
                // editing.
                combo.setModel(new DefaultComboBoxModel(
                        DatabaseUtils.getMeasureNumericFormats()));

                // Editable, so a format not in the list can be typed.
                combo.setEditable(true);

                // Selects the entry that matches the stored value, or shows the raw text when none
                // matches.
                setComboValue((String) table.getModel().getValueAt(row, column));

                return combo;
            }
            // show regular textfield
            else {
                // check if cell editable and return null to prevent editing
                if (isCellEditable == checkPermissions) {
                    jTextField = new JTextField();
                    jTextField.setText((String)value);
                    // If editor is opened on first column the text's start position
                    // should be the same as the first column renderer
                    if (this.column == 0) {
                        // The left indent makes the edited text start where the tree renderer
                        // draws it: 40 pixels on the first type and 60 on later types, whose
                        // classification rows sit one level deeper.
                        int indentSize = 40; // for second editable node
                        if (objectTypesCombo.getSelectedIndex() > 0) {
                            // 3rd hierarchy editable node
                            indentSize = 60;
                        }
                        jTextField.setBorder(BorderFactory.createEmptyBorder(0, indentSize, 0, 0));
                    }

                    return jTextField;
                }
                // Don't edit cell
                return null;
            }
        }

        /**
         * Must follow the same test as getTableCellEditorComponent, so it reads from whichever
         * component was actually built for this edit.
         */
        public Object getCellEditorValue() {
            if (classificationTypeCell.equals(FORMAT_STRING)
                    && showFormatStringPropertyCombo(currentComboValue)
                    && column != 0) {
                return combo.getSelectedItem();
            }
            return jTextField.getText();
        }

        /**
         * Always ends the edit. When validation fails, the error dialog puts the old type back in
         * the text field, so the value the table then reads through getCellEditorValue is the old
         * one and the change is undone.
         */
        @Override
        public boolean stopCellEditing() {
            // Each stop starts with a valid state and clears it on any failure below.
            isObjectValid = true;
            // If editing the first column of the model data should be modified
            if (column == CLASS_TYPE_COLUMN) {
                // An empty type is rejected before any database name check.
                classTypeValue = jTextField.getText();
                if (classTypeValue == null || classTypeValue.isEmpty()) {
                    isObjectValid = false;
                    errMsg = HCSArb.get("MODIFY_OBJECTS_PROPS_EMPTY_CLASSIFICATION_TYPE_ERROR_MSSG");
                    showErrorMessage(errMsg, errMsgTitle);
                    return super.stopCellEditing();
                }
                // The provider checks the type as a database name and throws InvalidNameException
                // when it rejects it.
                try {
                    //will throw InvalidNameException if name is not one db recognizes as valid
                    prov.validateName("", classTypeValue);
                } catch (InvalidNameException ine) {
                    isObjectValid = false;
                    // Use different error message depending on column
                    if (column == CLASS_TYPE_COLUMN) {
                        errMsg =
                            HCSArb.get("MODIFY_OBJECTS_PROPS_CLASSIFICATION_TYPE_GENERAL_ERROR_MSSG");
                    }
                    showErrorMessage(errMsg, errMsgTitle);
                    return super.stopCellEditing();
                }
                // The name is normalized through the provider before the duplicate check, so the
                // check compares the form that would be stored.
                classTypeValue = UIStringUtils.normalizeName(classTypeValue, prov);
                // Besides the duplicate test, isCellValueValid writes the value to the model and
                // sets errMsg when it rejects the name.
                if (!isCellValueValid()) {
                    isObjectValid = false;
                    showErrorMessage(errMsg, errMsgTitle);
                    return super.stopCellEditing();
                }
                // Quoted names are upper-cased before being written.
                if (UIStringUtils.isQuotedName(classTypeValue)) {                    
                    classTypeValue = classTypeValue.toUpperCase();
                }
                jTextField.setText(classTypeValue);
                // The accepted type is written to both the text field and the table, so the value
                // that super.stopCellEditing passes on matches what was written.
                jTable.setValueAt(classTypeValue, row, column);
            } else
            // combo box cell editor text commit
            if (column == CLASS_VALUE_COLUMN
                    && classificationTypeCell.equals(FORMAT_STRING)
                    && showFormatStringPropertyCombo(currentComboValue)) {
                // Text typed into the combo's editor is matched back to a format entry before the
                // edit ends.
                String selectedText = (String) combo.getEditor().getItem();
                setComboValue(selectedText);
            }

            // Value cells other than the format combo simply end the edit with the text field's
            // contents.
            return super.stopCellEditing();
        }

        // combo box cell editor helper method
        private void setComboValue(String selectedText) {
            // Compares the text with each entry's first element. A match selects the whole entry
            // array; otherwise the raw text is selected and shown as a custom format.
            int x = 0;
            boolean bObjectInComboBoxModel = false;
            for (x = 0; x < combo.getModel().getSize(); x++) {
                // Every model entry is taken to be an Object array whose first element is the
                // format name.
                Object[] object = (Object[]) combo.getModel().getElementAt(x);
                Object objectName = object[0];
                if (objectName.equals(selectedText)) {
                    bObjectInComboBoxModel = true;
                    combo.setSelectedItem(object);
                    break;
                }
            }

            if (!bObjectInComboBoxModel) {
                combo.setSelectedItem(selectedText);
            }
        }

        /**
         * Validates if the cell value is valid input for the model, depending on the column.
         *
         * @return boolean Return false if the cell value is not valid and true otherwise
         */
        private boolean isCellValueValid() {
            // Finds the owning node's name and all its types for the error message and the
            // duplicate test. If the row has no path, the list is empty and the name is blank.
            String parentName = "";
            // Uses the editor's row as a tree row, since tree table rows and tree rows match.
            TreePath selectedTreePath = jTree.getPathForRow(row);
            List<Classification> allClassificationsList = new ArrayList<Classification>();
            if (selectedTreePath != null) {
                DescriptionsNode node = (DescriptionsNode)selectedTreePath.getLastPathComponent();
                parentName = node.getParentObjName();
                allClassificationsList = getClassificationsToCompare(node.getParentDescriptionObject());
            }

            switch (column) {
            case CLASS_TYPE_COLUMN:
                // The new type is written to the model before the check, and checkCurrentTab is
                // true, so the edited row's own match is not counted as a clash.
                jTable.setValueAt(classTypeValue, row, column);

                // The message names both the clashing type and the owning object.
                if (isClassificationTypeDuplicate(classTypeValue, allClassificationsList, true)) {
                    errMsg = HCSArb.format("MODIFY_OBJECTS_PROPS_DUPLICATED_CLASSIFICATION_TYPE_ERROR_MSSG", classTypeValue, parentName);
                    return false;
                }
                break;
            default:
                break;
            }
            return true;
        }

        /**
         * Shows a modal error over this panel, then puts the row's original type back in the text
         * field so the ending edit writes the original value.
         */
        private void showErrorMessage(String errorMessage, String errorMessageTitle) {
            MessageDialog.error(ConfirmModifyObjectsPropertiesPanel.this, errorMessage, errorMessageTitle, null);
            jTextField.setText(oldClassificationType);
            isObjectValid = true;
        }
    }

    // Renderer for the value column: an empty FORMAT_STRING value shows a greyed select-format
    // hint with a drop-down icon at the right edge; every other cell shows its text with no icon.
    private class ModifyObjectsPropertiesTableCellRenderer extends DefaultTableCellRenderer {

        JLabel label;

        public ModifyObjectsPropertiesTableCellRenderer() {
            super();
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            Component c =
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The type in column 0 of the same row decides whether the hint is drawn.
            String classificationType = (String)table.getValueAt(row, 0);
            if (c instanceof JLabel) {
                label = (JLabel)c;
                // renderer combo drop-down cell
                if (((String)value).isEmpty() == true && !classificationType.equals("")
                    && classificationType.equals(FORMAT_STRING)
                    && showFormatStringPropertyCombo(currentComboValue)) {
                    // Disabled text marks the hint as a placeholder rather than a stored value.
                    label.setText(HCSArb.get("MODIFY_BASE_MEASURES_PROPERTIES_SELECT_MEASURE_FORMAT"));
                    label.setEnabled(false);
                    label.setHorizontalTextPosition(SwingConstants.LEFT);
                    setCellIcon(OracleIcons.getIcon("extras/dropdown.png"), column, table, label.getText());
                } else {
                    // The icon and enabled state are reset because the renderer component is
                    // reused for every cell.
                    label.setText((String)value);
                    label.setEnabled(true);
                    label.setIcon(null);
                }
            }
            return c;
        }

        // method for right alignment of custom cell editor combo box icon
        private void setCellIcon(Icon icon, int col, JTable table, String text) {
            // Places the icon at the right edge of the cell through the icon-text gap. For
            // example, a 220-pixel column, 100-pixel text, a 16-pixel icon, insets of 1 and 1 and
            // the 5-pixel margin give a gap of 97.
            int textLength =
                getFontMetrics(getFont()).stringWidth(text);
            // getting the insets of the cell border
            Insets insets = getInsets();
            // add margin between text and components
            int margin = 5;
            int x2 = table.getColumnModel().getColumn(col).getWidth();
            label.setIcon(icon);
            // calculate icon text gap by subtracting text and icon width from column width,
            // the insets and the margin
            int gap =
                x2 - textLength - label.getIcon().getIconWidth() - insets.left - insets.right -
                margin;
            label.setIconTextGap(gap);
        }
    }

    // Tree renderer that picks a node icon by role: top objects use the first object type's icon,
    // other parents use the current type's icon, new objects use the edit icon, and all other rows
    // have none.
    private class ModifyObjectsPropertiesTreeRenderer extends TreeSelectionRenderer {

        private int visibleRow;

        /**
         * The superclass call comes first so the selection colors are set; only the icon is
         * changed afterwards.
         */
        @Override
        public Component getTreeCellRendererComponent(JTree treeTabl, Object value,
                                                      boolean selected, boolean expanded,
                                                      boolean leaf, int row,
                                                      boolean hasFocus){
            // to properly display selection background
            super.getTreeCellRendererComponent(treeTabl, value, selected, expanded, leaf, row, hasFocus);

            DescriptionsNode treeNode = (DescriptionsNode)value;
            // Top objects always belong to the first type, whatever type the combo currently
            // shows.
            if (treeNode.isTopObject()) {
                // Special icon for the top level objects
                String objectType = objectTypes.get(0);
                this.setIcon(getRendererIcon(objectType));
            } else if (!treeNode.isTopObject() && treeNode.isParent()) {
                // Special icon for the parent objects of the selected object type
                this.setIcon(getRendererIcon(currentComboValue));
            } else if (treeNode.isObjectNew()) {
                // show icon for new objects
                this.setIcon(OracleIcons.getIcon("edit.png"));
            } else {
                this.setIcon(null);
            }
            return this;
        }

        /**
         * When asked as a table renderer, it records the row and returns itself with the state
         * left by the last tree rendering.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            this.visibleRow = row;
            return this;
        }
    }
}
