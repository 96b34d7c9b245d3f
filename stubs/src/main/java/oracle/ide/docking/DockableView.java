// Stand-in for SQL Developer's dockable view: a view with a tab name, title, icon and visibility.
package oracle.ide.docking;

import javax.swing.Icon;

import oracle.ide.layout.Layout;
import oracle.ide.view.View;

public class DockableView extends View {
    private boolean visible;

    public String getTabName() {
        return getClass().getSimpleName();
    }

    public String getTitleName() {
        return getTabName();
    }

    public Icon getTabIcon() {
        return null;
    }

    public int getDefaultVisibility(Layout layout) {
        return 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
