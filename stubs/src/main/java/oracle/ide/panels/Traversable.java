// Stand-in for SQL Developer's traversable page: entered and left by a panel dialog.
package oracle.ide.panels;

import java.awt.Component;

public interface Traversable {
    void onEntry(TraversableContext context);

    void onExit(TraversableContext context) throws TraversalException;

    Component getComponent();
}
