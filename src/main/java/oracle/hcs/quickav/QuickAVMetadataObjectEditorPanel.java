package oracle.hcs.quickav;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.util.UIStringUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.table.GenericTable;

/**
 * The parent class for all metadata editor panels.
 */
public abstract class QuickAVMetadataObjectEditorPanel extends JPanel {
	private Object metadataObjectList;
	private QuickAVDataTableHelper metadataHelper;
	private GenericTable objectsTable;
	/**
	 * Name and alias columns are fixed for every subclass; subclass table models must place them
	 * at indices 2 and 3.
	 */
	private static final int OBJECT_NAME_COL = 2;
	private static final int OBJECT_ALIAS_COL = 3;
	protected final DBObjectProvider prov;
	private TableModel model;
	// maps a string representation the user can see to the actual value (such
	// as the sql aggregation rule to be stored in av)
	private Map<String, String> comboTranslations;
	protected static final String VIEW_NAME_KEY = "VIEW_NAME";
	protected static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";

	protected class ComboTranslationPairs {
		private String key;
		private String value;

		public ComboTranslationPairs(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Cell editor class for handling metadata object name/alias validation.
	 * Both are validated against the naming rules of the source provider; the
	 * name and the alias are also checked for duplicates. If the user attempts
	 * to set an invalid name/alias, an error message dialog will be raised and
	 * the editor will not allow the cell value to be set.
	 */
	private class MetadataObjectNameCellEditor extends AbstractCellEditor
			implements TableCellEditor {

		JTextField cellTextField = new JTextField();
		String oldName;
		String cellValue;
		int row;
		int column;
		String errMsg;
		String errMsgTitle;

		public MetadataObjectNameCellEditor() {
		}

		@Override
		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			this.row = row;
			this.column = column;
			// Remembers the current value so a rejected edit can restore it in showErrorMessage.
			this.oldName = getObjectActualValue(row, column);
			cellTextField.setText((String) value); // Use the readable string
													// not the actual value
			return cellTextField;
		}

		@Override
		public Object getCellEditorValue() {
			return cellTextField.getText();
		}

		@Override
		public boolean stopCellEditing() {
			// Checks run in order: provider naming rules, normalization, then duplicate checks on
			// the normalized value. Returning false keeps the editor open.
			boolean valid = true;
			try {
				// validate names using source provider
				cellValue = cellTextField.getText();
				prov.validateName(
						QuickAVMetadataObjectEditorPanel.this.getMetadataObjectType(),
						cellValue);
			} catch (InvalidNameException e) {
				valid = false;
				if (column == OBJECT_ALIAS_COL) {
					errMsg = HCSArb.get("ATTRIBUTE_DIMENSION_ALIAS_ERROR_NAME");
					errMsgTitle = HCSArb.get("AV_MEASURE_ALIAS_ERROR_TITLE");
				} else if (column == OBJECT_NAME_COL) {
					errMsg = e.getMessage();
					errMsgTitle = HCSArb.get("AV_MEASURE_NAME_ERROR_TITLE");
				}
			}
			if (valid) {
				// normalize the value
				cellValue = UIStringUtils.normalizeName(cellValue, prov);
			}
			if (valid && !this.isCellValueValid()) {
				valid = false;
			}
			if (valid) {
				cellTextField.setText(cellValue); // set readable string name
													// and not the actual value
				objectsTable.setValueAt(cellValue, row, column);
				return super.stopCellEditing();
			}
			// else focus error and return false
			this.focusCellWithError();
			return false;
		}

		private void focusCellWithError() {
			showErrorMessage(errMsg, errMsgTitle);
			// showErrorMessage has just reset the field to the old name; this puts the rejected
			// text back, selected, so the user can correct it.
			cellTextField.setText(cellValue);
			cellTextField.select(0, cellValue.length());
		}

		private boolean isCellValueValid() {
			// Read before any change; the "_1" alias rename below applies only while the alias
			// still equals the name.
			String name = getObjectActualValue(row, OBJECT_NAME_COL);
			String alias = getObjectActualValue(row, OBJECT_ALIAS_COL);
			switch (column) {
			case OBJECT_ALIAS_COL:
				if (isDuplicate(cellValue, row, OBJECT_ALIAS_COL)) {
					errMsg = HCSArb.format(
							"ATTRIBUTE_DIMENSION_ALIAS_ERROR_DUPLICATE_NAME",
							cellValue);
					errMsgTitle = HCSArb.get("AV_MEASURE_ALIAS_ERROR_TITLE");
					return false;
				}
				break;
			case OBJECT_NAME_COL:
				// Objects outside the table are checked before in-table duplicates; subclasses
				// override nameExists to supply that check.
				if (nameExists(cellValue)) {
					errMsg = HCSArb.format(
							"QUICK_AV_OBJECT_NAME_VALIDATION_ERROR", cellValue);
					errMsgTitle = HCSArb.get("AV_MEASURE_NAME_ERROR_TITLE");
					return false;
				}
				if (isDuplicatedName(cellValue, row)) {
					errMsg = getDuplicateNameErrorMessage(cellValue);
					errMsgTitle = HCSArb.get("AV_MEASURE_NAME_ERROR_TITLE");
					return false;
				}
				// handle case where new name matches an existing alias
				// in this case, the alias is set to the new name with "_1"
				// appended
				if (isDuplicate(cellValue, row, OBJECT_ALIAS_COL)
						&& name.equals(alias)) {
					// Example: renaming a row to "SALES" while another row's alias is "SALES" sets
					// this row's alias to "SALES_1".
					String newName = String.format("%s_%s", cellValue, 1);
					objectsTable.setValueAt(newName, row, OBJECT_ALIAS_COL);
				}
				break;
			}
			return true;
		}

		private void showErrorMessage(String errorMsg, String errorTitle) {
			MessageDialog.error(QuickAVMetadataObjectEditorPanel.this,
					errorMsg, errorTitle, null);
			cellTextField.setText(oldName);
		}
	}

