package oracle.hcs.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A toggle button that drops down a popup menu of the given menu items.
 */
public class ButtonMenu extends JToggleButton {

    private final JPopupMenu popup = new JPopupMenu();
    private List<JMenuItem> menuItems = new ArrayList<JMenuItem>();

    public ButtonMenu(String text, Icon icon, List<JMenuItem> items) {
        super(text, icon);
        setMenuItems(items);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (isSelected() && !menuItems.isEmpty()) {
                    popup.show(ButtonMenu.this, 0, getHeight());
                } else {
                    popup.setVisible(false);
                    setSelected(false);
                }
            }
        });
        popup.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                setSelected(false);
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
                setSelected(false);
            }
        });
    }

    public static JToggleButton createButtonMenu(String text, Icon icon, List<JMenuItem> items) {
        return new ButtonMenu(text, icon, items);
    }

    /**
     * Replaces the items of the drop-down menu.
     */
    public void setMenuItems(List<JMenuItem> items) {
        popup.removeAll();
        menuItems = items == null ? new ArrayList<JMenuItem>() : new ArrayList<JMenuItem>(items);
        for (JMenuItem item : menuItems) {
            popup.add(item);
        }
    }
}
