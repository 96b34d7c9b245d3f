// Stand-in for SQL Developer's navigable: a titled page class of a panel dialog with a help id.
package oracle.ide.panels;

import java.util.ArrayList;
import java.util.List;

public class Navigable {
    private final List<Navigable> children = new ArrayList<>();
    private final String label;
    private final Class<?> traversableClass;
    private String helpID;

    public Navigable(String label, Class<?> traversableClass) {
        this.label = label;
        this.traversableClass = traversableClass;
    }

    public String getLabel() {
        return label;
    }

    public Class<?> getTraversableClass() {
        return traversableClass;
    }

    public void setHelpID(String helpID) {
        this.helpID = helpID;
    }

    public String getHelpID() {
        return helpID;
    }

    public void addChildNavigable(Navigable child) {
        children.add(child);
    }

    public List<Navigable> getChildNavigables() {
        return children;
    }
}
