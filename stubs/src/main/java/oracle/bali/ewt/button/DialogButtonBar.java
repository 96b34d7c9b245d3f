// Stand-in for SQL Developer's (Bali) dialog button bar: Help on the left, the other buttons on the right.
package oracle.bali.ewt.button;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class DialogButtonBar extends JPanel {
  public static final Object CONSTRAINT_HELP = "help";
  public static final Object CONSTRAINT_APPLY = "apply";
  public static final Object CONSTRAINT_CANCEL = "cancel";

  private final JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
  private final JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

  public DialogButtonBar() {
    super(new BorderLayout());
    super.addImpl(left, BorderLayout.WEST, -1);
    super.addImpl(right, BorderLayout.EAST, -1);
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    (CONSTRAINT_HELP.equals(constraints) ? left : right).add(comp);
  }
}
