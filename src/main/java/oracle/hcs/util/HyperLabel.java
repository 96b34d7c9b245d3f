/*
 * Draws a clickable text label as a centered, underlined link and reports activation to registered
 * HyperLabelActionListener objects, each call carrying the stored context and the current text.
 * The constructor wires the listeners: a mouse click, Space or Alt+Down triggers actionPerformed
 * on each listener, and a plain Down key triggers forwardDownKeyPress. A focus listener repaints
 * the label so paint can switch between the link colors and the focus colors. The enabled flag
 * m_blnIsEnabled is shared by the click handler, paint and the cursor logic. cleanup detaches the
 * listeners and nulls the listener list, so the null checks in the handlers keep later events from
 * failing.
 */
package oracle.hcs.util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

public class HyperLabel extends JLabel implements HyperParamColoringHelper, HyperParamActionListener {

    private HyperFocusListener hfl;

    private MouseListener ml;

    private List<HyperLabelActionListener> hyperLabelActionListeners;

    /**
     * Opaque value handed back unchanged to every listener call; it may be null when the
     * one-argument constructor is used.
     */
    private Object context;

    public HyperLabel(String text) {
        this(null, text);
    }

    public HyperLabel(Object context, String text) {
        super(text);
        this.context = context;
        // Opaque with no border, so paint can fill the whole area with its own background.
        this.setOpaque(true);
        this.setBorder(null);
        this.setDoubleBuffered(true);
        // Goes through the override below, so the instance flag m_blnIsEnabled is set as well.
        this.setEnabled(true);
        this.setRequestFocusEnabled(true);
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        hyperLabelActionListeners = new ArrayList<HyperLabelActionListener>();

        hfl = new HyperFocusListener();
        addFocusListener(hfl);

        ml = new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {}

            @Override
            public void mousePressed(MouseEvent e) {}

            @Override
            public void mouseExited(MouseEvent e) {}

            @Override
            public void mouseEntered(MouseEvent e) {}

            @Override
            public void mouseClicked(MouseEvent e) {
                // Only this mouse path checks the enabled flag; the keyboard bindings and the
                // public actionPerformed() notify listeners without checking it.
                if (m_blnIsEnabled && hyperLabelActionListeners != null) {
                    for (HyperLabelActionListener hyperLabelActionListener : hyperLabelActionListeners) {
                        hyperLabelActionListener.actionPerformed(context, HyperLabel.this.getText());
                    }
                }
            }
        };

        this.addMouseListener(ml);

