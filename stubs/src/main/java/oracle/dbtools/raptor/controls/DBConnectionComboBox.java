// Stand-in for SQL Developer's connection chooser: a combo box of connection names with the current one selected.
package oracle.dbtools.raptor.controls;

import javax.swing.JComboBox;

public class DBConnectionComboBox {
    private final JComboBox<String> comboBox = new JComboBox<>();

    public JComboBox<String> getJComboBox() {
        return comboBox;
    }

    public void setCurrentConnection(String connectionName) {
        if (((javax.swing.DefaultComboBoxModel<String>) comboBox.getModel()).getIndexOf(connectionName) < 0) {
            comboBox.addItem(connectionName);
        }
        comboBox.setSelectedItem(connectionName);
    }
}