	protected void layoutComponents() {
		setLayout(new GridBagLayout());
		add(new JScrollPane(objectsTable), new GridBagConstraints(0, 0, 1, 1,
				.5, .5, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 0, 0));
	}

	private Collection<Hierarchy> allModelHierarchies;

	/**
	 * Get the table in the panel.
	 */
	protected GenericTable getMetadataObjectsTable() {
		return objectsTable;
	}

	/**
	 * Set the list of all hierarchies in the model.
	 */
	public void setAllModelHierarchies(Collection<Hierarchy> allHiers) {
		this.allModelHierarchies = allHiers;
	}

	/**
	 * Get the list of all hierarchies in the model.
	 */
	protected Collection<Hierarchy> getAllModelHierarchies() {
		return allModelHierarchies;
	}

	public QuickAVMetadataObjectEditorPanel(Object metadataObjectList,
			QuickAVDataTableHelper helper, DBObjectProvider prov) {
		super();
		this.prov = prov;
		this.metadataObjectList = metadataObjectList;
		this.metadataHelper = helper;

		this.comboTranslations = new HashMap<String, String>();
		// Runs during construction, before subclass fields are initialized, so getTranslationsList
		// must not depend on them.
		populateComboTranslationsMap(getTranslationsList());

		// initTableModel is called here, so subclass constructors find the table already built.
		model = initTableModel();
		objectsTable = new GenericTable(model);
		Set<Integer> editableCols = new HashSet<Integer>();
		editableCols.add(this.getComboBoxIndexColumn());
		QuickAVEditableCellRenderer renderer = new QuickAVEditableCellRenderer(
				editableCols);
		// object cell editor and renderer
		objectsTable.getColumnModel().getColumn(OBJECT_NAME_COL)
				.setCellEditor(new MetadataObjectNameCellEditor());
		objectsTable.getColumnModel().getColumn(OBJECT_ALIAS_COL)
				.setCellEditor(new MetadataObjectNameCellEditor());

		objectsTable.getColumnModel().getColumn(OBJECT_NAME_COL)
				.setCellRenderer(renderer);
		objectsTable.getColumnModel().getColumn(OBJECT_ALIAS_COL)
				.setCellRenderer(renderer);

		// combo cell renderer
		objectsTable.getColumnModel().getColumn(this.getComboBoxIndexColumn())
				.setCellRenderer(renderer);

		layoutComponents();
	}

	public void setMetadataObjectList(Object metadataObjectList) {
		this.metadataObjectList = metadataObjectList;
		refreshTableModel(metadataObjectList);
	}

	protected QuickAVDataTableHelper getQuickAVTableDataHelper() {
		return this.metadataHelper;
	}

	protected Object getMetadataObjectList() {
		return this.metadataObjectList;
	}

	protected abstract List<ComboTranslationPairs> getTranslationsList();

	/**
	 * Populates the key value relationship between the readable string which
	 * the user sees in the view and the actual stored value.
	 */
	protected void populateComboTranslationsMap(
			List<ComboTranslationPairs> translations) {
		for (ComboTranslationPairs pair : translations) {
			this.comboTranslations.put(pair.getKey(), pair.getValue());
		}
	}

	protected String getTranslationKey(String value) {
		// Reverse lookup by linear scan; if values repeat, the first match in HashMap order wins.
		// An unmatched or null value returns "".
		for (Map.Entry<String, String> entry : this.comboTranslations.entrySet()) {
			if (entry.getValue().equals(value)) {
				return entry.getKey();
			}
		}
		return "";
	}

	protected String getTranslationValue(String key) {
		// Returns null for a label not in the map.
		return this.comboTranslations.get(key);
	}

	/**
	 * Update the current table with the updated metadata object list.
	 */
	protected abstract void refreshTableModel(Object metadataObjectList);

	/**
	 * Will be used by the table as the table model when created.
	 */
	protected abstract TableModel initTableModel();

	/**
	 * Returns the metadata object type (For name validation).
	 */
	protected abstract String getMetadataObjectType();

	/**
	 * The relevant index of the combo box edit column in the table.
	 */
	protected abstract int getComboBoxIndexColumn();

	private String getObjectActualValue(int row, int column) {
		// Reads the model, so name cells come back in their displayed external form.
		return (String) model.getValueAt(row, column);
	}

	protected abstract String getDuplicateNameErrorMessage(String name);

	/**
	 * Call before using the data so an open edit is validated; returns false when the pending
	 * value is rejected and the editor stays open.
	 */
	public boolean commitCellEdit() {
		if (objectsTable.isEditing()) {
			return objectsTable.getCellEditor().stopCellEditing();
		}
		return true;
	}

	protected boolean isDuplicatedName(String name, int rowToSkip) {
		return isDuplicate(name, rowToSkip, OBJECT_NAME_COL);
	}

	private boolean isDuplicate(String comparison, int rowToSkip, int column) {
		// Exact, case-sensitive match over table rows; null cells never match and rowToSkip
		// excludes the row being edited.
		for (int r = 0; r < this.objectsTable.getRowCount(); r++) {
			String name = (String) this.objectsTable.getValueAt(r, column);
			if (comparison.equals(name) && r != rowToSkip) {
				return true;
			}
		}
		return false;

	}

	protected boolean nameExists(String name) {
		// no check against objects outside the table by default
		return false;
	}

}
