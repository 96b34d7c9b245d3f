// Stand-in for SQL Developer's base model object: property map, named child lists, ID, deep copy, equality, change events.
package oracle.javatools.db;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import oracle.javatools.db.property.Internal;

public abstract class AbstractDBObject implements DBObject {
  /** Marks a property value as a child list kept by {@link ChildSupport}. */
  private static final class ChildList extends ArrayList<Object> {
  }

  private Map<String, Object> properties = new LinkedHashMap<>();
  private DBObjectID id;
  private DBObject parent;
  private transient List<Object> listeners;

  protected AbstractDBObject() {
  }

  protected AbstractDBObject(String name) {
    setName(name);
  }

  public abstract String getType();

  public String getName() {
    return (String)getProperty("name");
  }

  public void setName(String name) {
    setProperty("name", name);
  }

  public String getExternalName() {
    return getName();
  }

  @Internal
  public DBObject getParent() {
    return parent;
  }

  protected void setParentImpl(DBObject parent) {
    this.parent = parent;
  }

  @Internal
  public DBObjectID getID() {
    if (id == null) id = TemporaryObjectID.createID(this);
    return id;
  }

  public void setID(DBObjectID id) {
    this.id = id;
  }

  public Object getProperty(String name) {
    return properties.get(name);
  }

  public void setProperty(String name, Object value) {
    Object old = properties.get(name);
    if (value == null) properties.remove(name); else properties.put(name, value);
    if (!Objects.deepEquals(old, value)) {
      DBObjectChange change = new DBObjectChange(this);
      change.addPropertyChange(new PropertyChangeEvent(this, name, old, value));
      fireChange(change);
    }
  }

  @Internal
  public Map<String, Object> getProperties() {
    return Collections.unmodifiableMap(properties);
  }

  // ---------------------------------------------------------------- children

  public ChildSupport getChildSupport(String property) {
    return new ChildSupport(property);
  }

  /** A named list of children (objects, strings or IDs) kept in the property map; adopts child objects. */
  public class ChildSupport {
    private final String property;

    protected ChildSupport(String property) {
      this.property = property;
    }

    private List<Object> list(boolean create) {
      Object v = properties.get(property);
      if (v instanceof ChildList) return (ChildList)v;
      if (!create) return Collections.emptyList();
      ChildList l = new ChildList();
      properties.put(property, l);
      return l;
    }

    public void addChild(Object child) {
      addChild(list(false).size(), child);
    }

    public void addChild(int index, Object child) {
      list(true).add(index, child);
      adopt(child);
      DBObjectChange c = new DBObjectChange(AbstractDBObject.this);
      c.addOwnedObjectAdded(property, child instanceof DBObject ? (DBObject)child : null);
      fireChange(c);
    }

    public boolean removeChild(Object child) {
      List<Object> l = list(false);
      int idx = -1;
      for (int i = 0; i < l.size() && idx < 0; i++) if (l.get(i) == child) idx = i;
      if (idx < 0) idx = l.indexOf(child);
      if (idx < 0) return false;
      Object removed = l.remove(idx);
      DBObjectChange c = new DBObjectChange(AbstractDBObject.this);
      c.addOwnedObjectRemoved(property, removed instanceof DBObject ? (DBObject)removed : null);
      fireChange(c);
      return true;
    }

    public void clearChildren() {
      List<Object> l = list(false);
      if (l.isEmpty()) return;
      List<Object> old = new ArrayList<>(l);
      l.clear();
      DBObjectChange c = new DBObjectChange(AbstractDBObject.this);
      for (Object o : old) c.addOwnedObjectRemoved(property, o instanceof DBObject ? (DBObject)o : null);
      fireChange(c);
    }

    public int indexOfChild(Object child) {
      List<Object> l = list(false);
      for (int i = 0; i < l.size(); i++) if (l.get(i) == child) return i;
      return l.indexOf(child);
    }

    public int getChildCount() {
      return list(false).size();
    }

    @SuppressWarnings("unchecked")
    public <T> T[] getChildArray(Class<T> type) {
      List<Object> matching = new ArrayList<>();
      for (Object o : list(false)) if (type.isInstance(o)) matching.add(o);
      return matching.toArray((T[])Array.newInstance(type, matching.size()));
    }

    public void setChildArray(Object[] children) {
      List<Object> l = list(true);
      List<Object> old = new ArrayList<>(l);
      l.clear();
      DBObjectChange c = new DBObjectChange(AbstractDBObject.this);
      if (children != null) {
        for (Object child : children) {
          l.add(child);
          adopt(child);
          if (!containsSame(old, child)) c.addOwnedObjectAdded(property, child instanceof DBObject ? (DBObject)child : null);
        }
      }
      for (Object o : old)
        if (!containsSame(l, o)) c.addOwnedObjectRemoved(property, o instanceof DBObject ? (DBObject)o : null);
      if (!c.isEmpty()) fireChange(c);
    }

    private boolean containsSame(List<Object> l, Object o) {
      for (Object e : l) if (e == o || (!(o instanceof DBObject) && Objects.equals(e, o))) return true;
      return false;
    }

    private void adopt(Object child) {
      if (child instanceof ChildDBObject) ((ChildDBObject)child).setParent(AbstractDBObject.this);
    }
  }

  // ---------------------------------------------------------------- events

  public void addObjectListener(oracle.javatools.db.event.DBObjectListener listener) {
    addListenerImpl(listener);
  }

  public void addObjectListener(DBObjectListener listener) {
    addListenerImpl(listener);
  }

  public void removeObjectListener(oracle.javatools.db.event.DBObjectListener listener) {
    if (listeners != null) listeners.remove(listener);
  }

