/*
 * Swing panel that edits the dimensions an analytic view references, as rows of a table whose
 * model holds name, alias, fact-table key, dimension key attribute, a hidden AVDimensionality
 * object and, when the connection supports it, a distinct flag. Rows arrive in three ways:
 * loadTableData copies the analytic view's dimensionalities, the add action lets the user pick
 * attribute dimensions in a tree dialog, and deriveDimensionality fills an empty table from a
 * background worker. New rows get a numbered alias when their name is already present, and autoMap
 * can fill fact keys from matching _ID source columns. Many methods read fields filled by the
 * setters, so the analytic view must be set before setSource or clearMapping, and the provider
 * before any rows are loaded. Callers read results back row by row through the getters.
 */
package oracle.hcs.av.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.AVDimensionalityWorker;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.CompletionColumnMatchProvider;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.MapExpressionCellRenderer;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.HCSNavigatorResource;
import oracle.hcs.util.CompletionCellEditor;
import oracle.hcs.util.FeatureMap;
import oracle.hcs.util.TreeSelectorDialog;
import oracle.hcs.util.TreeSelectorFilter;
import oracle.hcs.util.TreeSelectorToolTip;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.table.GenericTable;
import oracle.javatools.ui.table.ReorderableTableWithTitleBar;
import oracle.javatools.ui.table.TableToolbar;

/**
 * Dimension panel for Referenced Dimension selection
 */
public class AVDimensionalityTablePanel extends JPanel {

  /**
   * Analytic view being edited; setMapTableColumns reads its schema and loadTableData reads its
   * dimensionalities, so it must be set before either runs.
   */
  private AnalyticView updatedObject;

  /*
   * List of all Hierarchy designed
   */
  private List<Hierarchy> allHierarchies;

  /*
   * List of all attribute dimensions defined in the schema
   */
  private List<AttributeDimension> allDimensions;

  /**
   * Underlying database table or view that contains the attribute dimension to
   * which we are mapping
   */
  private DatabaseSource source;

  /**
   * Column available from source
   */
  private List<ColumnIdentifier> sourceColumns;

  /**
   * Tree model for the available attribute dimensions
   */
  private AttributeDimensionTreeTableModel treeTableModel;

  /**
   * Contains the derived dimensionalities for the selected source.
   */
  protected List<AVDimensionalityWorker.DerivedDimensionality> dimensionalityList;
  /**
   * View of tableModel; the AV_DIMENSIONALITY_OBJECT_COLUMN is removed from its column model, so
   * view and model column indices can differ.
   */
  private GenericTable dimensionalityTable;
  /**
   * Row store for the panel; every getter below reads it by model column index, whatever order the
   * user drags the view columns into.
   */
  private DefaultTableModel tableModel;
  /**
   * Editor for the dimension key column; it keeps its own copies of the analytic view and
   * hierarchies, pushed in by setUpdatedObject and setAllHierarchies.
   */
  private DimensionKeyCellEditor dimensionKeyCellEditor;
  private DimensionAliasCellEditor dimensionAliasCellEditor;
  private AbstractAction addDimensionAction;
  private AbstractAction removeDimensionAction;
  /**
   * Rebuilt on each setMapTableColumns call so its suggestions track the current sourceColumns
   * list.
   */
  private CompletionColumnMatchProvider sourceCompletionProvider;
  /**
   * Used for every conversion between internal and external names and for alias validation;
   * deriveDimensionality and setProvider cast it to OracleDatabaseImpl.
   */
  private DBObjectProvider prov;
  /**
   * When null, NameColumnCellRenderer skips its validity check and shows names plainly.
   */
  private HCSSchema schema;
  
  /**
   * Model column indices; DISTINCT_COLUMN only exists after setProvider adds it for connections
   * that support it.
   */
  private static final int DIMENSION_NAME_COLUMN = 0;
  private static final int DIMENSION_ALIAS_COLUMN = 1;
  private static final int FACT_KEY_TABLE_COLUMN = 2;
  private static final int DIMENSION_KEY_TABLE_COLUMN = 3;
  private static final int AV_DIMENSIONALITY_OBJECT_COLUMN = 4;
  private static final int DISTINCT_COLUMN = 5;
  /**
   * Header for the hidden object column; it is not localised because the column is removed from
   * the view right after creation.
   */
  private static final String AV_DIMENSIONALITY_OBJECT_COLUMN_HDR = "AV_DIMENSIONALITY_OBJECT";
  /**
   * Source columns of these two data types are left out of the fact-key completion list by
   * isColumnValidDataType.
   */
  private static final String CLOB_TYPE = "CLOB";
  private static final String BLOB_TYPE = "BLOB";
  /**
   * Set once by setProvider; decides whether rows carry a sixth Boolean value and whether
   * isDistinct reads the table.
   */
  private boolean supportDistinct;

  /**
   * Constructor
   */
  public AVDimensionalityTablePanel() {
    // Table and actions must exist before layoutComponents adds them to the toolbar, and both
    // editors must exist before setTableCellEditorAndRenderer installs them.
    initComponents();
    layoutComponents();
    this.dimensionKeyCellEditor =
        new DimensionKeyCellEditor();
    this.dimensionAliasCellEditor =
            new DimensionAliasCellEditor();
    setTableCellEditorAndRenderer();
  }

  /**
   * Get our table
   *
   * @return table
   */
  public GenericTable getTable() {
    return this.dimensionalityTable;
  }

  /**
   * If we're editing, stop it and send the value to the cell
   */
  public void commitCellEdit() {
    // stopCellEditing can return false, for example when the alias editor rejects a name, in which
    // case the editor stays open and the value is not stored.
    if (this.dimensionalityTable.isEditing()) {
      this.dimensionalityTable.getCellEditor().stopCellEditing();
    }
  }

  /**
   * Set the object being updated/created
   *
   * @param avNewObject
   */
  public void setUpdatedObject(AnalyticView avNewObject) {
    // Forwarded to the key editor because its combo defaults depend on the analytic view's
    // dimensionalities.
    this.updatedObject = avNewObject;
    this.dimensionKeyCellEditor.setAV(avNewObject);
  }

  /**
   * set the hierarchies design in a schema
   *
   * @param allHierarchies
   */
  public void setAllHierarchies(List<Hierarchy> allHierarchies) {
    // The key editor needs the hierarchies to build a temporary dimensionality when the analytic
    // view has none for a dimension.
    this.allHierarchies = allHierarchies;
    this.dimensionKeyCellEditor.setAllHierarchies(allHierarchies);
  }

