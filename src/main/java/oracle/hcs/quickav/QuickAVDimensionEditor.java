/*
 * Swing editor panel for a list of attribute dimensions, with an upper table from the superclass
 * holding one row per dimension and a lower levels table showing the levels of the dimension
 * chosen above. The constructor needs initTableModel to have set model, and layoutComponents to
 * have built dimLevelsTable, by the time super(...) returns, because it attaches listeners to both
 * right away. An edit in DimensionsTableModel changes the AttributeDimension in place, tells the
 * shared QuickAVDataTableHelper, and fires a row event. The model listener handles that event by
 * building a fresh DimLevelTableModel, as a mouse click does. Level type edits go straight to the
 * matching DimensionLevel.
 */
package oracle.hcs.quickav;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

public class QuickAVDimensionEditor extends QuickAVMetadataObjectEditorPanel {
  private DimensionsTableModel model;

  /**
   * Index of the dimension type column in DimensionsTableModel, which holds the same value there;
   * it gets the combo editor and is also returned by getComboBoxIndexColumn.
   */
  private final static int DIMENSION_TYPE_COL = 4;
  /**
   * Matches LEVEL_TYPE in DimLevelTableModel, the only levels column given an editor or editable
   * renderer.
   */
  private final static int DIMENSION_LEVEL_TYPE_COL = 3;

  /**
   * Stored dimension type values; getTranslationsList pairs each with its localized label, so the
   * type cell can show the label while the dimension keeps this value.
   */
  private final static String DIMENSION_TYPE_STD = "STANDARD";
  private final static String DIMENSION_TYPE_TIME = "TIME";

  private HCSSchema schema;

  private GenericTable dimLevelsTable;
  private DimLevelTableModel levelsModel;
  /**
   * Internal names of objects already in the database, looked up by nameExists.
   */
  private List<String> existingObjects;