        // Handle Space and Alt+Down key presses as a click
        ActionListener al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (hyperLabelActionListeners != null) {
                    for (HyperLabelActionListener hyperLabelActionListener : hyperLabelActionListeners) {
                        hyperLabelActionListener.actionPerformed(context, HyperLabel.this.getText());
                    }
                }
            }
        };
        // Forwards a plain Down key press to the listeners
        ActionListener al1 = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (hyperLabelActionListeners != null) {
                    for (HyperLabelActionListener hyperLabelActionListener : hyperLabelActionListeners) {
                        hyperLabelActionListener.forwardDownKeyPress();
                    }
                }
            }
        };
        // If either Space key or Alt Down key Pressed, then treat that as click action
        this.registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // Alt+Down shares the Space action, so both act exactly like a click.
        this.registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        // A plain Down press does not activate the label; each listener gets forwardDownKeyPress
        // instead.
        this.registerKeyboardAction(al1, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    @Override
    public void actionPerformed() {
        if (hyperLabelActionListeners != null) {
            for (HyperLabelActionListener hyperLabelActionListener : hyperLabelActionListeners) {
                hyperLabelActionListener.actionPerformed(context, HyperLabel.this.getText());
            }
        }
    }

    public void addActionListener(HyperLabelActionListener al) {
        // Must not be called after cleanup, because cleanup sets the list to null.
        hyperLabelActionListeners.add(al);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // paint and the mouse handlers read this flag rather than isEnabled().
        m_blnIsEnabled = enabled;
    }

    @Override
    public boolean isFocusTraversable() {
        // Always focusable, so the key bindings, which need focus on the label or a descendant,
        // can fire.
        return true;
    }

    @Override
    public void paint(Graphics g) {
        Color fg = (Color) m_hyperForeColor;
        // A color set through setBackgroundColor wins; with none set, the combo box background is
        // used.
        Color bg = m_lblBackColor1 != null ? m_lblBackColor1 : m_lblBackColor2;
        Color orgFg = g.getColor();
        Font orgFont = g.getFont();
        g.setFont(getFont());
        int width = getSize().width;
        int height = getSize().height;
        FontMetrics fontMetrics = g.getFontMetrics();
        String label = getText();
        if (m_blnIsEnabled) {
            // While focused, the combo box selection colors replace the link colors, which is why
            // the focus listener repaints.
            if (hasFocus()) {
                fg = (Color) m_focusForeColor;
                bg = (Color) m_focusBackColor;
            }

            g.setColor(bg);
            g.fillRect(0, 0, width, height);
            g.setColor(fg);
            // Centers the text horizontally. For example, width 100 and text width 40 give startX
            // = 50 - 20 = 30, so the underline runs from 30 to 70.
            int startX = width / 2 - fontMetrics.stringWidth(label) / 2;
            // The baseline sits at the ascent, so the text is aligned to the top rather than
            // centered vertically; the underline is one pixel below it.
            int Y = fontMetrics.getAscent();
            g.drawString(label, startX, Y);
            g.drawLine(startX, Y + 1, width - startX, Y + 1);

            g.setColor(orgFg);
            g.setFont(orgFont);
        } else {
            // When disabled, the standard JLabel painting is used, with no underline or custom
            // colors.
            super.paint(g);
        }
    }

    public void paintOld(Graphics g) {
        super.paint(g);
        Color current = getForeground();
        Font currentFont = getFont();
        FontMetrics fm = getFontMetrics(currentFont);
        Rectangle2D stringBounds = fm.getStringBounds(getText(), g);

        int lineX = 0;
        // The underline sits half the text height below the center. For example, height 20 and
        // text height 14 give 10 + 7 = 17.
        int lineY = getHeight() / 2 + (int) (stringBounds.getHeight() / 2.0); // Just below the text
        int lineLen = (int) stringBounds.getWidth(); // text length

        // With an icon, the line also spans the icon width plus the gap between icon and text.
        lineLen += getIcon() == null ? 0 : (getIcon().getIconWidth() + getIconTextGap());

        g.setColor(current);
        g.drawLine(lineX, lineY, lineX + lineLen, lineY);
    }

    public void cleanup() {
        //unhooking listeners
        removeFocusListener(hfl);
        removeMouseListener(ml);
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0));
        unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.ALT_MASK));
        //and help garbage collector
        ml = null;
        hfl = null;
        hyperLabelActionListeners = null;
        context = null;
    }

    private boolean m_blnIsEnabled = true;

    private Color m_focusForeColor = UIManager.getColor("ComboBox.selectionForeground");

    private Color m_focusBackColor = UIManager.getColor("ComboBox.selectionBackground");

    private Color m_hyperForeColor = Color.blue;

    private Color m_lblBackColor1 = UIManager.getColor("Panel.background");

    private Color m_lblBackColor2 = UIManager.getColor("ComboBox.background");

    /**
     * Requests focus on press, and shows a hand cursor on hover when enabled or the default cursor
     * otherwise.
     */
    private class HyperMouseInputListener extends MouseInputAdapter {
        @Override
        public void mousePressed(MouseEvent me) {
            if (m_blnIsEnabled)
                requestFocusInWindow();
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            if (m_blnIsEnabled) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        @Override
        public void mouseExited(MouseEvent me) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private class HyperFocusListener implements FocusListener {
        @Override
        public void focusLost(FocusEvent fe) {
            // A repaint on both focus gain and loss lets paint choose between the focus colors and
            // the link colors.
            repaint();
        }

        @Override
        public void focusGained(FocusEvent fe) {
            repaint();
        }
    }

    @Override
    public void setBackgroundColor(Color back) {
        // Stores the color only; it takes effect on the next repaint. Passing null falls back to
        // the combo box background.
        m_lblBackColor1 = back;
    }
}