  /**
   * Builds the five-column model, the table over it and the two toolbar actions; setProvider may
   * later append a sixth column.
   */
  private void initComponents() {
    // Initialize table and set its model
    this.tableModel = new DefaultTableModel() {
      @Override
      public boolean isCellEditable(int row, int column) {
        //all cells but row dimension are editable
        boolean isEditable = true;

        // Column is the model index, so the dimension name stays read-only wherever the user drags
        // it.
        if (column == 0) {
          isEditable = false;
        }
        return isEditable;
      }

      @Override
      public Class getColumnClass(int columnIndex) {
        // Reporting Boolean lets JTable's standard Boolean renderer and editor draw the distinct
        // flag as a check box.
        if (columnIndex == DISTINCT_COLUMN)
          return Boolean.class;
        return Object.class;
      }
    };

    this.tableModel.addColumn(HCSArb.getString("AV_DIMENSIONS_TABLE_DIMENSION_NAME"));
    this.tableModel.addColumn(HCSArb.getString("AV_DIMENSIONS_TABLE_DIMENSION_ALIAS"));
    this.tableModel.addColumn(HCSArb.getString("AV_DIMENSIONS_TABLE_FACT_TABLE_KEY"));
    this.tableModel.addColumn(HCSArb.getString("AV_DIMENSIONS_TABLE_DIMENSION_ATTRIBUTE"));
    // Holds the AVDimensionality for each row, so getDimensionality can return the object behind
    // the visible strings.
    this.tableModel.addColumn(AV_DIMENSIONALITY_OBJECT_COLUMN_HDR);//AV_DIMENSIONALITY_OBJECT_COLUMN - hidden column

    dimensionalityTable = new GenericTable(this.tableModel);

    // Single selection with cell selection on and row selection off, so only one cell is selected
    // at a time; losing focus ends any edit in progress.
    dimensionalityTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    dimensionalityTable.setRowSelectionAllowed(false);
    dimensionalityTable.setCellSelectionEnabled(true); //allow cell selection but only one cell
    dimensionalityTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

    dimensionalityTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // Five widths match the five model columns; the hidden object column gets zero because it is
    // removed from the view below.
    int[] PREFERRED_WIDTHS =
      new int[] { 100, 115, 125, 175, 0 };

    int[] MIN_WIDTHS =
      new int[] { 75, 75, 75, 75, 0 };

    // iw is bumped inside getColumn, so MIN_WIDTHS[iw - 1] reads the entry for the same column as
    // preferredWidth.
    int iw = 0;
    for (int preferredWidth : PREFERRED_WIDTHS) {
      TableColumn tc = dimensionalityTable.getColumnModel().getColumn(iw++);
      tc.setMinWidth(MIN_WIDTHS[iw - 1]);
      tc.setPreferredWidth(preferredWidth);
    }

    // Hide the dimension object column
    TableColumnModel tcm = dimensionalityTable.getColumnModel();
    // Removing the view column hides the object while its values stay in the model at index 4.
    tcm.removeColumn(tcm.getColumn(AV_DIMENSIONALITY_OBJECT_COLUMN));
    
    initAbstractActions();
  }

