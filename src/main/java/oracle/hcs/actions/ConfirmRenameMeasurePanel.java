/*
 * Confirmation panel for renaming analytic view measures in an editable table with name, caption
 * and description columns. The original names are recorded before the rows are filled, so row i
 * matches measures.get(i). The name column has its own editor that normalizes and validates the
 * typed name through the provider, rejects a name another base measure already uses, and restores
 * the original text on error. Cell updates call objectDataChanged, and commitPanel ends any edit
 * in progress so the last typed value goes through the same check. Subclasses can change the table
 * model, title, notice key and extra column widths.
 */
package oracle.hcs.actions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

/**
 * Class to rename Base Measures on an AV
 *
 **/
public class ConfirmRenameMeasurePanel extends ActionConfirmPanel {

    private GenericTable renameMeasuresTable;
    private DefaultTableModel renameTableModel;
    private List<AVBaseMeasure> measures;
    /**
     * Names of the measures before editing, indexed by row, since both this list and the table
     * rows are built by walking measures in order; used to restore a rejected cell and to allow
     * keeping the current name.
     */
    private List<String> origMeasureNames;
    private AnalyticView analyticView;
    private DBObjectProvider prov;
    private final int NAME_COLUMN = 0; //name column
    private final int CAPTION_COLUMN = 1; //caption column
    private final int DESCRIPTION_COLUMN = 2;//description column

    public ConfirmRenameMeasurePanel(DBObjectProvider prov, AnalyticView analyticView,
                                     List<AVBaseMeasure> measures) {
        this.prov= prov;
        this.analyticView = analyticView;
        this.measures = measures;
        initComponents();
        layoutComponents();
    }

