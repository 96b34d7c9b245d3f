package oracle.hcs.avviewer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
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
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.table.TableCheckBoxCellEditor;
import oracle.hcs.table.TableCheckBoxCellRenderer;
import oracle.hcs.templates.templateview.TemplateSelections;
import oracle.hcs.util.CheckBoxHeader;
import oracle.javatools.ui.search.SearchEvent;
import oracle.javatools.ui.search.SearchField;
import oracle.javatools.ui.search.SearchListener;

public class AVMeasureSelectionPanel extends JPanel implements
		TableModelListener, TemplateSelections {

	private DefaultTableModel measureTableModel;
	private JTable measureTable;
	private SearchField measureFilterFld;
	private CheckBoxHeader checkBoxHeader;

	private AnalyticView cube;
	
	private List<PropertyChangeListener> listeners;

	private int totalRows;
	private int selectedRows;
	
	private static final int COL_SELECT = 0;
	private static final int COL_MEASURE_NAME = 1;
	private static final int COL_DESC = 2;
	private static final int COL_EXPRESSION = 3;

	/**
	 * Construction order matters: layoutComponents creates measureTable and measureFilterFld,
	 * initTable then needs measureTable to style its columns and creates checkBoxHeader, and
	 * loadMeasureTable needs both the filter field and the header.
	 */
	public AVMeasureSelectionPanel(AnalyticView cube) {

        this.cube = cube;

        // disable editing on all columns except the Select column
        measureTableModel = new DefaultTableModel() {
            // Only the Select column (index 0) can be edited; name, description and expression are
            // read-only.
            public boolean isCellEditable(int row, int col) {
                return col <= COL_SELECT;
            }
        };

        //listen for changes to the measure table checkboxes
        measureTableModel.addTableModelListener(this);

        listeners = new ArrayList<PropertyChangeListener>();

		// add the UI components
        layoutComponents();

		// setup the table model and display the measures
        initTable();
        loadMeasureTable();
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
		
	}

    private void initTable() {

    	// initialize the table model
        measureTableModel.setRowCount(0);
        // Clearing the columns makes the JTable rebuild its column model from the model, so
        // renderers, editors and widths must be set after the columns are added again.
        measureTableModel.setColumnCount(0);

        measureTableModel.addColumn(HCSArb.get("MEASURE_SELECT_COLUMN"));
        measureTableModel.addColumn(HCSArb.get("MEASURE_MEASURE_NAME_COLUMN"));
        measureTableModel.addColumn(HCSArb.get("MEASURE_DESCRIPTION_COLUMN"));
        measureTableModel.addColumn(HCSArb.get("MEASURE_EXPRESSION_COLUMN"));

        // add a check box cell editor for each cell in the Select column
        TableColumn tc = measureTable.getColumnModel().getColumn(COL_SELECT);
        tc.setCellEditor(new TableCheckBoxCellEditor());
        tc.setCellRenderer(new TableCheckBoxCellRenderer());
        checkBoxHeader = new CheckBoxHeader(measureTable);
        tc.setHeaderRenderer(checkBoxHeader);
        tc.setPreferredWidth(70);

        // make the Expression column wider
        measureTable.getColumnModel().getColumn(COL_EXPRESSION).setPreferredWidth(400);

    }

    /**
     * Load the measures and calculated measures into the measure table.
     * Filter out any that do not match the filter text.
     */
    private void loadMeasureTable() {
        String filter = "";
        if (measureFilterFld.getText() != null) {
            filter = measureFilterFld.getText();
        }
        // Rebuilding the rows fires only insert and delete events, never UPDATE, so tableChanged
        // does not count these rows a second time.
        measureTableModel.setRowCount(0);

        // The counters cover only the rows that pass the filter, not every measure in the cube.
        totalRows = 0;
        selectedRows = 0;

        // load the measures and handle row selection
        for (AVMeasure measure : cube.getMeasures()) {
            String name = measure.getName();
            // The filter is upper-cased before a case-sensitive contains test against the name as
            // stored. An empty or null filter matches every measure.
            if (filter.length() <= 0 || name.contains(filter.toUpperCase())) {
                boolean selected = measure.isSelected();
                measureTableModel.addRow(new Object[]{selected, measure.getName(), measure.getDescription(), ""});
                totalRows++;
                if (selected) {
                    selectedRows++;
                }
            }
        }
        // load the calculated measures and handle row selection
        for (AVCalculatedMeasure measure : cube.getCalculatedMeasures()) {
            String name = measure.getName();
            if (filter.length() <= 0 || name.contains(filter.toUpperCase())) {
                Boolean selected = measure.isSelected();
                    String measureExpression = measure.getMeasureExpression();
                    measureTableModel.addRow(new Object[]{selected, measure.getName(), measure.getDescription(), measureExpression});
                totalRows++;
                if (selected) {
                    selectedRows++;
                }
            }
        }
        // update the select all header state
        updateSelectAll();
    }

    /**
     * This counts only selected rows visible under the current filter; hidden selected measures
     * are not included.
     */
    public int getSelectedMeasuresCount()
    {
    	return this.selectedRows;
    }
    
    public void tableChanged(TableModelEvent tme) {

        int row = tme.getFirstRow();
        int col = tme.getColumn();
        // A first row of -1 marks a header or structure change, such as initTable resetting the
        // columns, and has no cell to process.
        if (row == -1) {
            return;
        }

        // if an entry in the Select column has changed
        if (tme.getSource() == measureTableModel &&
            tme.getType() == TableModelEvent.UPDATE) {
            // update the measure data structures
            updateMeasureTableModelFromCell(row, col);
        }
    }

    /**
     * All necessary processing for updating the measures when the value in
     * the table is changed.
     * @param rowIndex row index of cell.
     * @param colIndex col index of cell.
     */
    private void updateMeasureTableModelFromCell(int rowIndex, int colIndex) {
        // the Select column checkbox was edited
        if (colIndex != COL_SELECT) {
            return;
        }

        // get the measure name for this row
        String msName = (String)measureTableModel.getValueAt(rowIndex, COL_MEASURE_NAME);
        // get the value for this field
        Boolean isSelected = (Boolean)measureTableModel.getValueAt(rowIndex, colIndex);

        // update the selected field in the cube
        for (AVMeasure ms : cube.getMeasures()) {
            // Rows are matched to measures by name. Both the stored and the calculated lists are
            // searched, so a name found in both is updated and counted once in each.
            if (!ms.getName().equals(msName)) {
                continue;
            }
            ms.setSelected(isSelected);
            // track the number of selected items
            if (isSelected && selectedRows < totalRows) {
                selectedRows++;
            } else if (!isSelected && selectedRows > 0) {
                selectedRows--;
            }
            break;
        }
        for (AVCalculatedMeasure cm : cube.getCalculatedMeasures()) {
            if (!cm.getName().equals(msName)) {
                continue;
            }
            cm.setSelected(isSelected);
            // track the number of selected items
            if (isSelected && selectedRows < totalRows) {
                selectedRows++;
            } else if (!isSelected && selectedRows > 0) {
                selectedRows--;
            }
            break;
        }

        // update the check box header state
        updateSelectAll();
    	// Listeners get the measure name as the property name, the table as the source, and the
    	// inverse of the new value as the old value. Selections changed through setSelectedItems
    	// or a filter reload fire no events here.
    	for (PropertyChangeListener l: listeners) {
    		l.propertyChange(new PropertyChangeEvent(measureTable, msName, !isSelected, isSelected));
    	}
    }


	private void layoutComponents() {

		JLabel selectTopLabel = new JLabel(HCSArb.get("AV_QUERY_TOP_LABEL"));
		selectTopLabel.setName("topLabel");

        measureTable = new JTable(measureTableModel) {
            public Component prepareRenderer(
                TableCellRenderer renderer, int Index_row, int Index_col) {
                Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
                if (Index_col == COL_EXPRESSION && comp instanceof JComponent) {
                    // get the expression string
                    Object obj =
                        measureTableModel.getValueAt(Index_row, Index_col);

                    JComponent jc = (JComponent)comp;
                    if(obj != null) {
                        String expression = obj.toString();
                        // html rendering properties
                        Properties props = new Properties();
                        props.put("HTML", Boolean.TRUE);
                    }
                }
                return comp;
            }

        };
        measureTable.setName("measureTable");
        // With auto-resize off, the preferred widths set in initTable (70 for Select, 400 for
        // Expression) are used as given, and wider tables scroll horizontally.
        measureTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        //optional widget for filtering the results
        JLabel measureFilterLabel = new JLabel(HCSArb.get("MEASURE_FILTER"));
        measureFilterLabel.setName("measureFilterLabel");
        measureFilterFld = new SearchField(SearchField.Style.FILTER);
        measureFilterFld.setName("measureFilterFld");

        JPanel measuresPanel = new JPanel();
        measuresPanel.setName("measuresPanel");
        JScrollPane scrPnl2 = new JScrollPane();
        scrPnl2.setName("measureScrollPane");
        scrPnl2.getViewport().add(measureTable);

        // horizontal measures panel
        measuresPanel.setLayout(new GridBagLayout());
        int row = 0;
        measuresPanel.add(measureFilterLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 5, 0));
        // The filter field has the only horizontal weight in the first row, so it takes all the
        // extra width.
        measuresPanel.add(measureFilterFld, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 5, 0));
        row++;
        measuresPanel.add(scrPnl2, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // overall select panel
        this.setLayout(new GridBagLayout());
        row = 0;
        this.add(selectTopLabel, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 5, 0));
        row++;
        this.add(measuresPanel, new GridBagConstraints(0, row, 2, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        // add the listener for the filter field
        measureFilterFld.addSearchListener(new SearchListener() {
            public void searchPerformed(SearchEvent evt) {
                // Each search rebuilds the table from the cube. Selections survive because they
                // are stored on the measure objects, not in the table rows.
                loadMeasureTable();
            }

            public void searchCategoryChanged(SearchEvent evt) {
            }
        });
    }

    /**
     * Updates the select all header based on the number of rows selected.
     */
    private void updateSelectAll() {
        // An empty table (0 of 0 rows) leaves the header unchecked, because it is checked only
        // when at least one row is shown and all shown rows are selected.
        if (selectedRows == totalRows && selectedRows > 0) {
            // all checkboxes are selected
            checkBoxHeader.setSelected(true);
        } else if (selectedRows < totalRows) {
            // some checkboxes are not selected
            checkBoxHeader.setSelected(false);
        } else if (selectedRows == 0) {
            // no checkboxes are selected
            checkBoxHeader.setSelected(false);
        }
        // Changing the header renderer's state does not repaint the header, so it is repainted
        // here.
        measureTable.getTableHeader().repaint();
    }

	@Override
	public List<String> getSelectedItems() {

		List<String> selectedMeasures = new ArrayList<String>();
        
        // The result is read from the cube, not the table, so it includes selected measures hidden
        // by the filter.
        for (AVBaseMeasure m: cube.getStoredAndCalculatedMeasures()) {
	        if (m.isSelected()) {
	        	selectedMeasures.add(m.getName());
	        }
        }
                
        return selectedMeasures;
			
	}

	@Override
	public void setSelectedItems(List<String> selectedItems) {

        //initially, set all measures to false
        for (AVBaseMeasure m: cube.getStoredAndCalculatedMeasures()) {
        	// Every measure is cleared first, so any name missing from the list ends up
        	// unselected. Names that match no measure are ignored.
        	m.setSelected(false);
        }

        // then set the selected ones to true
        for (String msName :selectedItems) {
        	AVMeasure msr = cube.findMeasure(msName);
            if (msr != null) {
            	msr.setSelected(true);
            }
            AVCalculatedMeasure cmsr = cube.findCalculatedMeasure(msName);
            if (cmsr != null) {
            	cmsr.setSelected(true);
            }
        }
        // Reloading recomputes both counters and the header state from the new selections.
        loadMeasureTable();
		
	}

 }
