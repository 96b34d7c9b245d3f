/*
 * A panel that holds one ResultSetTable in a scroll pane filling the whole panel, with one row per
 * object in a list. The constructor installs the given model, then calls populateTable, lays out,
 * then calls setColumnsSize; subclasses can override the two hooks. refresh swaps in a new list,
 * removes all rows and fills the table again.
 */
package oracle.hcs.syntaxbuilder.details;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.javatools.db.AbstractChildDBObject;

public class CalculatedMeasureTablePanel extends JPanel {

    private List<? extends AbstractChildDBObject> objects;
    private ResultSetTable table;

    public CalculatedMeasureTablePanel(List<? extends AbstractChildDBObject> objects, TableModel model) {
        this.objects = objects;
        init(model);
    }

    private void init(TableModel model) {
        table = new ResultSetTable();
        table.setModel(model);
        populateTable();
        layoutComponents();
        setColumnsSize();
    }

    protected void setColumnsSize() {
        // subclasses can customize this
    }
    
    protected void populateTable() {
        // The model must be a DefaultTableModel, or the cast throws ClassCastException.
        DefaultTableModel tableModel = (DefaultTableModel)table.getModel();
        if (objects != null && !objects.isEmpty()) {
            AVBaseMeasure measure = null;
            for (AbstractChildDBObject object : objects) {
                // By default every object must be an AVBaseMeasure; each row holds six values: AV
                // name, name, description, caption, description, expression.
                measure = (AVBaseMeasure)object;
                tableModel.addRow(new Object[] {measure.getAV().getName(), measure.getName(), measure.getDescription(), measure.getCaption(),
                        measure.getDescription(), measure.getExpression()});
            }
        }
    }
    
    protected List<? extends AbstractChildDBObject> getObjects() {
        return objects;
    }
    
    protected ResultSetTable getTable() {
        return table;
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        add(new JScrollPane(table),
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 1, 1));
    }
    
    private void clearTable() {
        DefaultTableModel model = (DefaultTableModel) table.getModel();
        // Removes the last row until none are left, so the table is empty before it is filled
        // again.
        while (model.getRowCount() > 0)
            model.removeRow(model.getRowCount()-1);
    }
    
    public void refresh(List<? extends AbstractChildDBObject> objects) {
        // The list is replaced before populateTable runs, because populateTable reads it through
        // the field.
        this.objects = objects;
        clearTable();
        populateTable();
    }
}
