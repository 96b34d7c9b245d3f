// Stand-in for SQL Developer's one-page dialog: shows a panel in an OK/Cancel dialog.
package oracle.ide.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

import oracle.ide.Ide;

public final class OnePageWizardDialogFactory {
    private OnePageWizardDialogFactory() {
    }

    public static boolean runDialog(Component panel, Component focus, String title) {
        return JOptionPane.showConfirmDialog(Ide.getMainWindow(), panel, title, JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }
}
