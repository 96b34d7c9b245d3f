// Stand-in for SQL Developer's exception dialog: an error box with the message, wrapped to the width of the details, and the details below it.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class ExceptionDialog {
  private ExceptionDialog() { }

  public static void showExceptionDialog(Component parent, Throwable t, String title, String details, String helpTopic) {
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    JTextArea message = new JTextArea(t == null ? "" : String.valueOf(t.getLocalizedMessage()));
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setEditable(false);
    message.setOpaque(false);
    message.setFont(UIManager.getFont("Label.font"));
    message.setSize(500, Short.MAX_VALUE);
    panel.add(message, BorderLayout.NORTH);
    if (details != null) {
      JScrollPane sp = new JScrollPane(new JTextArea(details));
      sp.setPreferredSize(new Dimension(500, 200));
      panel.add(sp, BorderLayout.CENTER);
    }
    JOptionPane.showMessageDialog(parent, panel, title, JOptionPane.ERROR_MESSAGE);
  }
}
