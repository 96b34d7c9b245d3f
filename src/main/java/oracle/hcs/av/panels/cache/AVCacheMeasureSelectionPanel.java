/*
 * A Swing panel lists an analytic view's measures in a three-column table (checkbox, display name,
 * description) so the user can tick which ones belong to a cache measure group. The constructor
 * builds the layout, sets up the columns and fills the table, then clears every measure's selected
 * flag and re-ticks the rows whose names match the group's measures. Ticking a row goes through
 * tableChanged to updateMeasureTableModelFromCell, which sets the measure's selected flag, adjusts
 * the selectedRows counter, refreshes the header checkbox and notifies the registered listeners.
 * Typing in the filter field rebuilds the rows, and the rebuild resets both counters to the rows
 * left visible.
 */
package oracle.hcs.av.panels.cache;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheMeasureGroupNode;
import oracle.hcs.table.TableCheckBoxCellEditor;
import oracle.hcs.table.TableCheckBoxCellRenderer;
import oracle.hcs.util.CheckBoxHeader;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

/**
 * Panel for selecting the measures of an analytic view cache measure group.
 */
public class AVCacheMeasureSelectionPanel extends JPanel implements TableModelListener {

  // The schema context
  private DBObjectProvider prov;

  // Table with list of measures in schema
  private DefaultTableModel measureTableModel;
  private JTable measureTable;
  private JPanel measuresPanel;
  private JLabel topLabel;

  private SearchField measureFilterFld;

  private CheckBoxHeader checkBoxHeader;

  private AnalyticView av;

  private List<PropertyChangeListener> listeners;

  /**
   * These count the rows now in the table and how many of them are ticked. Each loadMeasureTable
   * resets them, and updateSelectAll reads them.
   */
  private int totalRows;
  private int selectedRows;

  private AVCacheMeasureGroupNode measureGroupNode;
  private static final int COL_SELECT = 0;
  private static final int COL_MEASURE_NAME = 1;

  public AVCacheMeasureSelectionPanel(AnalyticView av, AVCacheMeasureGroupNode measureGroupNode, DBObjectProvider prov) {
    this.av = av;
    this.measureGroupNode = measureGroupNode;
    this.prov = prov;

    measureTableModel = new DefaultTableModel() {
      @Override
      public boolean isCellEditable(int row, int column) {
        // Only the checkbox column can be edited, so the name and description cells stay as
        // loaded.
        return column == COL_SELECT;
      }
    };
    // The panel listens to its own model, which is how checkbox edits reach the measures.
    measureTableModel.addTableModelListener(this);
    listeners = new ArrayList<PropertyChangeListener>();


    // The order matters. layoutComponents creates measureTable and measureFilterFld, which the
    // next two calls use, and initTable creates checkBoxHeader, which loadMeasureTable uses
    // through updateSelectAll.
    layoutComponents();
    initTable();
    // Passing true loads every row unticked, whatever the measures' flags hold.
    loadMeasureTable(true);

    // check current values
    AVMeasure[] measures = av.getMeasures();
    // The cast needs every measure from the view to be an AVBaseMeasure.
    for (AVMeasure meas : measures) {
      ((AVBaseMeasure)meas).setSelected(false);
    }
    int checked = 0;
    // Each group measure ticks the first row whose name matches it, ignoring case. That setValueAt
    // fires tableChanged, which also sets the flag and counts the row.
    for (AVBaseMeasure measure : measureGroupNode.getMeasuresForSelectionPanel()) {
      String externalName = prov.getExternalName(measure.getName());
      for (int z = 0; z < measureTable.getRowCount(); z++) {
        if (((String)measureTable.getValueAt(z, 1)).equalsIgnoreCase(externalName)) {
          measureTable.setValueAt(Boolean.TRUE, z, COL_SELECT);
          measure.setSelected(true);
          checked++;
          break;
        }
      }  
    }
    // With an empty table, checked and the row count are both 0, so the header ends up ticked.
    if (checked == measureTable.getRowCount())
      checkBoxHeader.setSelected(true);
    else
      checkBoxHeader.setSelected(false);
  }
  