  private void initAbstractActions() {
    this.addDimensionAction =
        new AbstractAction("", OracleIcons.getIcon("add.png")) {
          @Override
          public void actionPerformed(ActionEvent event) {

            // The tree model is created on first use and refreshed from the current allDimensions
            // on later clicks, so dimensions set after the first click still appear.
            if (AVDimensionalityTablePanel.this.treeTableModel == null) {
              AVDimensionalityTablePanel.this.treeTableModel =
                  new AttributeDimensionTreeTableModel(
                      AVDimensionalityTablePanel.this.prov, AVDimensionalityTablePanel.this.allDimensions,
                      AVDimensionalityTablePanel.this.schema);
            } else {
              AVDimensionalityTablePanel.this.treeTableModel
                  .setDimensions(AVDimensionalityTablePanel.this.allDimensions);
              AVDimensionalityTablePanel.this.treeTableModel.populate();
            }
            // Changing the dialog's filter clears the tree and repopulates it for the chosen
            // category and search text; the categories offered are the tree model's column names.
            TreeSelectorFilter filter = new TreeSelectorFilter() {
              @Override
              public void filterChanged(String category, String searchPattern) {
                AVDimensionalityTablePanel.this.treeTableModel.clear();
                AVDimensionalityTablePanel.this.treeTableModel.populate(category,
                    searchPattern);
              }

              @Override
              public String getName() {
                return HCSArb.getString("DIMENSION_MEMBER_SELECTOR_FILTER");
              }

              @Override
              public List<String> getCategoriesFilter() {
                List list = new ArrayList();
                // Raw lists are filled with the column names so the result can be returned as
                // List<String>.
                for (int i = 0; i < treeTableModel.getColumnCount(); i++)
                  list.add(treeTableModel.getColumnName(i));
                return list;
              }
            };

            TreeSelectorToolTip treeSelectorToppTip = new TreeSelectorToolTip() {
              @Override
              public String getToolTipforNode(Object node) {
                String tip = "";
                AttributeDimensionNode adnode =
                  (AttributeDimensionNode)node;

                // Counts table rows whose name matches the node ignoring case; the tooltip says
                // whether the dimension is already used once or several times, and is empty when
                // unused.
                int count = 0;
                for (int i = 0; i < tableModel.getRowCount(); i++) {
                  if (String.valueOf(tableModel.getValueAt(i,DIMENSION_NAME_COLUMN)).equalsIgnoreCase(adnode.getName())) {
                    count++;
                  }
                }
                // Example: two PRODUCT rows give count 2 and the multiple-times message with the
                // number 2.
                if (count == 1)
                  tip = HCSArb.format("DIMENSION_INCLUDED_ONCE_IN_AV",
                                      adnode.getName());
                else if (count > 1)
                  tip = HCSArb.format("DIMENSION_INCLUDED_MULTIPLE_TIMES_IN_AV",
                                      adnode.getName(),Integer.valueOf(count));
                return tip;
               }
            };


            TreeSelectorDialog avDimensionSelector =
                new TreeSelectorDialog(AVDimensionalityTablePanel.this.treeTableModel,
                                       new AttributeDimensionTreeRenderer(),
                                       filter,
                                       "av_select_attribute_dimensions") {
                      @Override
                      protected void noSelectionError() {
                        JOptionPane.showMessageDialog(this,
                                                      HCSArb.getString("NO_DIMENSION_SELECTED_ERROR"),
                                                      getTitle(),
                                                      JOptionPane.ERROR_MESSAGE);
                      }
                    };
            avDimensionSelector.setTreeSelectorToolTip(treeSelectorToppTip);

            // Show the tree dialog and add any selected
            // dimensions
            avDimensionSelector.setVisible(true);

            // Nothing is added when the dialog is cancelled; the selection list is double-cast
            // because the dialog returns plain objects.
            if (avDimensionSelector.isOkClicked()) {
              List<AttributeDimensionNode> selectedNodes =
                (List<AttributeDimensionNode>)(List)avDimensionSelector.getUserSelection();
              for (AttributeDimensionNode node : selectedNodes) {
                String dimension = node.getName();
                // Nodes with a null or empty name are skipped and produce no row.
                if (dimension != null && dimension.length() > 0) {
                  int count = 0;
                  for (int i = 0; i < tableModel.getRowCount(); i++) {
                    if (String.valueOf(tableModel.getValueAt(i,DIMENSION_NAME_COLUMN)).equalsIgnoreCase(dimension)) {
                      count++;
                    }
                  }
                  // Default alias is the name without double quotes, plus a suffix equal to how
                  // many rows already use this name; with one PRODUCT row the new alias is
                  // PRODUCT_1, with none it is PRODUCT.
                  String DimAliasDefVal = UIStringUtils.stripDoubleQuotes(dimension);
                  if (count > 0) {
                    DimAliasDefVal = String.format("%s_%d", DimAliasDefVal, count);
                  }
                  // The alias is shown in external form and stored in the dimensionality in
                  // internal form; the dimension name is stored internally as both dimensionality
                  // name and name.
                  String dimAliasExternalName =
                    AVDimensionalityTablePanel.this.prov.getExternalName(DimAliasDefVal);
                  String dimIdentifier = AVDimensionalityTablePanel.this.prov.getInternalName(dimension);
                   AVDimensionality av =
                    new AVDimensionality();
                  av.setDimensionAlias(AVDimensionalityTablePanel.this.prov.getInternalName(dimAliasExternalName));
                  av.setDimensionalityName(dimIdentifier);
                  av.setName(dimIdentifier);
                  // Links the first attribute dimension whose name equals the internal identifier;
                  // if none matches, the dimensionality keeps no dimension.
                  for (AttributeDimension dim : allDimensions) {
                    if (dim.getName().equals(dimIdentifier)) {
                      av.setDimension(dim);
                      break;
                    }
                  }
                  Object[] newRow =
                    new Object[] { dimension, dimAliasExternalName, "", "", av };
                  // With distinct supported the row gets a sixth Boolean, false by default and
                  // true when the dimension's only source has the same qualified name as the
                  // panel's source; this reads av.getDimension() and source.
                  if (supportDistinct) {
                    newRow =
                        new Object[] { dimension, dimAliasExternalName, "", "",
                                       av,
                                       false };
                    // default to true for table dimension
                    DatabaseSource[] sources = av.getDimension().getSources();
                    if (sources.length == 1 &&
                        sources[0].getQualifiedName().equals(source.getQualifiedName())) {
                      newRow =
                          new Object[] { dimension, dimAliasExternalName, "", "",
                                         av,
                                         true };
                    }
                  }
                  // Fact key and dimension key start as empty strings; the key renderer then shows
                  // its placeholder and autoMap may fill the fact key.
                  tableModel.addRow(newRow);
                }
              }
              // After any confirmed selection the remove action is enabled and autoMap runs over
              // every row, not just the new ones, which can replace fact keys typed earlier.
              AVDimensionalityTablePanel.this.removeDimensionAction.setEnabled(true);
              autoMap();
            }
          }
        };
    this.addDimensionAction.putValue(AbstractAction.SHORT_DESCRIPTION,
                                     HCSArb.getString("AV_DIMENSIONS_TABLE_ADD_TOOLTIP"));

    this.removeDimensionAction =
        new AbstractAction("", OracleIcons.getIcon("delete.png")) {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Uses the selected cell's row; with no selection nothing is removed.
            int currentRow = dimensionalityTable.getSelectedRow();
            if (currentRow >= 0) {
              AVDimensionalityTablePanel.this.addDimensionAction.setEnabled(true);
              tableModel.removeRow(currentRow);
              // After removal the same index, now holding the next row, is selected, or the new
              // last row if the removed one was last; with three rows, removing row 2 selects row
              // 1.
              if (currentRow < dimensionalityTable.getRowCount() && currentRow > -1) {
                dimensionalityTable.addRowSelectionInterval(currentRow, currentRow);
              } else if (dimensionalityTable.getRowCount() > 0) {
                dimensionalityTable.addRowSelectionInterval(dimensionalityTable.getRowCount() -
                                                            1,
                                                            dimensionalityTable.getRowCount() -
                                                            1);
              }
            }
            // Disabled when the table becomes empty; the add action is re-enabled by any removal.
            if (tableModel.getRowCount() == 0) {
              AVDimensionalityTablePanel.this.removeDimensionAction.setEnabled(false);
            }
          }
        };
    this.removeDimensionAction.putValue(AbstractAction.SHORT_DESCRIPTION,
                                        HCSArb.getString("AV_DIMENSIONS_TABLE_REMOVE_TOOLTIP"));

  }

  /**
   * If a hierarchy column is named the same as a source column, map it,
   */
  public void autoMap() {
    String hierDimensionAttribute = null;

    // Reads the name from model column 0 and looks for a source column named name + "_ID"; with no
    // source no row changes.
    for (int i = 0; i < this.tableModel.getRowCount(); i++) {

      hierDimensionAttribute = (String)this.tableModel.getValueAt(i, 0);

      // Example: row TIME builds TIME_ID, and a source column TIME_ID, or time_ID since the
      // equality ignores case, becomes the fact key.
      String keyName = hierDimensionAttribute + "_ID";

      if (source != null) {
        Column[] columns = source.getColumns();
        for (Column col : columns) {
          String sourceAttribute = col.getName();
          // endsWith is case-sensitive, so the column name must end in uppercase _ID even though
          // the full comparison ignores case; a later match overwrites an earlier one.
          if (sourceAttribute.endsWith("_ID") &&
              sourceAttribute.equalsIgnoreCase(keyName)) {
            this.tableModel.setValueAt(sourceAttribute, i, 2);
          }
        }
      }
    }
  }

  /**
   * Based on the model, load our table
   */
  public void loadTableData() {
    // Appends one row per dimensionality of the analytic view without clearing existing rows,
    // converting stored internal names to external form for display.
    for (AVDimensionality dim: updatedObject.getDimensions()) {
      String dimensionName = prov.getExternalName(dim.getName());
      String dimensionAlias = prov.getExternalName(dim.getDimensionAlias());
      // A dimensionality without a dimension gets one from allDimensions by comparing each name
      // with the external name; no break, so the last match wins.
      if (dim.getDimension() == null) {
        for (AttributeDimension dimension : allDimensions) {
          if (dimension.getName().equals(dimensionName)) {
            dim.setDimension(dimension);
          }
        }
      }
      // Map expressions become the fact-key cell and mapped dimensions the dimension-key cell,
      // each a comma-joined list of external names; two expressions X and Y give "X,Y", none gives
      // "".
      String[] mapStrs = dim.getMapExpressions();
      String[] mappedStrs = dim.getMappedDimensions();

      // The counter only decides whether a comma goes before the next name.
      int i =0;
      StringBuffer sb2 = new StringBuffer();
      for (String str: mapStrs) {
        String dimKey = prov.getExternalName(str);
        if(i > 0){
          sb2.append(",");
        }
        sb2.append(dimKey);
        i++;
      }

      i = 0;
      StringBuffer sb3 = new StringBuffer();
      for (String str: mappedStrs) {
        String dimKey = prov.getExternalName(str);
        if(i > 0){
          sb3.append(",");
        }
        sb3.append(dimKey);
        i++;
      }

      String mapping = sb2.toString();
      String dimKey = sb3.toString();

      // The dimensionality object itself goes in the hidden column so getDimensionality returns
      // the same instance for this row.
      Object[] newRow =
        new Object[] { dimensionName, dimensionAlias, mapping, dimKey, dim};
      if (supportDistinct) {   
         boolean isDistinct = dim.isDistinct();
         newRow =
            new Object[] { dimensionName, dimensionAlias, mapping, dimKey, dim, isDistinct};
      }
      this.tableModel.addRow(newRow);
    }

   // Only disables removal for an empty table; it never re-enables it here.
   if(this.tableModel.getRowCount() == 0)
    this.removeDimensionAction.setEnabled(false);
  }

  private void setTableCellEditorAndRenderer() {
    // Indices here are view columns: 3 is the dimension key and 1 the alias, valid while the
    // hidden column sits after them; setProvider calls this again after the model gains a column.
    this.dimensionalityTable.getColumnModel().getColumn(3).setCellEditor(dimensionKeyCellEditor);

    this.dimensionalityTable.getColumnModel().getColumn(3).setCellRenderer(new DimensionKeyRenderer());

    // Enable and set Dimension Alias table cell editor
    this.dimensionalityTable.getColumnModel().getColumn(1).setCellEditor(dimensionAliasCellEditor);
    
    // Name column renderer flags dimensions the schema cannot find or reports as invalid.
    this.dimensionalityTable.getColumnModel().getColumn(0).setCellRenderer(new NameColumnCellRenderer());
  }

  private void layoutComponents() { // add table header toolbar
    // Lay out table and buttons
    this.setLayout(new GridBagLayout());

    // Wraps the table in a scrolling, reorderable title-bar component whose toolbar holds the add
    // and remove actions, so both actions must exist before this runs.
    JScrollPane tableScroll = new JScrollPane(dimensionalityTable);
    ReorderableTableWithTitleBar rTable =
      new ReorderableTableWithTitleBar(dimensionalityTable, tableScroll, true, true);
    TableToolbar rTableToolbar = rTable.getTableToolbar();
    rTableToolbar.setLabel(HCSArb.getString("HIERARCHY_SELECTOR_DIALOG_DIMENSIONS"));  
    rTableToolbar.addActionControl(this.addDimensionAction);
    rTableToolbar.addActionControl(this.removeDimensionAction);
    add(rTable, new GridBagConstraints(0, 0, 1, 1, .5, .5, GridBagConstraints.CENTER,  GridBagConstraints.BOTH, 
                                               new Insets(5, 5, 5, 5), 0, 0));
  }

  /**
   * Set the HierarchyDimensions loaded from project object
   *
   * @param attributeDimensions
   */
  public void setHierarchyDimensions(List<AttributeDimension> attributeDimensions) {
    this.allDimensions = attributeDimensions;
  }


