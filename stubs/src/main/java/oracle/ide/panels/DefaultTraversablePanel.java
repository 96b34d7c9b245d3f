// Stand-in for SQL Developer's traversable panel: a JPanel page with a help id.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

public class DefaultTraversablePanel extends JPanel implements Traversable {
    private String helpID;

    public DefaultTraversablePanel() {
    }

    public void onEntry(TraversableContext context) {
    }

    public void onExit(TraversableContext context) throws TraversalException {
    }

    public Component getComponent() {
        return this;
    }

    public void setHelpID(String helpID) {
        this.helpID = helpID;
    }

    public String getHelpID() {
        return helpID;
    }
}
