package oracle.hcs.av.calcs;

import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;

/**
 * Read-only table of the objects that depend on the objects being dropped: name, type and details.
 */
public class DependenciesTableModel extends DefaultTableModel
{
	/**
	 * These indexes follow the order of the addColumn calls in the constructor.
	 */
	public static final int OBJECT_NAME_COLUMN = 0;
	public static final int OBJECT_TYPE_COLUMN = 1;
	public static final int DETAILS_COLUMN = 2;

	public DependenciesTableModel()
	{
		addColumn(HCSArb.getString(HCSArb.DEPENDENCIES_TABLE_MODEL_OBJECT_NAME));
		addColumn(HCSArb.getString(HCSArb.DEPENDENCIES_TABLE_MODEL_OBJECT_TYPE));
		addColumn(HCSArb.getString(HCSArb.DEPENDENCIES_TABLE_MODEL_DETAILS));
	}

	/**
	 * The table only lists dependent objects, so no cell can be edited.
	 */
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
