// Stand-in for SQL Developer's grid export action: an "Export" menu for a table.
package oracle.dbtools.raptor.dialogs.actions;

import javax.swing.JMenu;
import javax.swing.JTable;

public class TableExportAction {
    private JTable table;

    public void setTable(JTable table) {
        this.table = table;
    }

    public JMenu getMenu() {
        return new JMenu("Export");
    }
}
