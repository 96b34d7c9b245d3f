/*
 * Confirmation panel that lists every object about to be dropped in a read-only table with name,
 * caption and description columns. The table sits below the rows the base drop panel lays out,
 * inside a titled frame that uses the title passed in.
 */
package oracle.hcs.actions;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.NamedObjectWithDesc;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

/**
 *
 * Confirmation panel to drop multiple objects
 */
public class DropMultipleObjectsConfirmPanel extends DropConfirmPanel {

	private List<NamedObjectWithDesc> namedObjects;
	private DefaultTableModel dropModel;
	private GenericTable dropMultipleObjectsTable;
	private String confirmDropTableTitle;

	public DropMultipleObjectsConfirmPanel(List<NamedObjectWithDesc> namedObjects, String schemaName, String objectType, String confirmDropTableTitle) {
		super(schemaName, objectType);
		this.namedObjects = namedObjects;
		this.confirmDropTableTitle = confirmDropTableTitle;
		// Components must exist before layout, because the layout wraps the table built here in a
		// scroll pane.
		initComponents();
		layoutDropMultipleObjectsPanel();
	}

	private void initComponents() {
		// The single-name field is hidden, because the table shows every name.
		showNameField(false);
		setLabelConfirmMssg(HCSArb.get("DROP_MULTIPLE_OBJECTS_CONFIRM_MSSG"));

		dropModel = new DefaultTableModel() {
			@Override
			public boolean isCellEditable(int row, int column) {
				// No cell can be edited, so the table only displays the list.
				return false;
			}
		};

		dropModel.addColumn(HCSArb.get("MULTIPLE_OBJECTS_NAME_COLUMN"));
		dropModel.addColumn(HCSArb.get("MULTIPLE_OBJECTS_CAPTION_COLUMN"));
		dropModel.addColumn(HCSArb.get("MULTIPLE_OBJECTS_DESCRIPTION_COLUMN"));

		dropMultipleObjectsTable = new GenericTable(dropModel);

		populateTable();
	}

	private void layoutDropMultipleObjectsPanel() {
		JScrollPane dropMultipleObjectsPane = new JScrollPane(dropMultipleObjectsTable);
		ComponentWithTitlebar dropMultipleObjectsTitledPanel = new ComponentWithTitlebar();
		dropMultipleObjectsTitledPanel.setLabel(new JLabel(confirmDropTableTitle));
		dropMultipleObjectsTitledPanel.setEnabled(false);
		dropMultipleObjectsTitledPanel.setComponent(dropMultipleObjectsPane);
		c.gridx = 0;
		// c is the constraints object the base panel shares; moving one row down puts the table
		// under the base panel's rows, and the remainder width lets it span the panel.
		c.gridy++;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = 2;
		c.weightx = .5;
		c.weighty = 2;
		add(dropMultipleObjectsTitledPanel, c);
	}

	private void populateTable() {
		Object[] dropTableRow = null;
		for (NamedObjectWithDesc object : namedObjects) {
			// One row per object, in list order; the table is built once in the constructor and
			// not refreshed afterwards.
			dropTableRow = new Object[] {object.getName(), object.getCaption(), object.getDescription()};
			dropModel.addRow(dropTableRow);
		}
	}
}