/**
 * Set the DatabaseSource whose columns may be mapped to hierarchy dimensions
 *
 * @param dbSource
 */
  public void setSource(DatabaseSource dbSource) {
      // A null source clears the completion list; otherwise its columns become the only fact-key
      // candidates.
      this.source = dbSource;

      List<DatabaseSource> possibleSources = new ArrayList<DatabaseSource>();
      if (dbSource != null)
          possibleSources.add(dbSource);
      setMapTableColumns(possibleSources);
  }

  /**
   * Undo map
   */
    public void clearMapping() {
        // Blanks every fact key in model column 2 and then empties the completion list.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            tableModel.setValueAt("", i, 2);
        }
        setMapTableColumns(null);
    }

    /**
     * Derive the dimensionality from the source in the background
     *
     */
    public void deriveDimensionality(final JLabel sourceMessageLabel) {
        // Runs only for an empty table, so derived rows are never mixed with existing ones; reads
        // source, which must be non-null.
        if (tableModel.getRowCount() > 0) {
            return;
        }
        // The label stays visible while the worker runs and is hidden only after all derived rows
        // are added.
        sourceMessageLabel.setText(HCSArb.format("DERIVING_AV_DIMENSIONALITY_MSG", source.getName()));
        sourceMessageLabel.setVisible(true);

        AVDimensionalityWorker measureMapWorker =
            new AVDimensionalityWorker((OracleDatabaseImpl)this.prov, source) {
            @Override
            public void done() {
                try {
                    // Each derived entry pairs a dimension name with the source column to use as
                    // its fact key; rows are built as in the add action but with that column
                    // filled in.
                    for (AVDimensionalityWorker.DerivedDimensionality derivedDimensionality :
                         (List<AVDimensionalityWorker.DerivedDimensionality>)(List)get()) {
                        String hierDimensionAttribute =  derivedDimensionality.getDimension();
                        String sourceColumnName =  derivedDimensionality.getColumn();
                        int count = 0;
                        for (int i = 0; i < tableModel.getRowCount(); i++) {
                          if (String.valueOf(tableModel.getValueAt(i,DIMENSION_NAME_COLUMN))
                              .equalsIgnoreCase(hierDimensionAttribute)) {
                            count++;
                          }
                        }
                        // Alias suffix counts rows already using the name, so duplicates become
                        // NAME_1, NAME_2 and so on; unlike the add action, quotes are not stripped
                        // first.
                        String DimAliasDefVal = hierDimensionAttribute;
                        if (count > 0) {
                          DimAliasDefVal = String.format("%s_%d", DimAliasDefVal, count);
                        }
                        String dimAliasExternalName =
                          AVDimensionalityTablePanel.this.prov.getExternalName(DimAliasDefVal);
                        AVDimensionality av =
                          new AVDimensionality();
                        av.setDimensionAlias(AVDimensionalityTablePanel.this.prov.getInternalName(dimAliasExternalName));

                        av.setDimensionalityName(hierDimensionAttribute);
                        av.setName(hierDimensionAttribute);
                        // Matching uses the name before external conversion; without break the
                        // last match is kept.
                        for (AttributeDimension dim : allDimensions) {
                          if (dim.getName().equals(hierDimensionAttribute))
                            av.setDimension(dim);
                        }
                        // Converted to external form only after the alias and dimension lookup, so
                        // the stored dimensionality keeps the raw name.
                        hierDimensionAttribute = AVDimensionalityTablePanel.this.prov.getExternalName(hierDimensionAttribute);
                        Object[] newRow = new Object[]{hierDimensionAttribute, dimAliasExternalName, sourceColumnName, "", av};
                        // Same distinct default as the add action: true only when the dimension's
                        // single source has the panel source's qualified name.
                        if (supportDistinct) {
                           newRow =
                        new Object[] { hierDimensionAttribute, dimAliasExternalName, sourceColumnName, "",
                        av, false };
                                // default to true for table dimension
                           DatabaseSource[] sources = av.getDimension().getSources();
                           if (sources.length == 1 &&
                              sources[0].getQualifiedName().equals(source.getQualifiedName())) {
                              newRow =
                        new Object[] { hierDimensionAttribute, dimAliasExternalName, sourceColumnName, "",
                                                        av, true };
                         }
                              }

                        tableModel.addRow(newRow);
                    }
                    // Enables removal only when at least one row exists after the derived rows are
                    // added.
                    if (tableModel.getRowCount()>0)
                      removeDimensionAction.setEnabled(true);

                    sourceMessageLabel.setVisible(false);

                } catch (Exception e) {
                    // Shows the cause's localized message, falling back to the exception class
                    // when there is none; the message label then stays visible.
                    Throwable cause = e.getCause() != null ? e.getCause() : e;
                    String msg = cause.getLocalizedMessage();
                    String details = null;
                    if (msg == null || msg.length() == 0) {
                        msg = e.getClass().toString();
                    }

                    String err= HCSArb.get("DERIVING_AV_DIMENSIONALITY_ERROR");
                    MessageDialog.error(Ide.getMainWindow(), msg,
                                        err, details);
                }

            }
        };
        // Starts the worker and returns at once; rows appear later when done runs.
        measureMapWorker.execute();

    }

   /**
    * @param prov provider
    */
 public void setProvider(DBObjectProvider prov) {
    this.prov = prov;
    String connectionName =
        Connections.getInstance().getConnectionName((OracleDatabaseImpl)this.prov);

    // Looks up the feature by the connection's name; when supported the model gets a sixth,
    // Boolean column for the distinct flag.
    if (FeatureMap.getInstance().isSupported(connectionName, "REFERENCES_DISTINCT")) {
      supportDistinct = true;
      // Adding a model column makes the table rebuild its column model, which is why widths are
      // set again for six columns and editors and renderers are reinstalled.
      tableModel.addColumn(HCSArb.getString("AV_DIMENSION_TABLE_DISTINCT_COLUMN"));              
               
      // The loop indexes six view columns, including the object column at index 4, which gets zero
      // minimum and preferred widths.
      int[] PREFERRED_WIDTHS =
        new int[] { 100, 115, 120, 140, 0, 60};
  
      int[] MIN_WIDTHS =
        new int[] { 75, 75, 75, 75, 0, 60 };
  
      int iw = 0;
      for (int preferredWidth : PREFERRED_WIDTHS) {
        TableColumn tc = dimensionalityTable.getColumnModel().getColumn(iw++);
        tc.setMinWidth(MIN_WIDTHS[iw - 1]);
        tc.setPreferredWidth(preferredWidth);
      }
  
      // Rebuilt columns come without the custom editors and renderers, so they are installed
      // again.
      setTableCellEditorAndRenderer();      
    }  
  }     
    
  public void setSchema(HCSSchema schema) {
    this.schema = schema;
  }

  public int getDimensionsCount() {
    return this.tableModel.getRowCount();
  }
  
  public boolean isDistinct(int row) {
    // Without distinct support there is no sixth column, and false is returned.
    if (supportDistinct)
      return (Boolean)tableModel.getValueAt(row, DISTINCT_COLUMN);

    return supportDistinct;
  }  

  public String getDimension(int row) {
    return (String)tableModel.getValueAt(row, DIMENSION_NAME_COLUMN);
  }
  
  public String getDimensionKey(int row) {
    return (String)tableModel.getValueAt(row, FACT_KEY_TABLE_COLUMN);
  }

  public String getDimensionAttribute(int row) {
    return (String)tableModel.getValueAt(row, DIMENSION_KEY_TABLE_COLUMN);
  }
  
  public String getDimensionAlias(int row) {
    return (String)tableModel.getValueAt(row, DIMENSION_ALIAS_COLUMN);
  }
  
  /**
   * Returns the AVDimensionality from the hidden column, whether it came from the analytic view,
   * the tree dialog or the worker.
   */
  public AVDimensionality getDimensionality(int row){
    return (AVDimensionality) tableModel.getValueAt(row,
                                                         AV_DIMENSIONALITY_OBJECT_COLUMN);
    }

    /**
     * @param sources -- list of possible sources may be null
     */
    private void setMapTableColumns(List<DatabaseSource> sources) {
        // Needs updatedObject, so setUpdatedObject must come before setSource or clearMapping.
        String user = updatedObject.getSchema().getName();

        //all possible sources for all hierarchies
        sourceColumns = new ArrayList<ColumnIdentifier>();

        // A null or empty list leaves sourceColumns empty, so completion offers nothing and the
        // renderer finds no column for any identifier.
        if (sources != null) {
            for (DatabaseSource dbsrc : sources) {
                String srcOwner = dbsrc.getSchemaName();
                for (Column col : dbsrc.getColumns()) {
                    // Data types are trimmed before the CLOB and BLOB check, which ignores case.
                    String colType = col.getDataType().trim();
                    if (isColumnValidDataType(colType)) {
                        // Only the quoted column name becomes the identifier the user picks; the
                        // ColumnIdentifier keeps the Column so the renderer can look it up.
                        String owner = getQuotedIdentifier(srcOwner);
                        String table = getQuotedIdentifier(dbsrc.getName());
                        String column = getQuotedIdentifier(col.getName());
                        String identifier =
                                column;
                        sourceColumns.add(new ColumnIdentifier(null, null, null,
                                                               identifier,
                                                               col));
                    }
                }
            }
        }
        // find the map column in the table to apply the completion provider to
        TableColumn mapCol =
            dimensionalityTable.getColumnModel().getColumn(FACT_KEY_TABLE_COLUMN);
        // The view position of the fact-key column may differ from its model index after
        // reordering, so the column model is searched for the column whose model index is
        // FACT_KEY_TABLE_COLUMN.
        if (mapCol.getModelIndex() != FACT_KEY_TABLE_COLUMN) {
            // the view position differs from the model index; search for the column
            Enumeration<TableColumn> allCols =
                dimensionalityTable.getColumnModel().getColumns();
            while (allCols.hasMoreElements()) {
                mapCol = allCols.nextElement();
                if (mapCol.getModelIndex() == FACT_KEY_TABLE_COLUMN) {
                    break;
                }
            }
        }


        // One completion field serves as the editor for the whole column, fed by a provider built
        // over the current sourceColumns.
        CompletionTextField sourceColumnComboBox = new CompletionTextField();
        JComponent insightList =
            (JComponent)sourceColumnComboBox.getPopupHandler().getInsightList();
        sourceCompletionProvider =
                new CompletionColumnMatchProvider(insightList, sourceColumns);
        sourceColumnComboBox.getPopupHandler().registerInsightProvider(sourceCompletionProvider);

        // Renderer resolves a cell's text back to its source Column by exact identifier match,
        // returning null when no candidate matches.
        mapCol.setCellRenderer(new MapExpressionCellRenderer(identifier -> {
                for (ColumnIdentifier cds : sourceColumns) {
                    if (cds.getIdentifier().equals(identifier))
                        return cds.getColumn();
                }
                return null;
        }));

        // Replacing both editor and renderer each call keeps the fact-key column in step with the
        // latest source.
        mapCol.setCellEditor(new CompletionCellEditor(sourceColumnComboBox,
                                                      sourceCompletionProvider));
    }

    public List<ColumnIdentifier> getSourceColumns() {
        return this.sourceColumns;
    }

    /**
     * Combo-box editor offering the given source's column names that end in _ID; the list is
     * rebuilt every time editing starts.
     */
    private class FactTableColumnCellEditor extends DefaultCellEditor {
        private DatabaseSource source;

        public FactTableColumnCellEditor(DatabaseSource src) {
            super(new JComboBox());
            source = src;
        }

        @Override
        public Component getTableCellEditorComponent(JTable aTable, Object aValue,
                                                     boolean aIsSelected,
                                                     int aRow, int aColumn) {
            Component component =
                super.getTableCellEditorComponent(aTable, aValue, aIsSelected,
                                                  aRow, aColumn);
            // Returns null when the base editor component is not a combo box.
            if (component instanceof JComboBox) {
                populateComboBox((JComboBox)component);
                return component;
            }
            return null;
        }

        private void populateComboBox(JComboBox aComboBox) {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            aComboBox.setModel(model);

            Column[] column = source.getColumns();
            for (Column col : column) {
                String colName = col.getName();
                // Suffix check is case-sensitive, so only names ending in uppercase _ID are
                // offered.
                if (colName.endsWith("_ID")) {
                    model.addElement(colName);
                }
            }
        }
    }


