/*
 * Edits the level tuple of one cache level group as a two-column table, with one row per
 * dimension.hierarchy alias and its chosen level. initializePanel must run after construction: it
 * collects every alias from the analytic view, installs combo-box editors for both columns and
 * loads rows by splitting each tuple item. Each edit committed through the editors' normal stop
 * path, and each add or remove, rebuilds the whole tuple from the table as "alias.level" strings,
 * stores it on the level group node and passes the node to the cache controller. The
 * isInitializing and isAdding flags hold back those writes and level resets while the panel itself
 * is changing the table or a combo model.
 */
package oracle.hcs.av.panels.cache;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheLevelGroupNode;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class AVLevelGroupEditorCachePanel 
extends JPanel
{
  private DBObjectProvider prov;
  private AnalyticView analyticView;
  /**
   * Node whose level tuple this panel reads at initialization and overwrites on every change.
   */
  private AVCacheLevelGroupNode levelGroupNode;
  private AVCacheController cacheController;

  private DefaultTableModel levelGroupTableModel;
  private JTable levelGroupTable;
  private JButton addButton;
  private JButton removeButton;
  private ComponentWithTitlebar<JScrollPane> levelGroupTableContainer;

  /**
   * Every alias in the view, kept whole so each alias edit can rebuild a filtered combo list from
   * it; its size also caps the row count.
   */
  private List<String> allDimensionHierarchyAliases = new ArrayList<String>();
  private JComboBox<String> dimensionHierarchyAliasComboBox;
  private DefaultComboBoxModel<String> dimensionHierarchyAliasComboBoxModel;

  private JComboBox<String> levelComboBox;
  private DefaultComboBoxModel<String> levelComboBoxModel;

  private ButtonGroup levelGroupProcessingOption;

  /**
   * Model column indexes; stopCellEditing maps view columns back to these through getModelIndex.
   */
  private static final int DIMENSION_HIERARCHY_ALIAS_COLUMN = 0;
  private static final int LEVEL_COLUMN = 1;
  
  /**
   * True only inside processAdd, so the alias editor's stop handler does not reset the level of a
   * row while it is being added.
   */
  private boolean isAdding;
  /**
   * While true, updateNodeModel returns at once and the alias editor's stop handler only commits,
   * so the panel's own table and combo-model changes are not written back to the node.
   */
  private boolean isInitializing;

  public AVLevelGroupEditorCachePanel()
  {
    super();
    layoutComponents();
  }
  
  /**
   * Expects the table built by layoutComponents; new combo boxes and cell editors are installed on
   * every call, and tuple rows are appended to the table model.
   */
  protected void initializePanel(AnalyticView analyticView, AVCacheLevelGroupNode levelGroupNode, AVCacheController cacheController, DBObjectProvider prov)
  {
    this.analyticView = analyticView;
    this.levelGroupNode = levelGroupNode;
    this.cacheController = cacheController;
    this.prov = prov;
    
    // Held true for the whole load so that any updateNodeModel call reached meanwhile returns
    // without touching the node.
    this.isInitializing = true;

    allDimensionHierarchyAliases.clear();

    TableColumn dimensionHierarchyAliasColumn = levelGroupTable.getColumnModel().getColumn(DIMENSION_HIERARCHY_ALIAS_COLUMN);
    dimensionHierarchyAliasComboBoxModel = new DefaultComboBoxModel<String>();
    for (final AVDimensionality dim : analyticView.getDimensions())
    {
      // Aliases use the provider's external names joined with a dot, e.g. a dimension SALES with
      // hierarchy TIME gives "SALES.TIME".
      String dimensionName = prov.getExternalName(dim.getDimensionAlias());
      for (AVHierarchy hier : dim.getHierarchies())
      {
        String hierName = prov.getExternalName(hier.getHierarchyAlias());
        dimensionHierarchyAliasComboBoxModel.addElement(dimensionName + "." + hierName);
        allDimensionHierarchyAliases.add(dimensionName + "." + hierName);
      }
    }
    dimensionHierarchyAliasComboBox = new JComboBox<String>(dimensionHierarchyAliasComboBoxModel);
    dimensionHierarchyAliasColumn.setCellEditor(new DimensionHierarchyAliasCellEditor(dimensionHierarchyAliasComboBox));
    
    TableColumn levelColumn = levelGroupTable.getColumnModel().getColumn(LEVEL_COLUMN);
    levelComboBoxModel = new DefaultComboBoxModel<String>();
    levelComboBox = new JComboBox<String>(levelComboBoxModel);
    levelColumn.setCellEditor(new LevelCellEditor(levelComboBox));

    // rowNumber counts loaded items so the first row is selected only when the tuple was
    // non-empty.
    int rowNumber = 0;
    for (String levelTupleItem : levelGroupNode.getLevelTuple())
    {
      String dimensionHierarchy = AVCacheLevelGroupNode.getDimensionHierarchyAlias(levelTupleItem);
      String levelName = AVCacheLevelGroupNode.getLevelName(levelTupleItem);
      levelGroupTableModel.addRow(new Object[] {dimensionHierarchy, levelName});
      rowNumber++;
    }
    if (rowNumber > 0)
    {
      levelGroupTable.setRowSelectionInterval(0, 0);
    }
    updateAddAndRemoveButtonsEnabled();
    
    this.isInitializing = false;

  }

  /**
   * Commits any value in progress in either column through stopCellEditing2, which skips the node
   * update the normal stop path performs. Editors are matched by model index, so moved columns
   * still reach the right editor.
   */
  public void stopCellEditing()
  {
    if (levelGroupTable != null)
    {
      for (int i = 0; i < levelGroupTable.getColumnCount(); i++)
      {
        TableColumn column = levelGroupTable.getColumnModel().getColumn(i);
        int columnIndex = column.getModelIndex();
        
        if (columnIndex == DIMENSION_HIERARCHY_ALIAS_COLUMN)
        {
          DimensionHierarchyAliasCellEditor editor = (DimensionHierarchyAliasCellEditor)column.getCellEditor();
          editor.stopCellEditing2();
        }
        else if (columnIndex == LEVEL_COLUMN)
        {
          LevelCellEditor editor = (LevelCellEditor)column.getCellEditor();
          editor.stopCellEditing2();
        }
      }
    }
  }

  /**
   * Ends editing, then detaches the titled table container; the field is nulled so a repeat call
   * skips the removal.
   */
  public void removeUI()
  {
    stopCellEditing();
    if (levelGroupTableContainer != null)
    {
      remove(levelGroupTableContainer);
      levelGroupTableContainer = null;
    }
  }
  
  /**
   * Remove stays disabled at one row or fewer, so a tuple keeps at least one item. Add is disabled
   * once rows equal aliases, since the alias editor offers each alias to one row only; e.g. three
   * aliases and three rows turn add off.
   */
  private void updateAddAndRemoveButtonsEnabled()
  {
    if (levelGroupTable.getRowCount() > 1)
    {
      removeButton.setEnabled(true);
    }
    else
    {
      removeButton.setEnabled(false);
    }
    if (levelGroupTable.getRowCount() == allDimensionHierarchyAliases.size())
    {
      addButton.setEnabled(false);
    }
    else
    {
      addButton.setEnabled(true);
    }
  }
  
  /**
   * Rebuilds the whole tuple from the table in row order and replaces the node's tuple before
   * notifying the controller. A row with both cells empty yields just "." (length 1), and the
   * method then returns without changing the node at all.
   */
  private void updateNodeModel()
  {
    if (isInitializing)
    {
      return;
    }
    List<String> modelList = new ArrayList<String>();
    for (int i = 0; i < levelGroupTable.getRowCount(); i++)
    {
      String dimensionHierarchy = (String)levelGroupTableModel.getValueAt(i, DIMENSION_HIERARCHY_ALIAS_COLUMN);
      String levelName = (String)levelGroupTableModel.getValueAt(i, LEVEL_COLUMN);
      String levelTuple = dimensionHierarchy + "." + levelName;
      if (levelTuple.length() < 2)
      {
        return;
      }
      modelList.add(levelTuple);
    }
    levelGroupNode.setLevelTuple(modelList);
    cacheController.update(levelGroupNode);

  }
  

  /**
   * The new row takes the alias and level the node reports as next available; it is selected and
   * the buttons refreshed before the node receives the longer tuple.
   */
  public void processAdd()
  {
    isAdding = true;
    
    String nextAvailableDimensionHierarchyAlias = levelGroupNode.getNextAvailableDimensionHierarchyAlias();
    String nextAvailableLevelName = levelGroupNode.getNextAvailableLevelName();
    levelGroupTableModel.addRow(new Object[] {nextAvailableDimensionHierarchyAlias, nextAvailableLevelName});
    
    int rowNumber = levelGroupTableModel.getRowCount() - 1;
    levelGroupTable.setRowSelectionInterval(rowNumber, rowNumber);
    updateAddAndRemoveButtonsEnabled();
    
    isAdding = false;
    
    updateNodeModel();
  }
  
  /**
   * Does nothing without a selection. After removal the same index stays selected, or the new last
   * row when the removed one was last; e.g. removing index 2 of three rows leaves indexes 0 to 1
   * and selects 1.
   */
  public void processRemove()
  {
    int selectedRow = levelGroupTable.getSelectedRow();
    if (selectedRow > -1)
    {
      // Any open editor is committed without a node update before its row disappears; the node is
      // then written once, after the removal.
      stopCellEditing();
      levelGroupTableModel.removeRow(selectedRow);
      updateNodeModel();
      if (levelGroupTable.getRowCount() > 0)
      {
        int lastRowIndex = levelGroupTable.getRowCount() - 1;
        if (selectedRow > lastRowIndex)
        {
          levelGroupTable.setRowSelectionInterval(lastRowIndex, lastRowIndex);
        }
        else
        {
          levelGroupTable.setRowSelectionInterval(selectedRow, selectedRow);
        }
      }
      updateAddAndRemoveButtonsEnabled();      
    }
  }


  /**
   * Builds the widgets once, from the constructor; column headers and tooltips come from HCSArb
   * resource strings.
   */
  protected void layoutComponents()
  {
    this.levelGroupTableModel = new DefaultTableModel();
    this.levelGroupTableModel.setColumnIdentifiers(new String[] {HCSArb.getString("AV_LEVEL_GROUP_EDITOR_DIM_AND_HIER_ALIAS_LABEL"),
                                                                 HCSArb.getString("AV_LEVEL_GROUP_EDITOR_LEVEL_LABEL")});
    this.levelGroupTable = new JTable(levelGroupTableModel);
    this.levelGroupTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    ControlBar cb = new ControlBar();

    addButton = new JButton(OracleIcons.getIcon("add.png"));
    addButton.setToolTipText(HCSArb.getString("AV_CACHE_LEVEL_GROUP_ADD_BUTTON_TOOLTIP"));
    addButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(final ActionEvent e)
        {
          processAdd();
        }
      });

    removeButton = new JButton(OracleIcons.getIcon("delete.png"));
    removeButton.setToolTipText(HCSArb.getString("AV_CACHE_LEVEL_GROUP_REMOVE_BUTTON_TOOLTIP"));
    // Starts disabled because the table is empty until initializePanel loads rows.
    removeButton.setEnabled(false);
    removeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(final ActionEvent e)
      {
        processRemove();
      }
    });

    cb.add(addButton);
    cb.add(Box.createRigidArea(new Dimension(5, 16)));
    cb.add(removeButton);
    
    levelGroupTableContainer = new ComponentWithTitlebar<JScrollPane>();
    levelGroupTableContainer.setLabel(new JLabel(HCSArb.getString("AV_LEVEL_GROUP_EDITOR_LEVEL_TUPLE_DETAILS_LABEL")));
    levelGroupTableContainer.setControlBar(cb);

    JScrollPane scroll = new JScrollPane(levelGroupTable);
    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

    levelGroupTableContainer.setComponent(scroll);

    this.setLayout(new GridBagLayout());

    int rowCount = 0;
    // ++rowCount places the container at grid row 1, spanning three columns and taking all spare
    // space in both directions.
    add(levelGroupTableContainer, new GridBagConstraints(0, ++rowCount, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 0, 2), 0, 0));

  }
  
  /**
   * Alias column editor: it limits the choices to aliases not used by other rows and, when the
   * alias changes, resets that row's level to the first level of the new alias.
   */
  private class DimensionHierarchyAliasCellEditor 
  extends DefaultCellEditor
  {
    /**
     * Row, column and alias captured when editing starts, read back by stopCellEditing.
     */
    int row;
    int column;
    String originalDimensionAlias;

    public DimensionHierarchyAliasCellEditor(JComboBox ocb)
    {
      super(ocb);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      this.row = row;
      this.column = column;
      // The original value is read from the table model before the combo list is rebuilt, so the
      // stop handler can tell whether a different alias was picked.
      originalDimensionAlias = (String)levelGroupTableModel.getValueAt(row, DIMENSION_HIERARCHY_ALIAS_COLUMN);
      JComboBox ocb = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
      List<String> currentlySelectedAliases = new ArrayList<String>();
      for (int i = 0; i < levelGroupTable.getRowCount(); i++)
      {
        if (i != row)
        {
          currentlySelectedAliases.add((String)levelGroupTableModel.getValueAt(i, 0));
        }
      }
      // Emptying and refilling the combo model can make the combo box fire action events, which
      // DefaultCellEditor routes to stopCellEditing; the flag makes that override skip its work.
      // Example: with aliases A.X, A.Y, B.Z and rows A.X and B.Z, editing row 0 offers A.X and
      // A.Y.
      isInitializing = true;
      dimensionHierarchyAliasComboBoxModel.removeAllElements();
      for (String dimHierAlias : allDimensionHierarchyAliases)
      {
        if (!currentlySelectedAliases.contains(dimHierAlias))
        {
          dimensionHierarchyAliasComboBoxModel.addElement(dimHierAlias);
        }
      }      
      isInitializing = false;
      ocb.setSelectedItem(originalDimensionAlias);
      return ocb;
    }

    @Override
    public boolean stopCellEditing()
    {
      if (!isInitializing)
      {
        // This is still the table's old value, since super.stopCellEditing below has not committed
        // the combo choice yet; it only guards against an empty row.
        String newDimensionAlias = (String)levelGroupTableModel.getValueAt(row, DIMENSION_HIERARCHY_ALIAS_COLUMN);
        if (newDimensionAlias != null && !newDimensionAlias.isEmpty())
        {
          if (!isAdding)
          {
            String selectedDimensionAlias = (String)dimensionHierarchyAliasComboBox.getSelectedItem();
            if (selectedDimensionAlias != null && !selectedDimensionAlias.isEmpty())
            {
              // Only a different alias, compared ignoring case, replaces the level: the level
              // combo is refilled from the node for the new alias and its first entry is written
              // straight into the level cell.
              if (!selectedDimensionAlias.equalsIgnoreCase(originalDimensionAlias))
              {
                List<String> levelNames = levelGroupNode.getLevelNames(selectedDimensionAlias);
                levelComboBoxModel.removeAllElements();
                for (String levelName : levelNames)
                {
                  levelComboBoxModel.addElement(levelName);
                }
                levelComboBox.setSelectedIndex(0);
                String selectedItem = (String)levelComboBox.getSelectedItem();
                levelGroupTableModel.setValueAt(selectedItem, row, LEVEL_COLUMN);
              }
            }
          }
        }
      }
      // The alias reaches the table model here, so the node update has to follow it.
      boolean b = super.stopCellEditing();
      if (!isInitializing)
      {
        updateNodeModel();
      }
      return b;
    }
    
    // Stops editing without updating the node model
    public boolean stopCellEditing2()
    {
      return super.stopCellEditing();
    }

  }

  /**
   * Level column editor: it offers only the levels the node lists for the row's current alias.
   */
  private class LevelCellEditor 
  extends DefaultCellEditor
  {
    public LevelCellEditor(JComboBox ocb)
    {
      super(ocb);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
      JComboBox ocb = (JComboBox)super.getTableCellEditorComponent(table, value, isSelected, row, column);
      String dimensionAlias = (String)levelGroupTableModel.getValueAt(row, DIMENSION_HIERARCHY_ALIAS_COLUMN);
      String selectedLevel = (String)levelGroupTableModel.getValueAt(row, LEVEL_COLUMN);
      boolean match = false;
      List<String> levelNames = levelGroupNode.getLevelNames(dimensionAlias);
      levelComboBoxModel.removeAllElements();
      for (String levelName : levelNames)
      {
        levelComboBoxModel.addElement(levelName);
        // The match ignores case; when the stored level is not among the names, the first name is
        // selected instead, so opening the editor can change the value.
        if (selectedLevel.equalsIgnoreCase(levelName))
        {
          match = true;
        }
      }
      if (match)
      {
        levelComboBox.setSelectedItem(selectedLevel);
      }
      else
      {
        levelComboBox.setSelectedIndex(0);
      }
      return ocb;
    }
    
    @Override
    public boolean stopCellEditing()
    {
      // Commits the chosen level to the table, then rewrites the node's tuple.
      boolean b = super.stopCellEditing();
      updateNodeModel();
      return b;
    }
    
    // Stops editing without updating the node model
    public boolean stopCellEditing2()
    {
      return super.stopCellEditing();
    }
  }

}
