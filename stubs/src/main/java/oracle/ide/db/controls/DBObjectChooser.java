// Stand-in for SQL Developer's database object chooser: a combo box of the objects the lister finds; the chosen one is loaded from the provider.
package oracle.ide.db.controls;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectCriteria;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectLister;
import oracle.javatools.db.DBObjectProvider;

public class DBObjectChooser extends JPanel {
    public interface ChangeListener {
        void chooserChanged(DBObjectChooser chooser, DBObjectID id);
    }

    private final DBObjectLister lister;
    private final DBObjectCriteria criteria;
    private final JComboBox<String> combo = new JComboBox<>();
    private final List<ChangeListener> listeners = new ArrayList<>();
    private DBObjectProvider provider;
    private DBObject selected;
    private boolean filling;

    public DBObjectChooser(DBObjectProvider provider, DBObjectLister lister, DBObjectCriteria criteria, String[] types) {
        super(new BorderLayout());
        this.provider = provider;
        this.lister = lister;
        this.criteria = criteria;
        combo.setName("dbObjectChooserCombo");
        add(combo, BorderLayout.CENTER);
        combo.addActionListener(e -> {
            if (!filling) {
                choose((String) combo.getSelectedItem());
            }
        });
    }

    public void setProvider(DBObjectProvider provider) {
        this.provider = provider;
        fill();
    }

    public DBObject getDBObject() { return selected; }

    public void setDBObject(DBObject object) {
        selected = object;
        filling = true;
        combo.setSelectedItem(object == null ? null : object.getName());
        filling = false;
    }

    public void addChangeListener(ChangeListener l) { listeners.add(l); }

    private void fill() {
        filling = true;
        try {
            combo.removeAllItems();
            for (DBObjectLister.ObjectInfo info : lister.listObjects(criteria)) {
                combo.addItem(info.getName());
            }
            combo.setSelectedItem(selected == null ? null : selected.getName());
        } catch (DBException e) {
            Logger.getLogger(DBObjectChooser.class.getName()).log(Level.WARNING, e.getMessage(), e);
        } finally {
            filling = false;
        }
    }

    private void choose(String name) {
        if (name == null || provider == null) {
            return;
        }
        try {
            selected = provider.getObject(criteria.getType(), provider.getSchema(criteria.getSchemaName()), name);
        } catch (DBException e) {
            Logger.getLogger(DBObjectChooser.class.getName()).log(Level.WARNING, e.getMessage(), e);
            selected = null;
        }
        DBObjectID id = selected == null ? null : selected.getID();
        for (ChangeListener l : listeners) {
            l.chooserChanged(this, id);
        }
    }
}
