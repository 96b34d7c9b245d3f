// Stand-in for SQL Developer's database addin: its SQL opener shows a script in a new worksheet window (standard output when headless).
package oracle.dbtools.raptor;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RaptorDBAddin {
    private static final SqlOpener SQL_OPENER = new SqlOpener();

    public static SqlOpener getSqlOpener() {
        return SQL_OPENER;
    }

    public static class SqlOpener {
        public void openNewEditor(String sql, String connectionName) {
            if (GraphicsEnvironment.isHeadless()) {
                System.out.println("-- worksheet (" + connectionName + ")\n" + sql);
                return;
            }
            JFrame frame = new JFrame(connectionName);
            frame.add(new JScrollPane(new JTextArea(sql, 25, 80)));
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        }
    }
}
