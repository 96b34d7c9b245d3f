/*
 * Table model for the measure-rename dialog, with name, caption and description columns. Cell
 * reads and writes go straight to the AVBaseMeasure objects in the given list, not to the
 * DefaultTableModel row data, so edits change those measures in place. The name shows in the
 * provider's external form but is stored as typed.
 */
package oracle.hcs.actions;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.javatools.db.DBObjectProvider;

public class RenameTableModel extends DefaultTableModel {

    private List<AVBaseMeasure> measuresToRename;
    private final int NAME_COLUMN = 0;
    private final int CAPTION_COLUMN = 1;
    private final int DESCRIPTION_COLUMN = 2;
    private DBObjectProvider prov;
    
    public RenameTableModel (){
        super();
        addColumn (HCSArb.getString("RENAME_TABLE_MODEL_NAME"));
        addColumn (HCSArb.getString("RENAME_TABLE_MODEL_CAPTION"));
        addColumn (HCSArb.getString("RENAME_TABLE_MODEL_DESCRIPTION"));
    }
    
    public RenameTableModel (List<AVBaseMeasure> measures, DBObjectProvider prov) {
        this();
        setMeasures(measures);
        setProvider(prov);
    }
    
    private void setMeasures(List<AVBaseMeasure> measures) {
        this.measuresToRename = measures;
    }  
    
    private void setProvider(DBObjectProvider prov) {
        this.prov = prov;
    } 

    @Override
    public int getColumnCount() {
        // Fixed at three, to match the columns added by the no-argument constructor.
        return 3;
    }

    public void clear() {
        setRowCount(0);
    }
    
    @Override
    public Object getValueAt(int row, int column) {
        
        String cellValue = null;
        // Rows index the measure list directly, so the row count must not exceed the list size;
        // any other column returns null.
        AVBaseMeasure measure = measuresToRename.get(row);
        
        switch (column) {
            case NAME_COLUMN : 
                
                cellValue = prov.getExternalName(measure.getName());
                break;
                
            case CAPTION_COLUMN :
                cellValue = measure.getCaption();
                break;
                
            case DESCRIPTION_COLUMN :
                cellValue = measure.getDescription();
                break;
        }
        
        return cellValue;
    }
    
    @Override
    public void setValueAt(Object newValue, int row, int column) {

        AVBaseMeasure measure = measuresToRename.get(row);
        
        switch (column) {
            case NAME_COLUMN : 
                // Stores the text as entered, without converting it to internal form; the rename
                // helper handles quoted names later.
                measure.setName((String)newValue);
                break;
                
            case CAPTION_COLUMN :
                measure.setCaption((String)newValue);
                break;
                
            case DESCRIPTION_COLUMN :
                measure.setDescription((String)newValue);
                break;
        }
        
        // Notifies listeners about this single cell only.
        fireTableChanged(new TableModelEvent(this, row, row, column, TableModelEvent.UPDATE));
    }
    
    @Override     
    public void addRow (Object[] rowData) {
        
        // A row is added only when no existing row's displayed name equals the new row's first
        // cell, ignoring case; existing names come from the measure list through getValueAt.
        boolean duplicateRow = false;
        for (int i = 0; i < super.getRowCount(); i ++) {
            
            String name = String.valueOf(getValueAt (i, NAME_COLUMN));
            boolean isSameRow = name.equalsIgnoreCase (String.valueOf(rowData[NAME_COLUMN]));
            
            if (isSameRow) {
                duplicateRow = true;
                break;
            }
        }
        
        if (duplicateRow == false) {
            super.addRow (rowData);
        }
    }
}