  public void removeObjectListener(DBObjectListener listener) {
    if (listeners != null) listeners.remove(listener);
  }

  private void addListenerImpl(Object listener) {
    if (listeners == null) listeners = new ArrayList<>();
    if (listener != null && !listeners.contains(listener)) listeners.add(listener);
  }

  /** Tells this object's listeners, then bubbles the change to the parent as an owned-object update. */
  protected void fireChange(DBObjectChange change) {
    if (listeners != null) {
      for (Object l : new ArrayList<>(listeners)) {
        if (l instanceof DBObjectListener) ((DBObjectListener)l).objectUpdated(change);
        else ((oracle.javatools.db.event.DBObjectListener)l).objectUpdated(change);
      }
    }
    if (parent instanceof AbstractDBObject && parent != this) {
      DBObjectChange up = new DBObjectChange(parent);
      up.addOwnedObjectUpdated(this, change);
      ((AbstractDBObject)parent).fireChange(up);
    }
  }

  // ---------------------------------------------------------------- copying

  /**
   * Copies this object into target (or a new instance when target is null), deeply for owned children,
   * keeping IDs. References to objects that are copied too are redirected to their copies.
   */
  public Object copyTo(Object target) {
    AbstractDBObject dest = target == null ? newInstance(getClass()) : (AbstractDBObject)target;
    Map<String, Object> before = target == null ? null : new LinkedHashMap<>(dest.properties);
    IdentityHashMap<Object, Object> copies = new IdentityHashMap<>();
    List<Runnable> fixups = new ArrayList<>();
    copyInto(dest, copies, fixups);
    if (dest.parent == null) dest.parent = parent;
    for (Runnable r : fixups) r.run();
    if (before != null) {
      DBObjectChange c = new DBObjectChange(dest);
      for (String k : union(before.keySet(), dest.properties.keySet())) {
        Object o = before.get(k), n = dest.properties.get(k);
        if (!Objects.deepEquals(o, n)) c.addPropertyChange(new PropertyChangeEvent(dest, k, o, n));
      }
      if (!c.isEmpty()) dest.fireChange(c);
    }
    return dest;
  }

  private static List<String> union(Collection<String> a, Collection<String> b) {
    List<String> l = new ArrayList<>(a);
    for (String s : b) if (!l.contains(s)) l.add(s);
    return l;
  }

  /** Copies the state kept outside the property map (overridden by subclasses that keep some). */
  protected void copyFieldsTo(AbstractDBObject dest) {
  }

  private void copyInto(AbstractDBObject dest, IdentityHashMap<Object, Object> copies, List<Runnable> fixups) {
    copies.put(this, dest);
    dest.id = getID();
    dest.properties = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : properties.entrySet()) {
      Object v = e.getValue();
      String key = e.getKey();
      if (v instanceof ChildList) {
        ChildList l = new ChildList();
        for (Object o : (ChildList)v) {
          final int idx = l.size();
          l.add(copyValue(o, dest, copies, fixups));
          if (o instanceof AbstractDBObject && l.get(idx) == o)
            fixups.add(() -> { Object c = copies.get(o); if (c != null) l.set(idx, c); });
        }
        dest.properties.put(key, l);
      } else {
        Object c = copyValue(v, dest, copies, fixups);
        dest.properties.put(key, c);
        if (v instanceof AbstractDBObject && c == v) {
          final AbstractDBObject d = dest;
          fixups.add(() -> { Object cp = copies.get(v); if (cp != null) d.properties.put(key, cp); });
        }
      }
    }
    copyFieldsTo(dest);
  }

  private Object copyValue(Object v, AbstractDBObject dest, IdentityHashMap<Object, Object> copies, List<Runnable> fixups) {
    if (v instanceof AbstractDBObject) {
      AbstractDBObject child = (AbstractDBObject)v;
      if (child.parent != this || child == this) return v;
      AbstractDBObject c = newInstance(child.getClass());
      child.copyInto(c, copies, fixups);
      c.parent = dest;
      return c;
    }
    if (v != null && v.getClass().isArray()) {
      int n = Array.getLength(v);
      Object a = Array.newInstance(v.getClass().getComponentType(), n);
      System.arraycopy(v, 0, a, 0, n);
      return a;
    }
    if (v instanceof List) return new ArrayList<>((List<?>)v);
    return v;
  }

  private static AbstractDBObject newInstance(Class<?> cls) {
    try {
      Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (AbstractDBObject)c.newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot copy " + cls.getName() + ": " + e, e);
    }
  }

  // ---------------------------------------------------------------- equality

  private static Map<String, Object> comparable(Map<String, Object> props) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (Map.Entry<String, Object> e : props.entrySet()) {
      Object v = e.getValue();
      if (v == null || (v instanceof ChildList && ((ChildList)v).isEmpty())) continue;
      m.put(e.getKey(), v != null && v.getClass().isArray() ? arrayToList(v) : v);
    }
    return m;
  }

  private static List<Object> arrayToList(Object a) {
    List<Object> l = new ArrayList<>();
    for (int i = 0; i < Array.getLength(a); i++) l.add(Array.get(a, i));
    return l;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (o == null || o.getClass() != getClass()) return false;
    return equalsImpl((AbstractDBObject)o);
  }

  /** Compares the properties of two objects of the same class. */
  protected boolean equalsImpl(AbstractDBObject other) {
    return comparable(properties).equals(comparable(other.properties));
  }

  @Override
  public int hashCode() {
    return getClass().getName().hashCode() * 31 + comparable(properties).hashCode();
  }

  @Override
  public String toString() {
    return getName();
  }
}