  /**
   * Each part is set to null once it is removed, so a second call does nothing.
   */
  public void removeUI() {
    if(topLabel != null) {
      remove(topLabel);
      topLabel = null;
    }

    if(measuresPanel != null) {
      remove(measuresPanel);
      measuresPanel = null;
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    listeners.add(l);
  }
  
  private void initTable() {
    // The columns are rebuilt from nothing. Their order must match COL_SELECT (0) and
    // COL_MEASURE_NAME (1).
    measureTableModel.setRowCount(0);
    measureTableModel.setColumnCount(0);
    measureTableModel.addColumn(HCSArb.get("MEASURE_SELECT_COLUMN"));
    measureTableModel.addColumn(HCSArb.get("MEASURE_MEASURE_NAME_COLUMN"));

    measureTableModel.addColumn(HCSArb.get("MEASURE_DESCRIPTION_COLUMN"));

    // The table builds its column model from the model's columns, so column 0 exists only after
    // the addColumn calls above.
    TableColumn tc = measureTable.getColumnModel().getColumn(COL_SELECT);
    tc.setCellEditor(new TableCheckBoxCellEditor());
    tc.setCellRenderer(new TableCheckBoxCellRenderer());
    checkBoxHeader = new CheckBoxHeader(measureTable);
    tc.setHeaderRenderer(checkBoxHeader);
    tc.setPreferredWidth(120);
  }

  private void loadMeasureTable(boolean checkAll) {
    String filterText = "";
    if (measureFilterFld.getText() != null) {
      filterText = measureFilterFld.getText();
      
      // Strip surrounding quotes from the filter text
 			if(filterText.startsWith("\""))
 			{
 				filterText = filterText.substring(1);
 			}
 			if(filterText.endsWith("\""))
 			{
 				filterText = filterText.substring(0, filterText.length()-1);
 			}
    }
    measureTableModel.setRowCount(0);
    totalRows = 0;
    selectedRows = 0;
    for (AVMeasure m : sortMeasures(av.getMeasures())) {
      String dispName = prov.getExternalName(m.getName());

      // If there is a filter, filter the name
      if (filterText.length()>0) {
        // If the internal name differs from the display name, the match uses the internal name and
        // ignores case. Otherwise the display name must contain the upper-cased filter as it
        // stands: the filter sal matches SALES but not Sales.
        boolean isIntName = false;
        String internalName = prov.getInternalName(m.getName());
        if (!dispName.equals(internalName)) {
          isIntName = true;
        }  
        boolean nameContains = false;
        if (isIntName) {
          nameContains = internalName.toUpperCase().contains(filterText.toUpperCase());
        }
        else {
          nameContains = dispName.contains(filterText.toUpperCase());
        }  
        if (!nameContains) {
          continue;
        }
      }

      // If checkAll is false, the measure's own flag is used, so a filtered reload keeps the
      // user's ticks.
      Boolean bool = Boolean.FALSE;
      if (!checkAll) {
        bool = m.isSelected();
      }
      measureTableModel.addRow(new Object[] { bool, dispName, m.getDescription() });
      // These counts cover only the rows that pass the filter.
      totalRows++;
      if (bool.booleanValue()) {
        selectedRows++;
      }
      
    }
    updateSelectAll();
  }
  
  public int getSelectedMeasuresCount() {
    return selectedRows;
  }

  public void tableChanged(TableModelEvent tme) {
    int firstRow = tme.getFirstRow();
    int column = tme.getColumn();

    // A first row of -1 marks a header or structure change, such as addColumn, and there is no
    // cell to sync. Row inserts and deletes are dropped by the UPDATE check below.
    if (firstRow == -1) {
      return;
    }

    if (tme.getSource() == measureTableModel && tme.getType() == TableModelEvent.UPDATE) {
      updateMeasureTableModelFromCell(firstRow, column);
    }
  }

  private void updateMeasureTableModelFromCell(int modelRow, int modelColumn) {
    switch (modelColumn) {
      case COL_SELECT:
        break;
      default:
        return;
    }

    // Update the selection state of the matching measure
    String tableTable = (String)measureTableModel.getValueAt(modelRow, COL_MEASURE_NAME);
    Boolean bool = (Boolean)measureTableModel.getValueAt(modelRow, modelColumn);
    for (AVMeasure m : av.getMeasures()) {
      if (prov.getExternalName(m.getName()).equals(tableTable)) {
        m.setSelected(bool);
        if(bool && selectedRows < totalRows) {
          selectedRows++;
        } else if(!bool && selectedRows > 0) {
          selectedRows--;
        }
        break;
      }
    }
    updateSelectAll();
    for(PropertyChangeListener l: listeners) {
      // The event's source is the table, its property name is the measure's display name, and its
      // old and new values are the previous and new tick state.
      l.propertyChange(new PropertyChangeEvent(measureTable, tableTable, !bool, bool));
    }
  }

  private void layoutComponents() {
    topLabel = new JLabel(HCSArb.getString("AV_CACHE_MEASURE_SELECTION_INSTRUCTIONS_LABEL"));
    topLabel.setName("topLabel");

    measureTable = new JTable(measureTableModel) {
      public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // The renderer's component is returned as it is.
        Component comp = super.prepareRenderer(renderer, row, column);
        return comp;
      }
    };

    measureTable.setName("measureTable");
    // With auto-resize off, the columns keep their preferred widths, such as 120 for the select
    // column, and the pane scrolls sideways.
    measureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    JLabel measureFilterLbl = new JLabel(HCSArb.get("MEASURE_FILTER"));
    measureFilterLbl.setName("measureFilterLabel");

    measureFilterFld = new SearchField(SearchField.Style.FILTER);
    measureFilterFld.setName("measureFilterFld");

    measuresPanel = new JPanel();    
    measuresPanel.setName("measuresPanel");

    JScrollPane sp = new JScrollPane();
    sp.setName("measureScrollPane");
    sp.getViewport().add(measureTable);
    
    measuresPanel.setLayout(new GridBagLayout());

    // Row 0 holds the filter label and field. In row 1 the scroll pane spans both columns and
    // takes all extra space.
    int rowOffset = 0;
    measuresPanel.add(measureFilterLbl, new GridBagConstraints(0, rowOffset, 1, 1, 0, 0,
                                                      GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                      new Insets(0, 5, 0, 5), 5, 0));
    measuresPanel.add(measureFilterFld, new GridBagConstraints(1, rowOffset, 1, 1, 1, 0,
                                                      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                      new Insets(0, 5, 0, 5), 5, 0));
    rowOffset++;
    

    measuresPanel.add(sp, new GridBagConstraints(0, rowOffset, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

    setLayout(new GridBagLayout());
    rowOffset = 0;
    add(topLabel, new GridBagConstraints(0, rowOffset, 2, 1, 1, 0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 5, 0));
    rowOffset++;
    add(measuresPanel, new GridBagConstraints(0, rowOffset, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

    measureFilterFld.addSearchListener(new SearchListener() {
      public void searchPerformed(SearchEvent event) {
        // Each search rebuilds the rows and keeps the existing selections.
        loadMeasureTable(false);
      }

      public void searchCategoryChanged(SearchEvent event) {
      }
    });
  }

  private void updateSelectAll() {
    // The header is ticked only when every visible row is ticked and there is at least one: 3 of 3
    // ticks it, while 2 of 3 or 0 of 0 clears it.
    if(selectedRows == totalRows && selectedRows>0) {
      checkBoxHeader.setSelected(true);
    } else if(selectedRows < totalRows) {
      checkBoxHeader.setSelected(false);
    } else if(selectedRows == 0) {
      checkBoxHeader.setSelected(false);
    }
    // The header is repainted at once, because the checkbox it draws has changed state.
    measureTable.getTableHeader().repaint();
  }

  /**
   * The array is copied into a new list and sorted by the raw getName values with a case-sensitive
   * String.compareTo, not by display name.
   */
  private List<AVMeasure> sortMeasures(AVMeasure[] measures) {
    List<AVMeasure> measureLst = new ArrayList<AVMeasure>();    
    for(AVMeasure m: measures) {
      measureLst.add(m);
    }
    Collections.sort(measureLst, new Comparator<AVMeasure>() {
      public int compare(AVMeasure arg1, AVMeasure arg2) {        
        return arg1.getName().compareTo(arg2.getName());
      }
    });
    return measureLst;
  }
}