/**
 * DimensionKeyCellEditor for the dimension key column
 */

  private class DimensionKeyCellEditor
      extends AbstractCellEditor implements TableCellEditor {

    /**
     * analyticView and allHiers are set from outside through setAV and setAllHierarchies and read
     * each time editing starts.
     */
    private AnalyticView analyticView;
    private List<Hierarchy> allHiers;
        private JComboBox combo;

        public DimensionKeyCellEditor() {
            super();
        }

        /**
         * Get editor component
         *
         * @param table
         * @param value
         * @param isSelected
         * @param row
         * @param column
         * @return editor
         */
        public Component getTableCellEditorComponent(final JTable table,
                                                     Object value,
                                                     final boolean isSelected,
                                                     final int row,
                                                     final int column) {

            // A fresh editable combo per edit, so the user can type a key not in the list; its
            // items depend on the row's dimension.
            combo = new JComboBox();
            ((JComboBox)combo).setEditable(true);
            this.populateComboBox(
                (String)tableModel.getValueAt(row, DIMENSION_NAME_COLUMN),
                row, (JComboBox)combo);
            // Selecting an item moves table selection to the row's name cell, which ends the edit
            // and stores the chosen value.
            combo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent aEvent) {
                    //this is to force the commit of an editor value
                    dimensionalityTable.changeSelection(row,
                                                        DIMENSION_NAME_COLUMN,
                                                        false, false);
                }
            });
            return combo;
        }


    public void setAV(AnalyticView av) {
      this.analyticView = av;
    }

    public void setAllHierarchies(List<Hierarchy> allHierarchy) {
      this.allHiers = allHierarchy;
    }

        /**
         * Populate combo with the attributes of the dimension
         *
         * @param dimension
         * @param row
         * @param aComboBox
         */
        private void populateComboBox(final String dimension, final int row,
                                      final JComboBox aComboBox) {
          // Lists the attributes of the row's dimension and preselects a default: the cell's
          // current key, else the leaf attribute from the hierarchies, else an attribute ending in
          // the dimension name plus _ID, else the first ending in _ID.
          DefaultComboBoxModel model = new DefaultComboBoxModel();
          aComboBox.setModel(model);

          //      allDimensions - list of all possible attribute dimensions in project

          String factKey = (String)tableModel.getValueAt(row, DIMENSION_KEY_TABLE_COLUMN);
          // Current dimension-key cell in external form; a new row holds an empty string here.
          String extactKey = prov.getExternalName(factKey);

          String candFactKey = null;
          boolean found = false;
          // Dimensions are matched by internal name; found records whether any matched.
          for (AttributeDimension dim : allDimensions) {
            String dimName = prov.getInternalName(dimension);
            if (dim.getName().equals(dimName)) {
              found = true;

              DimensionAttribute[] attrs = dim.getAttributes();
              // use sorted list of attributes for the  first hierarchy scenario

              if (analyticView != null) {
                // Without a dimensionality in the analytic view, or one lacking its dimension, a
                // temporary one is built from the dimension and every hierarchy naming it, so
                // sorted levels can still be computed.
                String dimName2 = dim.getName();
                AVDimensionality avDim =
                  analyticView.findDimensionality(dimName2);
                if (avDim == null || avDim.getDimension() ==
                    null) {
                  avDim = new AVDimensionality(dim);
                  for (Hierarchy hier : allHiers) {
                    if (hier.getDimensionName().equals(dimName2)) {
                      AVHierarchy avHier =
                        new AVHierarchy(hier);
                      avDim.addHierarchy(avHier);
                    }
                  }
                }
                // Only with no current key and at least one hierarchy: attributes are reordered by
                // sorted levels and the leaf attribute becomes the default.
                if ((extactKey == null || extactKey.isEmpty()) &&
                    avDim.getHierarchies().length > 0) {
                  DimensionLevel[] levels =
                    avDim.getSortedLevels(allHiers);
                  attrs = avDim.getSortedAttributes(levels);
                  DimensionAttribute att = avDim.getLeafAttribute(levels);
                  if (att != null) {
                    extactKey = prov.getExternalName(att.getName());
                  }
                }
              }
              // eligible for pk key match
              for (DimensionAttribute att : attrs) {
                // Attributes are added in external form, so the combo values match what the table
                // shows.
                String attNameExt = prov.getExternalName(att.getName());
                model.addElement(attNameExt);
                // find the *_ID candidate
                if (extactKey == null && attNameExt.endsWith(dimName + "_ID")) {
                  extactKey = attNameExt;
                }
                // First attribute ending in _ID is kept as the last fallback; the two _ID
                // fallbacks apply only while the key is still null.
                if (candFactKey == null && attNameExt.endsWith("_ID")) {
                  candFactKey = attNameExt;
                }
              }
              // If no rule gave a key, the _ID candidate is used; if none, nothing is preselected.
              if (extactKey == null) {
                extactKey = candFactKey;
              }
              if (extactKey != null) {
                model.setSelectedItem(extactKey);
              }
            }
          }

          // dimension not found: keep the current value
          if (!found) {
            // For a dimension name not in allDimensions, the combo holds just the current key,
            // keeping the existing value.
            model.addElement(extactKey);
            model.setSelectedItem(extactKey);
          }
        }

        public Object getCellEditorValue() {
            // Typed editor text wins over the selected item, so a typed key not in the list is
            // still stored.
            String value = (String)((JComboBox)combo).getEditor().getItem();
            if (value != null) {
              return value;
            }
            return ((JComboBox)combo).getSelectedItem();
        }
    }


    /**
     * Shows a disabled placeholder in empty key cells, so unfilled keys stand out from real
     * values.
     */
    private class DimensionKeyRenderer extends DefaultTableCellRenderer {

        public DimensionKeyRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {

            // Null or empty values become the placeholder text before the base renderer sets up
            // the label.
            if (value == null || value.toString().isEmpty()) {
              value = HCSArb.getString("AV_DIMENSION_TABLE_SELECT_KEY_COLUMN");
            }

            Component cell =
                super.getTableCellRendererComponent(table, value, isSelected,
                                                    hasFocus, row, column);

            if (cell instanceof JLabel) {          
                JLabel lab = (JLabel)cell;
                // Only the placeholder is drawn disabled; any real key is drawn enabled, since the
                // renderer component is reused across cells.
                if (value.equals(HCSArb.getString("AV_DIMENSION_TABLE_SELECT_KEY_COLUMN"))) {
                    lab.setEnabled(false);
                } else {
                    lab.setEnabled(true);
                }
            }
            return cell;
        }
    }

    
    /*
      * DimensionAlias table cell editor whose behavior is represented with a text field.
      */
    private class DimensionAliasCellEditor extends AbstractCellEditor
                                      implements TableCellEditor {             

      /**
       * Editing position set by getTableCellEditorComponent; the document listener and
       * stopCellEditing need them, so editing must have started before either runs.
       */
      protected JTable table;
      protected JTextField cellTextField = new JTextField();
      protected AbstractChildObjectWithDesc abstractChildObjectWithDesc;
      protected int row, column;
      
      /**
       * Key listener whose handlers return without doing anything, Escape included.
       */
      protected
      KeyAdapter ka = new KeyAdapter() {
          @Override
          public void keyPressed(KeyEvent e) { 
          }

          public void keyTyped(KeyEvent e) {
              // Character 27 is the Escape key.
              if (e.getKeyChar() == (char)27) {
                   return;
              }
          }
      };
      
       public DimensionAliasCellEditor() {
         cellTextField.addKeyListener(ka);
         // Each text change reselects the edited cell, so the table selection stays on the alias
         // being typed.
         cellTextField.getDocument().addDocumentListener(new DocumentListener() {
                @Override
                public void changedUpdate(DocumentEvent ev) {
                   common();
                }

                @Override
                public void insertUpdate(DocumentEvent ev) {
                   common();
                }

                @Override
                public void removeUpdate(DocumentEvent ev) {
                   common();
                }
                
                public void common(){
                    // Takes the model index of the edited view column and passes it to
                    // changeSelection.
                    TableColumnModel columns = table.getColumnModel();
                    TableColumn col = columns.getColumn(column);
                    final int internalColumn = col.getModelIndex();
                 dimensionalityTable.changeSelection(row,internalColumn, false, false);
                }
            });
      }
    
      /**
       *  Configures the editor
       */
      @Override
      public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // Stores row, column and table so stopCellEditing can validate against the right cell and
        // restore its old value.
        this.row = row;
        this.column = column;
        this.table = table;
        cellTextField.setText((String)value);
        return cellTextField;
      }

      /**
       *  Gets the object represented by this cell 
       */
      @Override    
      public Object getCellEditorValue(){
        return cellTextField.getText();
      }

  /*
   * Stop cell editing in the table
   */

  public boolean stopCellEditing() {
    // Validation applies only when the edited column's model index is the alias column; otherwise
    // the edit ends normally.
    if (table.getColumnModel().getColumn(column).getModelIndex() == DIMENSION_ALIAS_COLUMN) {
      boolean success = true;
      String cmessage = null;
      
      boolean validName = true;

      // get default alias
      String aliasdef = (String)tableModel.getValueAt(row, DIMENSION_ALIAS_COLUMN);
      // get new alias
      String aliasnew = cellTextField.getText();

      // An empty alias is rejected; a non-empty one must pass the provider's name validation for
      // an attribute dimension.
      if (aliasnew == null || aliasnew.length() == 0) {
        validName = false;
        cmessage = HCSArb.getString("NO_ALIAS_HIERARCHY_DIMENSION_ERROR");
      } else {
         try {
          // validateName signals a bad name by throwing InvalidNameException, which turns into the
          // error message below.
          prov.validateName("ATTRIBUTE DIMENSION", aliasnew);
        } catch (InvalidNameException e) {
            validName = false;
            cmessage = HCSArb.get("ATTRIBUTE_DIMENSION_ALIAS_ERROR_NAME");
        }
      }
      
      // On rejection the error is shown, the text field reverts to the cell's current alias, and
      // false is returned so the editor stays open.
      if (!validName) {
        success = validName;
        MessageDialog.error(Ide.getMainWindow(), cmessage, HCSArb.get("GENERIC_ERROR_TITLE"), null);
        cellTextField.setText(aliasdef);
        return success;
      } 
      // uppercase the name unless it is quoted
      if (aliasnew != null && !aliasnew.isEmpty() && !UIStringUtils.isQuotedName(aliasnew)) {
        // Unquoted aliases are queued to be uppercased; the queued task runs after
        // super.stopCellEditing below has stored the typed text.
        updateNameToUppercase(aliasnew.toUpperCase(), row, DIMENSION_ALIAS_COLUMN);
      }
  
    }      
    // The base method stores getCellEditorValue in the table and ends editing.
    return super.stopCellEditing();
  }

    }
    /**
     *
     * @param name
     */
    protected void updateNameToUppercase(final String name, final int arow, final int acolumn) {
        // The Thread is only used as a Runnable: invokeLater runs its run method on the event
        // dispatch thread, which after a 100 millisecond pause writes the uppercased name if the
        // cell still holds it ignoring case, so a later edit is left alone.
        Thread upcaseThread = new Thread(){  
            public void run(){   
  
              try{       
                // The pause comes before the cell is read, and the interrupt is ignored, so the
                // check still happens afterwards.
                Thread.sleep(100);
                String aliasdef = (String)tableModel.getValueAt(arow, 
                                                                acolumn);          
                // Example: typed sales becomes SALES only if the cell still reads sales in any
                // case; a different alias stays.
                if(name != null && name.equalsIgnoreCase(aliasdef)){
                  tableModel.setValueAt(name, arow, acolumn);
                }
                    
              }catch (InterruptedException e){  
                    
              }
            }   
       };      
       // Run later on the event dispatch thread
       SwingUtilities.invokeLater(upcaseThread);        
    }  

    /**
     * 
     */
    private class ComboBoxRenderer extends JComboBox implements TableCellRenderer {

        /**
         * The custom UI gives the drop-down arrow a white background, so the combo looks like
         * plain text in a cell.
         */
        public ComboBoxRenderer() {
            super();
            //Remove the icon for a combobox drop down in a table cell
            this.setUI(new BasicComboBoxUI()
            {
                protected JButton createArrowButton() {
                    return new BasicArrowButton(BasicArrowButton.SOUTH,
                                                Color.white, Color.white,
                                                Color.black, Color.white);
                }
            });
        }

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row, int column) {

            // A null value leaves the previously shown item in place; otherwise the single item is
            // replaced by the value.
            if (value != null) {
                // Update the renderer's combo box before rendering
                this.removeAllItems();
                this.addItem(value);
            }

            // Colours follow the table's selection state because the same component instance is
            // reused for every cell.
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }

            // Return this default renderer
            return this;
        }
    }

