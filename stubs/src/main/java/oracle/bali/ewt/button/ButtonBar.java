// Stand-in for SQL Developer's (Bali) button bar: a row of buttons.
package oracle.bali.ewt.button;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class ButtonBar extends JPanel {
  public ButtonBar() { this(FlowLayout.RIGHT); }

  public ButtonBar(int alignment) { super(new FlowLayout(alignment == 0 ? FlowLayout.LEFT : alignment, 5, 0)); }
}
