// Stand-in for SQL Developer's exception dialog: an error box with the message and the details below it.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class ExceptionDialog {
  private ExceptionDialog() { }

  public static void showExceptionDialog(Component parent, Throwable t, String title, String details, String helpTopic) {
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.add(new JLabel(t == null ? "" : String.valueOf(t.getLocalizedMessage())), BorderLayout.NORTH);
    if (details != null) {
      JScrollPane sp = new JScrollPane(new JTextArea(details));
      sp.setPreferredSize(new Dimension(500, 200));
      panel.add(sp, BorderLayout.CENTER);
    }
    JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.ERROR_MESSAGE);
  }
}
