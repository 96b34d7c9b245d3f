/*
 * Read-only Swing table model with six localized columns for measures that reference another
 * object. Its addRow drops any row whose analytic view name and measure name match an existing
 * row, ignoring case.
 */
package oracle.hcs.av.calcs;

import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;

public class ReferencesTableModel extends DefaultTableModel
{
	public static final int ANALYTIC_VIEW_NAME_COLUMN = 0;
	public static final int MEASURE_NAME_COLUMN = 1;

	public ReferencesTableModel()
	{
		addColumns();
	}

	protected void addColumns()
	{
		addColumn(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG_AV_NAME"));
		addColumn(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_NAME"));
		addColumn(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_DESCRIPTION"));
		addColumn(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_SHORT_DESCRIPTION"));
		addColumn(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_LONG_DESCRIPTION"));
		addColumn(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.MEASURE_EXPRESSION"));
	}

	public void clear()
	{
		if (getRowCount() > 0)
		{
			while (getRowCount() > 0)
			{
				// Removes rows from the end until none are left, so no remaining row index shifts
				// during the loop.
				removeRow(getRowCount() - 1);
			}
		}
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	@Override
	public void addRow(Object[] aRow)
	{
		boolean isDuplicate = false;
		// Linear scan using String.valueOf on columns 0 and 1, so a null cell compares as "null".
		// For example, an existing row ("SALES_AV", "Amount") blocks ("sales_av", "AMOUNT"). When
		// any row exists, aRow needs at least two elements.
		for (int i = 0; i < super.getRowCount(); i++)
		{
			String avName = String.valueOf(getValueAt(i, 0));
			String mName = String.valueOf(getValueAt(i, 1));
			if (avName.equalsIgnoreCase(String.valueOf(aRow[0])) && mName.equalsIgnoreCase(String.valueOf(aRow[1])))
			{
				isDuplicate = true;
				break;
			}
		}

		if (!isDuplicate)
		{
			super.addRow(aRow);
		}
	}
}
