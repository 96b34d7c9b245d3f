// Stand-in for SQL Developer's Swing-thread property listener: calls updateUI later on the event thread for each watched property that changed.
package oracle.ide.db.event;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.List;
import javax.swing.SwingUtilities;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;

public abstract class SwingDBObjectPropertyListener implements DBObjectListener {
    private final List<String> properties;

    public SwingDBObjectPropertyListener(String[] properties) { this.properties = Arrays.asList(properties); }

    protected abstract void updateUI(DBObject object, String property, PropertyChangeEvent event);

    @Override
    public void objectUpdated(DBObjectChange change) {
        for (String p : properties) {
            PropertyChangeEvent ev = change.getPropertyChange(p);
            if (ev != null) {
                SwingUtilities.invokeLater(() -> updateUI(change.getDBObject(), p, ev));
            }
        }
    }
}
