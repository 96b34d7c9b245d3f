// Stand-in for SQL Developer's database error dialog: shows the error in a message box (or logs it when headless).
package oracle.ideimpl.db.dialogs;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;

public class DBMessageDialog {
    public static boolean useDialog() { return !GraphicsEnvironment.isHeadless(); }

    public static Frame getDialogParent() { return JOptionPane.getRootFrame(); }

    public static void showErrorDialog(Throwable ex, Object source, Level level, String note, String title, String helpId) {
        String msg = (note != null ? note + "\n" : "") + (ex != null ? ex.getMessage() : "");
        Logger.getLogger(DBMessageDialog.class.getName()).log(level, title + ": " + msg, ex);
        if (useDialog()) {
            JOptionPane.showMessageDialog(getDialogParent(), msg, title, JOptionPane.ERROR_MESSAGE);
        }
    }
}
