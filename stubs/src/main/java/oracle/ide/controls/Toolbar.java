// Stand-in for SQL Developer's toolbar: a non-floating Swing toolbar that takes actions and components.
package oracle.ide.controls;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar {
    public Toolbar() {
        setFloatable(false);
    }

    public Toolbar(int orientation) {
        super(orientation);
        setFloatable(false);
    }
}
