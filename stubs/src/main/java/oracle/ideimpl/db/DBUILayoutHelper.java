// Stand-in for SQL Developer's editor layout helper: lays components out in rows on a GridBagLayout panel.
package oracle.ideimpl.db;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JPanel;

public class DBUILayoutHelper {
    private final JPanel panel;
    private int row;
    private int column;

    public DBUILayoutHelper(JPanel panel) {
        this.panel = panel;
        panel.setLayout(new GridBagLayout());
    }

    public void nextRow() {
        row++;
        column = 0;
    }

    public void add(Component c) { add(c, 1, 1, true, false); }

    public void add(Component c, int width, int height, boolean growX, boolean growY) {
        GridBagConstraints g = new GridBagConstraints(column, row, width, height, growX ? 1.0 : 0.0, 0.0,
                GridBagConstraints.WEST, growX ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE,
                new Insets(3, 5, 3, 5), 0, 0);
        panel.add(c, g);
        column += width;
    }
}
