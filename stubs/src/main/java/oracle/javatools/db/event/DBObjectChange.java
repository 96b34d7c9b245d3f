// Stand-in for SQL Developer's model change event: changed properties, owned objects added/removed/updated (nested).
package oracle.javatools.db.event;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.javatools.db.DBObject;

public class DBObjectChange {
  private final DBObject source;
  private final Map<String, PropertyChangeEvent> properties = new LinkedHashMap<>();
  private final Set<String> allChanged = new LinkedHashSet<>();
  private final List<DBObject> added = new ArrayList<>();
  private final List<DBObject> removed = new ArrayList<>();
  private final Map<DBObject, DBObjectChange> updated = new IdentityHashMap<>();

  public DBObjectChange(DBObject source) {
    this.source = source;
  }

  public DBObject getDBObject() { return source; }
  public Object getSource() { return source; }

  public void addPropertyChange(PropertyChangeEvent event) {
    properties.put(event.getPropertyName(), event);
    allChanged.add(event.getPropertyName());
  }

  public void addOwnedObjectAdded(String property, DBObject child) {
    allChanged.add(property);
    if (child != null) added.add(child);
  }

  public void addOwnedObjectRemoved(String property, DBObject child) {
    allChanged.add(property);
    if (child != null) removed.add(child);
  }

  public void addOwnedObjectUpdated(DBObject child, DBObjectChange change) {
    updated.put(child, change);
  }

  public Map<String, PropertyChangeEvent> getPropertiesChanged() { return properties; }
  public Collection<String> getAllChangedProperties() { return allChanged; }
  public PropertyChangeEvent getPropertyChange(String name) { return properties.get(name); }
  public boolean hasNameChanged() { return properties.containsKey("name"); }
  public List<DBObject> getOwnedObjectsAdded() { return added; }
  public List<DBObject> getOwnedObjectsRemoved() { return removed; }
  public Map<DBObject, DBObjectChange> getOwnedObjectsUpdated() { return updated; }

  public boolean isEmpty() {
    return allChanged.isEmpty() && updated.isEmpty();
  }
}
