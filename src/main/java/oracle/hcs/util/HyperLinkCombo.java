package oracle.hcs.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * A combo box drawn as a hyperlink (the selected value, underlined, no arrow),
 * used inside the template tree renderer. Mouse events on the combo are
 * forwarded to the registered MouseEventForwarders so that the renderer can
 * also act as an editor.
 */
public class HyperLinkCombo extends JComboBox {

    private static final Color LINK_COLOR = Color.blue;

    private final List<MouseEventForwarder> forwarders = new ArrayList<MouseEventForwarder>();

    public HyperLinkCombo(DefaultComboBoxModel model) {
        super(model);
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        setRenderer(new LinkRenderer());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                forward(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                forward(e);
            }
        });
    }

    @Override
    public void updateUI() {
        setUI(new LinkComboUI());
    }

    public void addMouseEventForwarder(MouseEventForwarder forwarder) {
        if (forwarder != null && !forwarders.contains(forwarder)) {
            forwarders.add(forwarder);
        }
    }

    public int mouseEventForwarderCount() {
        return forwarders.size();
    }

    private void forward(MouseEvent e) {
        for (MouseEventForwarder forwarder : Collections.unmodifiableList(new ArrayList<MouseEventForwarder>(forwarders))) {
            forwarder.notifyForwardMouseEvent();
            forwarder.forwardMouseEvent(e);
        }
    }

    /** Draws the selected value as an underlined link; list entries are drawn normally. */
    private static class LinkRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (index == -1) {
                Font font = list.getFont();
                setFont(font.deriveFont(Collections.singletonMap(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON)));
                setForeground(LINK_COLOR);
                setOpaque(false);
                setBorder(BorderFactory.createEmptyBorder());
            } else {
                setOpaque(true);
            }
            return this;
        }
    }

    /** A combo UI without the arrow button and without the editor background. */
    private static class LinkComboUI extends BasicComboBoxUI {
        @Override
        protected JButton createArrowButton() {
            JButton button = new JButton();
            button.setPreferredSize(new Dimension(0, 0));
            button.setMaximumSize(new Dimension(0, 0));
            button.setBorder(BorderFactory.createEmptyBorder());
            button.setVisible(false);
            return button;
        }

        @Override
        public void paintCurrentValueBackground(java.awt.Graphics g, java.awt.Rectangle bounds, boolean hasFocus) {
            // links have no background
        }
    }
}