    /**
     * The listener is attached before populateTable, but addRow fires INSERT events, so filling
     * the table does not call objectDataChanged; only UPDATE events from cell edits do.
     */
    private void initComponents() {
        renameTableModel = getTableModel();
        renameMeasuresTable = new GenericTable(renameTableModel);
        renameTableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if (e.getType() == TableModelEvent.UPDATE) {
                    objectDataChanged();
                }
            }
        });
        origMeasureNames = new ArrayList<>();
        for (AVBaseMeasure m : measures) {
            String origMeasureName = m.getName();
            origMeasureNames.add(origMeasureName);            
        }
        setupTableColumns();
        populateTable();
    }
    
    protected GenericTable getRenameTableModel() {
        return renameMeasuresTable;
    }
    
    protected List<AVBaseMeasure> getMeasures() {
        return measures;
    }
    
    protected DBObjectProvider getProvider() {
        return prov;
    }
    
    /**
     * Overridable factory; the default model is given the measures and provider.
     */
    protected DefaultTableModel getTableModel() {
        return new RenameTableModel(measures, prov);
    }
    
    /**
     * Each row shows the measure qualified by its analytic view name, for example
     * "SALES_AV.PROFIT", so every measure must have a non-null analytic view here.
     */
    protected void populateTable() {
        for (AVBaseMeasure m : measures) {
            Object[] row =
            new Object[] { String.format("%s.%s", m.getAV().getName(), m.getName()),
                           m.getCaption(), m.getDescription() };
            renameTableModel.addRow(row);//populate rename table
        }        
    }

    protected void layoutComponents() {
        this.setLayout(new GridBagLayout());
        JScrollPane scrollPanel = new JScrollPane(renameMeasuresTable);
        //create a comp with titlebar
        ComponentWithTitlebar cwtb = new ComponentWithTitlebar();
        cwtb.setLabel(new JLabel(getComponentTitle()));
        cwtb.setComponent(scrollPanel);
        JLabel notificationMssg = new JLabel();
        // getNotificationMssg returns a resource key, which HCSArb.format resolves to the shown
        // text.
        notificationMssg.setText(HCSArb.format(getNotificationMssg()));
        int row = 0;
        this.add(notificationMssg,
                 new GridBagConstraints(0, row++, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 5, 5, 5), 0, 0));
        this.add(cwtb, new GridBagConstraints(0, row++, 1, 1, 1, 1.0, GridBagConstraints.EAST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 5,
                                                         5), 0, 0));
    }
    
    protected String getComponentTitle() {
        return HCSArb.getString("RENAME_MEASURES_TITLE");
    }
    
    protected String getNotificationMssg() {
        return "RENAME_MEASURES_NOTIFICATION";
    }

    /**
     * Only the first view column gets the validating editor; the caption and description columns
     * keep the table's default editor.
     */
    private void setupTableColumns() {
        MyCellEditor cellEditor = new MyCellEditor();
        renameMeasuresTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        renameMeasuresTable.setColumnSelectorAvailable(false);//we don't need to show the column selector.
        TableColumnModel columnModel = renameMeasuresTable.getColumnModel();
        TableColumn tc = columnModel.getColumn(0);
        tc.setCellEditor(cellEditor);
        tc.setPreferredWidth(220); //name column
        columnModel.getColumn(1).setPreferredWidth(220);//caption column
        columnModel.getColumn(2).setPreferredWidth(220);//description column
        setExtraPropertyColumns();
    }

    /**
     * this method is provided so that any extra properties columns defined for subclasses can
     * set their default widths.
     */
    protected void setExtraPropertyColumns() {
        
    }
            
    /**
     * Ending an active edit sends the pending name through MyCellEditor's checks before the panel
     * is committed.
     */
    @Override
    public void commitPanel() {
        TableCellEditor cellEditor = renameMeasuresTable.getCellEditor();
        if (renameMeasuresTable.isEditing()) {
            cellEditor.stopCellEditing();
        }
    }

    class MyCellEditor extends MyBaseCellEditor {

        public MyCellEditor() {
            super();
        }

        /**
         * Maps the edited view column to its model index, so validation still applies when the
         * columns are moved, and checks only edits to the name column.
         */
        public boolean stopCellEditing() {
            //if user is editing the name column then validate name to avoid duplicates names
            int nameColIndex = getNameColumnIndex();
            int modelColumn = jtable.getColumnModel().getColumn(column).getModelIndex();
            int columnIndex = modelColumn;
            if (columnIndex == nameColIndex) {
                boolean isNameValid = true;
                String mssg = null;
                // The original name is converted to its external display form so it can be put
                // back into the cell on error.
                String dispOrigMsrName = prov.getExternalName(origMeasureNames.get(row));
                String newMeasureName = UIStringUtils.normalizeName(cellTextField.getText(), prov);
                try {
                    // The provider checks the normalized name against its naming rules for the
                    // "MEASURE2" type; any InvalidNameException message becomes the error text.
                    prov.validateName("MEASURE2", newMeasureName);
                } catch (InvalidNameException exc) {
                    mssg = exc.getMessage();
                    isNameValid = false;
                }
                if (isNameValid) {//name is valid, now check for duplicates
                    String internalName = prov.getInternalName(newMeasureName);
                    // A name counts as a duplicate only if a base measure with it exists and it is
                    // not this row's original name. For example, renaming A to B fails if B
                    // exists, while leaving A as A passes.
                    if (analyticView.findBaseMeasure(internalName) != null &&
                    !internalName.equals(prov.getInternalName(dispOrigMsrName))) {//found a msr name that exists but not the one just edited
                        mssg = HCSArb.format("AV_MEASURE_ERROR_DUPLICATE_NAME", internalName);
                        isNameValid = false;
                    } else {
                        //show the normalized name in the cell
                        cellTextField.setText(newMeasureName);
                    }
                }
                // On any error the message is shown, the cell is reset to the original name and
                // false is returned without calling super, so the editor stays open and the
                // rejected value is not stored.
                if (!isNameValid) {
                    MessageDialog.error(Ide.getMainWindow(),
                                        mssg,
                                        HCSArb.get("AV_MEASURE_NAME_ERROR_TITLE"),
                                        null);
                    cellTextField.setText(dispOrigMsrName);
                    return isNameValid;
                }
            }
            return super.stopCellEditing();
        }
    }
}
