/*
 * A table cell editor that edits through one shared combo box whose items a subclass supplies.
 * Picking an item commits the edit right away, and the editor's value is the selected item.
 */
package oracle.hcs.quickav;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public abstract class QuickAVTableCellEditor extends AbstractCellEditor implements TableCellEditor{

	private JComboBox combo;
	private QuickAVDataTableHelper metadataHelper;
	
	public QuickAVTableCellEditor(QuickAVDataTableHelper metadataHelper) {
		this.metadataHelper = metadataHelper;	
		this.combo = new JComboBox();
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// populateComboBoxModel runs inside this constructor, before the subclass's own fields are
		// set, so implementations cannot depend on them.
		populateComboBoxModel(model);
		this.combo.setModel(model);
		this.combo.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) 
			{
				// Selecting an entry stops editing at once, so the table reads the new value
				// without another click.
				commitChange();
			}
			
		});
		
	
		
	}
	
	/**
	 * This method handles commit action when selecting a type from combo box drop down list
	 */
	private void commitChange() {
		super.stopCellEditing();
	}
	

	protected JComboBox getComboBox() {
		return this.combo;
	}

	protected abstract void populateComboBoxModel(DefaultComboBoxModel model);

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The same combo instance is returned for every row and column.
		return this.combo;
	}


	@Override
	public Object getCellEditorValue() {
		return this.combo.getSelectedItem();
	}

	
}