/**
 * Name-column renderer: when a schema is set, shows an error icon and tooltip for names the schema
 * cannot find or marks invalid, and plain text otherwise.
 */
private class NameColumnCellRenderer extends DefaultTableCellRenderer {

  private JLabel label;

  public NameColumnCellRenderer() {
    super();
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus, int row,
                                                 int column) {

    Component cell =
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                          row, column);

    // check if dimension name is valid
    String dimensionname = (String)value;
    
    // Without a schema the base renderer output is returned unchanged, with no validity check.
    if (schema != null) {
      AttributeDimension dim = schema.findDimension(dimensionname);

      if (cell instanceof JLabel) {
        label = (JLabel)cell;
        label.setText((String)value);
        boolean valid = false;
        if (dim != null) {
          valid = dim.isValid();
        }
        // A missing dimension counts as invalid, the same as one whose isValid is false.
        if (!valid) {
          Icon icon = HCSNavigatorResource.getIcon("NAMECONFLICTERROR");
          label.setPreferredSize(new Dimension(5, 5));
          label.setIcon(icon);
          label.setIconTextGap(3);
          label.setToolTipText(HCSArb.format("AV_DIMENSIONS_PANEL_TOOLTIP",
                                             dimensionname));
        } else {
          // Icon and tooltip are cleared for valid names because the renderer component is shared,
          // so a previous error icon must not carry over.
          int width = getFontMetrics(getFont()).stringWidth(dimensionname);
          int height = getFontMetrics(getFont()).stringWidth(dimensionname);
          label.setPreferredSize(new Dimension(width, height));
          label.setToolTipText(null);
          label.setIcon(null);
        }

      }
    }
    return cell;
  }
}

  /**
   * Every type other than CLOB or BLOB, compared ignoring case, is accepted as a fact-key column.
   */
  public boolean isColumnValidDataType(String columnDataType) {
    return !(columnDataType.equalsIgnoreCase(CLOB_TYPE) ||
             columnDataType.equalsIgnoreCase(BLOB_TYPE)) ;
  }
  
  private static String getQuotedIdentifier(String identifier)
  {
    
    // Names with no dot that are all uppercase stay as they are; others are wrapped in double
    // quotes, so SALES stays SALES and Sales becomes "Sales".
    if( identifier.indexOf(".") == -1 && identifier.toUpperCase().equals(identifier) ) {
      return identifier;
    } else {
      return "\"" + identifier + "\"";
    }
  }
  
    /**
     * Same lookup as the fact-key renderer: the Column of the first entry whose identifier matches
     * exactly, or null; sourceColumns must have been built by setMapTableColumns first.
     */
    public Column getColumn(String identifier) {
        for (ColumnIdentifier cds : sourceColumns) {
            if (cds.getIdentifier().equals(identifier))
                return cds.getColumn();
        }
        return null;
    }
}
