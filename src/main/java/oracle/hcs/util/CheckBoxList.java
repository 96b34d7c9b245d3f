package oracle.hcs.util;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * A list of check boxes: the elements of the model are JCheckBoxes, a click
 * (or the space bar) toggles the check box of the item.
 */
public class CheckBoxList extends JList {

    private static final Border NO_FOCUS_BORDER = new EmptyBorder(1, 1, 1, 1);

    public CheckBoxList() {
        setCellRenderer(new CheckBoxCellRenderer());
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (!isEnabled()) {
                    return;
                }
                int index = locationToIndex(e.getPoint());
                if (index >= 0 && getCellBounds(index, index).contains(e.getPoint())) {
                    toggle(index);
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && isEnabled()) {
                    toggle(getSelectedIndex());
                }
            }
        });
    }

    private void toggle(int index) {
        if (index < 0 || index >= getModel().getSize()) {
            return;
        }
        Object item = getModel().getElementAt(index);
        if (item instanceof JCheckBox) {
            JCheckBox checkBox = (JCheckBox) item;
            checkBox.setSelected(!checkBox.isSelected());
            repaint(getCellBounds(index, index));
        }
    }

    private class CheckBoxCellRenderer implements ListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            JCheckBox checkBox = value instanceof JCheckBox ? (JCheckBox) value : new JCheckBox(String.valueOf(value));
            checkBox.setBackground(isSelected ? getSelectionBackground() : getBackground());
            checkBox.setForeground(isSelected ? getSelectionForeground() : getForeground());
            checkBox.setEnabled(isEnabled());
            checkBox.setFont(getFont());
            checkBox.setFocusPainted(false);
            checkBox.setBorderPainted(true);
            checkBox.setBorder(isSelected ? UIManager.getBorder("List.focusCellHighlightBorder") : NO_FOCUS_BORDER);
            return checkBox;
        }
    }
}
