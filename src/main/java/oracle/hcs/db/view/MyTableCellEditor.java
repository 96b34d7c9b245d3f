/*
 * Edits table cells with one shared panel, holding a text field and an edit button, that is reused
 * for every cell. Each edit loads the cell's text, row and column into the panel, and the panel's
 * text is returned as the edited value.
 */
package oracle.hcs.db.view;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

class MyTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, 
    int row, int col)
    {
        // The value must be a String or null, because anything else fails the cast. setText also
        // records the value as the baseline for the panel's modification checks.
        component.setText((String) value);
        component.setCol(col);
        component.setRow(row);
        return component;
    }
    
    @Override
    public Object getCellEditorValue()
    {
        return component.getText();
    }
    
    @Override
    public boolean isCellEditable(EventObject anEvent)
    {
        // A single click is enough to start editing; keyboard and other events always start it.
        if (anEvent instanceof MouseEvent)
            return ((MouseEvent) anEvent).getClickCount() >= 1;
        
        return true;
    }
    
    public MyTableCellEditor(DescriptionPanel descriptionPanel)
    {
        this.descPanel = descriptionPanel;

        component = new MyTableCellEditorComponent(descriptionPanel);
        // When the panel gains focus, focus moves on to the text field so that typing goes into it
        // at once.
        component.addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
                component.getTextField().grabFocus();
            }
            

            public void focusLost(FocusEvent e)
            {
           
            }
        });
    }

    private DescriptionPanel descPanel;
    private MyTableCellEditorComponent component;
}
