// Stand-in for SQL Developer's dock station: docks dockable views at the side of the main window.
package oracle.ide.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JLabel;

import oracle.ide.Ide;

public class DockStation {
    private static final DockStation INSTANCE = new DockStation();
    private final Map<DockableView, JPanel> docked = new HashMap<>();

    public static DockStation getDockStation() {
        return INSTANCE;
    }

    public String getDockableStatus(DockableView dockable) {
        return !docked.containsKey(dockable) ? "UNDOCKED" : dockable.isVisible() ? "VISIBLE" : "HIDDEN";
    }

    /**
     * The param is ignored and the view always goes to the east side, unlike SQL Developer, which
     * places it by the param.
     */
    public void dock(DockableView dockable, DockingParam param) {
        if (!docked.containsKey(dockable)) {
            JPanel holder = new JPanel(new BorderLayout());
            holder.add(new JLabel(dockable.getTitleName(), dockable.getTabIcon(), JLabel.LEADING), BorderLayout.NORTH);
            Component gui = dockable.getGUI();
            if (gui != null) {
                holder.add(gui, BorderLayout.CENTER);
            }
            holder.setPreferredSize(new Dimension(300, 400));
            docked.put(dockable, holder);
        }
        setShown(dockable, true);
    }

    void setShown(DockableView dockable, boolean shown) {
        dockable.setVisible(shown);
        JPanel holder = docked.get(dockable);
        JFrame frame = Ide.getMainWindow();
        if (holder == null || frame == null) {
            return;
        }
        if (shown) {
            frame.getContentPane().add(holder, BorderLayout.EAST);
        } else {
            frame.getContentPane().remove(holder);
        }
        frame.getContentPane().revalidate();
        frame.repaint();
    }
}
