package oracle.hcs.tree.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box with three states: checked (TRUE), unchecked (FALSE) and
 * partially checked (null), drawn as an unchecked box with a filled square.
 */
public class TristateCheckBox extends JCheckBox {

	private Boolean state = Boolean.FALSE;

	public TristateCheckBox() {
		super();
		setIcon(new PartialIcon());
	}

	/**
	 * @param state TRUE checked, FALSE unchecked, null partially checked
	 */
	public void setState(Boolean state) {
		this.state = state;
		setSelected(Boolean.TRUE.equals(state));
		repaint();
	}

	/** Draws the look-and-feel check box and marks the partial state on top of it. */
	private class PartialIcon implements Icon {

		private Icon base() {
			return UIManager.getIcon("CheckBox.icon");
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			Icon base = base();
			if (base != null) {
				base.paintIcon(c, g, x, y);
			}
			if (state == null) {
				int w = getIconWidth();
				int h = getIconHeight();
				Color old = g.getColor();
				g.setColor(isEnabled() ? UIManager.getColor("CheckBox.foreground") : Color.gray);
				if (g.getColor() == null) {
					g.setColor(Color.black);
				}
				g.fillRect(x + w / 4 + 1, y + h / 4 + 1, w / 2 - 1, h / 2 - 1);
				g.setColor(old);
			}
		}

		public int getIconWidth() {
			Icon base = base();
			return base == null ? 13 : base.getIconWidth();
		}

		public int getIconHeight() {
			Icon base = base();
			return base == null ? 13 : base.getIconHeight();
		}
	}
}
