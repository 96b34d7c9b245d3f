// Stand-in for SQL Developer's (Bali) standard dialog: a modal JDialog around a content component with OK/Cancel/Help buttons.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JEWTDialog extends JDialog {
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_HELP = 4;

  private final Component content;
  private final JPanel custom = new JPanel(new FlowLayout(FlowLayout.LEFT));
  private final JPanel standard = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  private int buttonMask;
  private boolean cancelled = true;

  public JEWTDialog(Window owner, Component content, String title, int buttonMask) {
    super(owner, title, ModalityType.APPLICATION_MODAL);
    this.content = content;
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    JPanel south = new JPanel(new BorderLayout());
    south.add(custom, BorderLayout.WEST);
    south.add(standard, BorderLayout.EAST);
    getContentPane().add(content, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    setButtonMask(buttonMask);
  }

  public Component getContent() { return content; }
  public int getButtonMask() { return buttonMask; }

  public void setButtonMask(int mask) {
    buttonMask = mask;
    standard.removeAll();
    if ((mask & BUTTON_HELP) != 0) standard.add(new JButton("Help"));
    if ((mask & BUTTON_OK) != 0) standard.add(button("OK", false));
    if ((mask & BUTTON_CANCEL) != 0) standard.add(button("Cancel", true));
    standard.revalidate();
  }

  private JButton button(String text, boolean cancel) {
    JButton b = new JButton(text);
    b.addActionListener(e -> closeDialog(cancel));
    return b;
  }

  public void addCustomButton(JButton button) { custom.add(button); }

  /** Shows the dialog modally; true when it was closed other than by cancelling. */
  public boolean runDialog() {
    cancelled = true;
    pack();
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return !cancelled;
  }

  public void closeDialog(boolean cancel) {
    cancelled = cancel;
    setVisible(false);
    dispose();
  }
}
