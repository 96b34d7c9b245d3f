/*
 * Shows one tooltip-styled popup next to a single component and tints that component. showError
 * paints the component light red and shows the message with the same background, or calls
 * hidePopup when the message has no length per ModelUtil.hasLength. showTooltip builds a JToolTip
 * with a one-pixel black border and positions it with PopupFactory from the component's on-screen
 * location. Only one popup is held in m_pup, and each new one hides the previous. hidePopup
 * restores a white background and clears the accessible description that showTooltip set to the
 * message.
 */
package oracle.hcs.util;

import java.awt.Color;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

import oracle.javatools.util.ModelUtil;

/**
 * Validation popup subsystem that is intended for use with the SwingUI.  This
 * supports validation error popups.
 * 
 */
public class SourceValidationController {

    private JComponent m_comp;
    private Popup m_pup;
    /**
     * Both offsets are added to the component's top-right corner on screen. With the defaults, the
     * popup sits 10 px to the right and 2 px down.
     */
    private int m_xOffset = 10;
  private int m_yOffset = 02;

    public SourceValidationController(JComponent comp) {
        m_comp = comp;
    }

    public void setXOffset(int offset) {
        m_xOffset = offset;
    }

    public void setyOffset(int offset) {
        m_yOffset = offset;
    }

    /** Hides the popup. */
    public void hidePopup() {
        // The background is reset even when no popup is showing.
        m_comp.setBackground(new Color(0xFF, 0xFF, 0xFF));
        m_comp.getAccessibleContext().setAccessibleDescription(null);
        if (m_pup != null) {
            m_pup.hide();
            m_pup = null;
        }
    }

    /** Displays an error. */
    public void showError(String error) {
        if (ModelUtil.hasLength(error)) {
            Color bg = new Color(0xFF, 0xAF, 0xAF);
            m_comp.setBackground(bg);
            showTooltip(error, bg);
        } else {
            hidePopup();
        }
    }

    /** Displays a tooltip. */
    public void showTooltip(final String error, Color bg) {
        try {
            JToolTip ttip = new JToolTip();
            ttip.setComponent(m_comp);
            ttip.setTipText(error);
            ttip.setVisible(true);
            if (bg != null) {
                ttip.setBackground(bg);
            }
            ttip.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

            // getLocationOnScreen throws if the component is not showing; the catch below then
            // drops the popup without any message.
            Point lc = m_comp.getLocationOnScreen();
            int x = ((int) (lc.getX() + m_comp.getBounds().getWidth())) +
                    m_xOffset;
            int y = ((int) (lc.getY())) + m_yOffset;
            // The previous popup is hidden before it is replaced, so no earlier popup stays on
            // screen.
            if (m_pup != null) {
                m_pup.hide();
            }
            m_pup =
                    PopupFactory.getSharedInstance().getPopup(m_comp, ttip, x, y);
            m_comp.getAccessibleContext().setAccessibleDescription(error);
      m_pup.show();
        } catch (Exception exc) {
            // ignore
        }
    }
}