  public QuickAVDimensionEditor(List<AttributeDimension> dimensions, QuickAVDataTableHelper quickAVDataTableHelper,
                                DBObjectProvider prov, HCSSchema schema, List<String> existingObjects) {
    super(dimensions, quickAVDataTableHelper, prov);
    this.schema = schema;
    this.existingObjects = existingObjects;
    final GenericTable dimensionsTable = getMetadataObjectsTable();
    dimensionsTable.getColumnModel().getColumn(DIMENSION_TYPE_COL).setCellEditor(new DimTypeCellEditor(quickAVDataTableHelper));
    // Standard JTable client property that stops the current edit when the table loses focus, so a
    // half-typed value is not left uncommitted.
    dimensionsTable.putClientProperty("terminateEditOnFocusLost", true);
    model.addTableModelListener(new TableModelListener() {
        public void tableChanged(TableModelEvent e) {
          // A last row of Integer.MAX_VALUE marks a whole-table change, such as the one
          // fireTableDataChanged sends from setDimensions, which names no row, so the selected row
          // is used. A single-cell edit at row 2 names row 2 directly.
          int row = e.getLastRow() == Integer.MAX_VALUE ? dimensionsTable.getSelectedRowInModel() : e.getFirstRow();
          List<AttributeDimension> dimensions = (List<AttributeDimension>)getMetadataObjectList();
          // The bounds check skips the refresh when nothing is selected (-1) or the row is beyond
          // the current list.
          if (dimensions != null && row >= 0 && row < dimensions.size()) {
            AttributeDimension curDim = dimensions.get(row);
            dimLevelsTable.setModel(new DimLevelTableModel(curDim));
            // Reapplied after every setModel call so the level type column keeps its combo editor
            // and renderer with the new model.
            setLevelsTableEditorAndRenderer();
          }
        }
    });
    dimensionsTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        int selRowModelIndex = dimensionsTable.getSelectedRowInModel();
        List<AttributeDimension> dimensions = (List<AttributeDimension>)getMetadataObjectList();
        // Unlike the model listener, this path checks only for a negative index and not the list
        // size.
        if (dimensions != null && selRowModelIndex >= 0) {
          AttributeDimension curDim = dimensions.get(selRowModelIndex);
          dimLevelsTable.setModel(new DimLevelTableModel(curDim));
          setLevelsTableEditorAndRenderer();
        }
      }
    });
  }

  @Override
  public boolean commitCellEdit() {
    // Both tables may be editing at once; when the levels table is, its stopCellEditing result
    // replaces the superclass result.
    boolean retVal = super.commitCellEdit();
    if (dimLevelsTable.isEditing()) {
      retVal = dimLevelsTable.getCellEditor().stopCellEditing();
    }
    return retVal;
  }

  protected void layoutComponents(){
    super.layoutComponents();
    // A null dimension gives a row count of zero, so the levels table starts empty until a
    // dimension row is chosen.
    levelsModel = new DimLevelTableModel(null);
    dimLevelsTable = new GenericTable(levelsModel);
    setLevelsTableEditorAndRenderer();

    ComponentWithTitlebar dimLevelsCwt = new ComponentWithTitlebar();
    dimLevelsCwt.setComponent(new JScrollPane(dimLevelsTable));
    dimLevelsCwt.setLabel(new JLabel(HCSArb.getString("QUICK_AV_LEVELS")));

    // Placed at grid row 1 with weight 0.5 in both directions and BOTH fill, so the levels pane
    // stretches with the panel.
    add(new JScrollPane(dimLevelsCwt), new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
                                                              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                              new Insets(5, 5, 5, 5), 0, 0));
  }

  private void setLevelsTableEditorAndRenderer() {
    dimLevelsTable.getColumnModel().getColumn(DIMENSION_LEVEL_TYPE_COL).setCellEditor(new DimLevelTypeCellEditor(getQuickAVTableDataHelper()));
    Set<Integer> editColumns = new HashSet<Integer>();
    editColumns.add(DIMENSION_LEVEL_TYPE_COL);
    // The renderer is told that only column 3 is editable, matching the column that has the combo
    // editor.
    QuickAVEditableCellRenderer lookupRenderer = new QuickAVEditableCellRenderer(editColumns);
    dimLevelsTable.getColumnModel().getColumn(DIMENSION_LEVEL_TYPE_COL).setCellRenderer(lookupRenderer);
  }

  @Override
  protected void refreshTableModel(Object metadataObjects) {
     // The passed argument is not used; the list is read again from getMetadataObjectList and
     // setDimensions fires a whole-table change.
     List<AttributeDimension> attrDims = (List<AttributeDimension>)getMetadataObjectList();
     model.setDimensions(attrDims);
  }

  @Override
  protected TableModel initTableModel() {
    List<AttributeDimension> attrDims = (List<AttributeDimension>)getMetadataObjectList();
    model = new DimensionsTableModel(attrDims);
    return model;
  }

  @Override
  protected int getComboBoxIndexColumn() {
    return DIMENSION_TYPE_COL;
  }

  @Override
  protected String getMetadataObjectType() {
    return "ATTRIBUTE DIMENSION";
  }

  @Override
  protected List<ComboTranslationPairs> getTranslationsList() {
    List<ComboTranslationPairs> retList = new ArrayList<ComboTranslationPairs>();
    retList.add(new ComboTranslationPairs(HCSArb.getString("DIMENSION_TYPE_STANDARD"), DIMENSION_TYPE_STD));
    retList.add(new ComboTranslationPairs(HCSArb.getString("DIMENSION_TYPE_TIME"), DIMENSION_TYPE_TIME));
    return retList;
  }

  @Override
  protected String getDuplicateNameErrorMessage(String aliasValue) {
    return HCSArb.format("ATTRIBUTE_DIMENSION_ERROR_DUPLICATE_DIMENSION_NAME", aliasValue);
  }

  protected boolean isDuplicatedName(String newName, int modelRow) {
    // Any dimension already in the schema with this name counts as a duplicate, whatever the row,
    // since modelRow is not consulted.
    return schema.findDimension(newName) != null;
  }
  /**
   * Check whether the name exists to an object in database
   */
  protected boolean nameExists(String dimensionName) {
    // The display name is turned into its internal form before the lookup, because existingObjects
    // holds internal names.
    return existingObjects.contains(prov.getInternalName(dimensionName));
  }

  /**
   * Table model over the dimension list, one row per AttributeDimension. Names are shown in
   * external form and stored in internal form through prov.
   */
  private class DimensionsTableModel extends AbstractTableModel {
    private final int SOURCE_COLUMN_COL = 0;
    private final int DATA_TYPE_COL = 1;
    private final int NAME_COLUMN = 2;
    private final int DIMENSION_ALIAS_COL = 3;
    private final int DIMENSION_TYPE_COL = 4;
    private final String[] columns =
    {
      HCSArb.getString("QUICK_AV_DIALOG_TABLE_SOURCE_COLUMN"),
      HCSArb.getString("QUICK_AV_DIALOG_TABLE_DATA_TYPE_COLUMN"),
      HCSArb.getString("QUICK_AV_MEASURE_EDITOR_NAME_COL"),
      HCSArb.getString("QUICK_AV_DIMENSION_EDITOR_DIM_ALIAS_COL"),
      HCSArb.getString("QUICK_AV_DIMENSION_EDITOR_DIM_TYPE_COL")
    };

    private List<AttributeDimension> dimensions;

    public DimensionsTableModel(List<AttributeDimension> dimensions) {
      this.dimensions = dimensions;
    }

    public void setDimensions(List<AttributeDimension> dimensions) {
      this.dimensions = dimensions;
      fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
      return dimensions != null ? dimensions.size() : 0;
    }

    @Override
    public int getColumnCount() {
      return columns.length;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      // Alias is always editable and source column and data type never are. Name and type are
      // editable only while the schema has no dimension with this row's name.
      if (columnIndex == DIMENSION_ALIAS_COL) {
        return true;
      }
      else if (columnIndex == SOURCE_COLUMN_COL || columnIndex == DATA_TYPE_COL) {
        return false;
      }
      else {
        AttributeDimension curDim = dimensions.get(rowIndex);
        return schema.findDimension(curDim.getName()) == null;
      }
    }

    @Override
    public String getColumnName(int column) {
      return columns[column];
    }

    @Override
    public Object getValueAt(int row, int column) {

      Object obj = null;

      AttributeDimension curDim = dimensions.get(row);
      if (curDim != null) {

        switch (column) {

          case SOURCE_COLUMN_COL:
            // The source view name is stored as a property and shown in external form.
            obj = prov.getExternalName((String)curDim.getProperty("VIEW_NAME"));
            break;

          case DATA_TYPE_COL:
           obj = curDim.getProperty("DATA_TYPE_KEY");
            break;

          case NAME_COLUMN:
            obj = prov.getExternalName(curDim.getName());
            break;

          case DIMENSION_ALIAS_COL:
            String externalDimensionName = prov.getExternalName(curDim.getName());
            // When the alias lookup yields null, the dimension's own external name is shown, so
            // the alias cell is not left blank.
            obj = prov.getExternalName((String)curDim.getProperty("dimensionAlias"));
            if(obj == null) {
              obj = externalDimensionName;
            }
            break;

          case DIMENSION_TYPE_COL:
            // The stored type is mapped back to its localized label so it matches an entry in the
            // type combo.
            obj = getTranslationKey(curDim.getDimensionType());
            break;

          default:
            obj = null;
        }

        if (obj != null) {
          return obj;
        }
      }
      return null;
    }
    @Override
    public void setValueAt(Object object, int i, int j) {
      AttributeDimension curDim = dimensions.get(i);
      if (curDim != null)
      {
         switch (j)
          {
            case NAME_COLUMN:
              String newDimName = prov.getInternalName((String)object);
             
              // The hierarchy is looked up while the dimension still has its old name, since
              // findHierarchyForDimension matches on curDim.getName(); renaming the dimension
              // first would lose the match.
              Hierarchy curHier = findHierarchyForDimension(curDim);
              if (curHier != null) 
              {
                // The hierarchy gets a new name generated from the new dimension name and the
                // schema, and its dimension reference follows the rename.
                String newHierName = QuickAVDimensionGenerator.generateNameForHierarchy(newDimName, schema); 
                curHier.setName(newHierName);
                curHier.setDimensionName(newDimName);                
              }

              curDim.setName(newDimName);  
              break;

            case DIMENSION_TYPE_COL:
              // The editor supplies the display label; getTranslationValue turns it into the
              // stored type value.
              String dimensionType = (String)object; 

              curDim.setDimensionType(getTranslationValue(dimensionType));
              // switching to a time dimension clears any previously set level types
              if(dimensionType.equalsIgnoreCase(DIMENSION_TYPE_TIME))
              {
                DimensionLevel[] dimensionLevels = curDim.getLevels();
                for(DimensionLevel level:dimensionLevels)
                  level.setLevelType(null);
              }
              break;

            case DIMENSION_ALIAS_COL:
              String internalDimName = prov.getInternalName((String)object);
              curDim.setProperty("dimensionAlias",internalDimName);
              break;

            default:
              break;
            }
            // Runs for every column, including ones not handled above. The fired event names row
            // i, so the model listener rebuilds the levels table for this dimension.
            getQuickAVTableDataHelper().quickAVMetadataChanged();
            fireTableChanged(new TableModelEvent(this, i, j));
         }
    }

    /**
     * Returns the first hierarchy whose dimension name equals the dimension's name ignoring case,
     * or null when there is none or the collection is null.
     */
    private Hierarchy findHierarchyForDimension(AttributeDimension dim) {

      Collection<Hierarchy> models = getAllModelHierarchies();
      Hierarchy retVal = null;
      if (models != null)
      {
        for (Hierarchy curHier : models) {
          if (curHier.getDimensionName().equalsIgnoreCase(dim.getName())) {
            retVal = curHier;
            break;
          }
        }
      }
      return retVal;
    }
  }

  /**
   * Read-mostly model over the levels of one dimension, or of none when dimension is null.
   */
  private class DimLevelTableModel extends AbstractTableModel {

    private final int LEVEL_NAME = 0;
    private final int LEVEL_CAPTION = 1;
    private final int LEVEL_DESCRIPTION = 2;
    private final int LEVEL_TYPE = 3;

    private final String[] columns =
    {
      HCSArb.getString("QUICK_AV_LEVEL_NAME"),
      HCSArb.getString("QUICK_AV_LEVEL_CAPTION"),
      HCSArb.getString("QUICK_AV_LEVEL_DESCRIPTION"),
      HCSArb.getString("QUICK_AV_LEVEL_TYPE")
    };

    private AttributeDimension dimension;

    public DimLevelTableModel(AttributeDimension dimension) {
      this.dimension = dimension;
    }

    @Override
    public int getRowCount() {
      int retVal = 0;
      if (dimension != null) {
        retVal = dimension.getLevels().length;
      }
      return retVal;
    }

    @Override
    public String getColumnName(int column)
    {
      return columns[column];
    }

    @Override
    public int getColumnCount()
    {
      return columns.length;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      if (dimension != null) {
        // Level types can be set only on time dimensions that are not yet in the schema; every
        // other cell is read-only.
        return (column == LEVEL_TYPE) &&
          schema.findDimension(dimension.getName()) == null && dimension.isTime();
      }
      return false;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      if (dimension == null || dimension.getLevels().length == 0) {
        return null;
      }
      else
      {
        DimensionLevel curDimLevel = dimension.getLevels()[row];
        switch (column) {
        case LEVEL_NAME:
          return prov.getExternalName(curDimLevel.getName());
        case LEVEL_CAPTION:
          return curDimLevel.getCaption();
        case LEVEL_DESCRIPTION:
          return curDimLevel.getDescription();
        case LEVEL_TYPE:
          // A null or empty level type is shown as STANDARD, so a level whose type was cleared
          // shows STANDARD.
          if(curDimLevel.getLevelType() != null && !curDimLevel.getLevelType().isEmpty())
            return curDimLevel.getLevelType();
          return DIMENSION_TYPE_STD;
        default:
          return null;
        }
      }
    }

    public void setValueAt(Object object, int row, int column) {
      if (dimension != null) {
        if(column == LEVEL_TYPE)
        {
          // The level is found by reading back its displayed name and converting it to internal
          // form, not by row index.
          String levelNameValue = (String)getValueAt(row, LEVEL_NAME);
          String internalName = prov.getInternalName(levelNameValue);
          DimensionLevel dimLevel = dimension.findLevel(internalName);
          if (dimLevel != null) {
              dimLevel.setLevelType((String)object);
              // No table event is fired here; the new type shows on the next repaint through
              // getValueAt.
              getQuickAVTableDataHelper().quickAVMetadataChanged();
          }
        }
      }
    }
  }

  private class DimTypeCellEditor extends QuickAVTableCellEditor
  {
    public DimTypeCellEditor(QuickAVDataTableHelper quickAVDataTableHelper)
    {
      super(quickAVDataTableHelper);
    }

    @Override
    protected void populateComboBoxModel(DefaultComboBoxModel modelCombo)
    {
      // Labels are added in the same order and with the same keys as getTranslationsList, so each
      // choice maps to a stored type.
      modelCombo.addElement(HCSArb.getString("DIMENSION_TYPE_STANDARD"));
      modelCombo.addElement(HCSArb.getString("DIMENSION_TYPE_TIME"));
    }
  }

    private class DimLevelTypeCellEditor extends QuickAVTableCellEditor
  {
    public DimLevelTypeCellEditor(QuickAVDataTableHelper quickAVDataTableHelper)
    {
      super(quickAVDataTableHelper);
    }

    @Override
    protected void populateComboBoxModel(DefaultComboBoxModel modelCombo)
    {
      // Fixed set of time level types offered in the level type combo; the chosen string is stored
      // as the level type unchanged.
      String[] values = {"SECONDS", "MINUTES", "HOURS", "DAYS", "WEEKS", "MONTHS", "QUARTERS", "HALF_YEARS", "YEARS"};
      for(String value: values)
      {
        modelCombo.addElement(value);  
      }
    }
  }

}
