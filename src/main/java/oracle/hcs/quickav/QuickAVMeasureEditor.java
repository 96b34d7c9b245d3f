/*
 * Shows a list of AV measures in a four-column Swing table where the user can rename each measure
 * and choose its aggregation rule during a quick AV run. The inner table model reads rows straight
 * from the shared measure list and converts names between internal and external form through the
 * panel's DBObjectProvider. Edits are written back into the measure objects, and each one then
 * notifies the table data helper. refreshTableModel relies on the model field that initTableModel
 * assigns, so initTableModel has to run first.
 */
package oracle.hcs.quickav;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVMeasure;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.table.GenericTable;

/**
 * Measure editor table panel for measure options the user can configure during
 * a quick AV run such as measure aggregation rule.
 */
public class QuickAVMeasureEditor extends QuickAVMetadataObjectEditorPanel {
	// Table model for the measures
	private class MeasuresTableModel extends AbstractTableModel {
		// Columns in the measure table with the following layout:
		// Source Column Data Type Name Agg Rule
		private final int SOURCE_COLUMN_COL = 0;
		private final int DATA_TYPE_COL = 1;
		private final int NAME_COLUMN = 2;
		private final int AGG_COL = 3;

		/**
		 * May be null, in which case getRowCount reports zero rows.
		 */
		private List<AVMeasure> measures;

		private final String[] columns = { HCSArb
				.getString("QUICK_AV_DIALOG_TABLE_SOURCE_COLUMN"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_DATA_TYPE_COLUMN"),
				HCSArb.getString("QUICK_AV_MEASURE_EDITOR_NAME_COL"),
				HCSArb.getString("QUICK_AV_MEASURE_EDITOR_AGG_METHOD_COL") };

		public MeasuresTableModel(List<AVMeasure> measures) {
			this.measures = measures;
		}

		/**
		 * Swaps in the new list and fires a full data-changed event so the table redraws every row
		 * and the row count is read again.
		 */
		public void setMeasures(List<AVMeasure> measures) {
			this.measures = measures;
			this.fireTableDataChanged();
		}

		@Override
		public int getRowCount() {
			if (this.measures != null) {
				return this.measures.size();
			}
			return 0;
		}

		@Override
		public int getColumnCount() {
			return this.columns.length;
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Columns 0 and 1 (source column and data type) are read-only; only the name and
			// aggregation rule columns accept edits.
			return (columnIndex > 1);
		}

		@Override
		public String getColumnName(int column) {
			return this.columns[column];
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AVMeasure measure = measures.get(rowIndex);
			if (measure != null) {
				Object obj = null;
				switch (columnIndex) {
				case SOURCE_COLUMN_COL:
					// The source column is not the measure's own name but the view name stored as
					// a property, shown in external form.
					String srcName = (String) measure
							.getProperty(VIEW_NAME_KEY);
					obj = QuickAVMeasureEditor.this.prov
							.getExternalName(srcName);
					break;
				case DATA_TYPE_COL:
					obj = measure.getProperty(DATA_TYPE_KEY);
					break;
				case NAME_COLUMN:
					obj = QuickAVMeasureEditor.this.prov.getExternalName(measure
							.getName());
					break;
				case AGG_COL:
					// The cell shows whatever getTranslationKey derives from the stored solve
					// spec, and setValueAt reverses this with getTranslationValue when the user
					// picks a combo entry.
					obj = getTranslationKey(measure.getConsistentSolveSpec());
					break;
				}
				if (obj != null) {
					return obj;
				}
			}
			return null;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			AVMeasure measure = measures.get(rowIndex);
			if (measure != null) {
				switch (columnIndex) {
				case NAME_COLUMN:
					// The typed display name is converted back to internal form before it is
					// stored, mirroring the external conversion in getValueAt.
					measure.setName(prov.getInternalName((String) aValue));
					break;
				case AGG_COL:
					measure.setConsistentSolveSpec(getTranslationValue((String) aValue));
					break;
				}
				// Runs after any edit to a non-null measure, including one to an unhandled column,
				// so the helper always learns that the metadata changed.
				QuickAVMeasureEditor.this.getQuickAVTableDataHelper()
						.quickAVMetadataChanged();
			}
		}
	}

	// Table cell editor
	private class AggMethodCellEditor extends QuickAVTableCellEditor {
		public AggMethodCellEditor(QuickAVDataTableHelper helper) {
			super(helper);
		}

		/**
		 * Adds the same resource strings, in the same order, as the labels in getTranslationsList,
		 * so every choice here has a matching translation pair.
		 */
		@Override
		protected void populateComboBoxModel(DefaultComboBoxModel model) {
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_SUM"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_AVG"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_COUNT"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_MAX"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_MIN"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_STDDEV"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_STDDEV_POP"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_STDDEV_SAMP"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_VAR"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_VAR_POP"));
			model.addElement(HCSArb.getString("MEASURE_AGGREGATION_VAR_SAMP"));
		}
	}

	private MeasuresTableModel model;
	// on the measures table the combo box editor will only be on the agg
	// rule column
	private static final int AGGREGATION_METHOD_COL = 3;

	public QuickAVMeasureEditor(List<AVMeasure> list,
			QuickAVDataTableHelper helper, DBObjectProvider provider) {
		super(list, helper, provider);

		GenericTable measuresTable = getMetadataObjectsTable();
		measuresTable
				.getColumnModel()
				.getColumn(AGGREGATION_METHOD_COL)
				.setCellEditor(
						new AggMethodCellEditor(helper));
		// Swing's terminateEditOnFocusLost property ends any active edit when the table loses
		// focus, so a half-edited name or rule is not left uncommitted.
		measuresTable.putClientProperty("terminateEditOnFocusLost", true);
	}

	@Override
	protected void refreshTableModel(Object metadataObjectList) {
		@SuppressWarnings("unchecked")
		List<AVMeasure> measures = (List<AVMeasure>) metadataObjectList;
		model.setMeasures(measures);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected TableModel initTableModel() {
		List<AVMeasure> measures = (List<AVMeasure>) getMetadataObjectList();
		model = new MeasuresTableModel(measures);
		return model;
	}

	@Override
	protected int getComboBoxIndexColumn() {
		return AGGREGATION_METHOD_COL;
	}

	@Override
	protected String getMetadataObjectType() {
		// Type identifier handed to the superclass for this editor's metadata objects.
		return "MEASURE2";
	}

	@Override
	protected List<ComboTranslationPairs> getTranslationsList() {
		// Pairs each localized label with the stored aggregation keyword. For example, the VAR
		// label maps to VARIANCE rather than VAR, while VAR_POP and VAR_SAMP keep their own names.
		List<ComboTranslationPairs> translations = new ArrayList<ComboTranslationPairs>();
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_SUM"), "SUM"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_AVG"), "AVG"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_COUNT"), "COUNT"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_MAX"), "MAX"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_MIN"), "MIN"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_STDDEV"), "STDDEV"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_STDDEV_POP"), "STDDEV_POP"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_STDDEV_SAMP"), "STDDEV_SAMP"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_VAR"), "VARIANCE"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_VAR_POP"), "VAR_POP"));
		translations.add(new ComboTranslationPairs(HCSArb
				.getString("MEASURE_AGGREGATION_VAR_SAMP"), "VAR_SAMP"));
		return translations;
	}

	@Override
	protected String getDuplicateNameErrorMessage(String name) {
		// Builds the localized duplicate-measure error with the offending name substituted into
		// the message.
		return HCSArb.format(
				"ATTRIBUTE_DIMENSION_ERROR_DUPLICATE_MEASURE_NAME", name);
	}
}
