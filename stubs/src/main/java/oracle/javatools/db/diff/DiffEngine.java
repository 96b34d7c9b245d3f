// Stand-in for SQL Developer's diff engine: compares two model objects (or arrays of them) over their bean properties.
package oracle.javatools.db.diff;

import java.beans.Introspector;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.property.Internal;

/**
 * Object pairs give a node with one child per bean getter (getX/isX, public, no arguments) that is not
 * marked {@link Internal} anywhere in the class hierarchy, plus a "properties" node for property-map
 * entries no getter exposes. Arrays/collections of DBObjects are lists whose elements are matched by ID,
 * then by type and name. Other values are leaves.
 */
public class DiffEngine {
  private static final Set<String> SKIPPED = new HashSet<>(Arrays.asList("class", "ID", "parent", "properties"));
  private static final Map<Class<?>, Map<String, Method>> GETTERS = new java.util.concurrent.ConcurrentHashMap<>();

  private final DBObjectProvider provider;

  public DiffEngine(DBObjectProvider provider) {
    this.provider = provider;
  }

  public DBObjectProvider getProvider() {
    return provider;
  }

  public Difference difference(Object original, Object updated) {
    return diff(null, original, updated, new IdentityHashMap<>());
  }

  private Difference diff(String name, Object o, Object u, IdentityHashMap<Object, Boolean> busy) {
    if (isList(o) || isList(u)) {
      if ((o == null || isList(o)) && (u == null || isList(u))) return listDiff(name, toList(o), toList(u), o, u, busy);
    }
    if (o instanceof DBObject && u instanceof DBObject && o.getClass() == u.getClass()
        && !busy.containsKey(o) && !busy.containsKey(u) && !(o instanceof oracle.javatools.db.Schema)) {
      return objectDiff(name, (DBObject)o, (DBObject)u, busy);
    }
    return new Difference(name, o, u, true);
  }

  private Difference objectDiff(String name, DBObject o, DBObject u, IdentityHashMap<Object, Boolean> busy) {
    busy.put(o, true);
    busy.put(u, true);
    Difference d = new Difference(name, o, u, false);
    Map<String, Method> getters = getters(o.getClass());
    for (Map.Entry<String, Method> e : getters.entrySet()) {
      d.addChild(diff(e.getKey(), get(e.getValue(), o), get(e.getValue(), u), busy));
    }
    if (o instanceof AbstractDBObject) {
      Map<String, Object> po = ((AbstractDBObject)o).getProperties(), pu = ((AbstractDBObject)u).getProperties();
      Difference props = new Difference("properties", po, pu, false);
      Set<String> keys = new java.util.LinkedHashSet<>(po.keySet());
      keys.addAll(pu.keySet());
      for (String k : keys) {
        if (!getters.containsKey(k) && !SKIPPED.contains(k)) props.addChild(diff(k, po.get(k), pu.get(k), busy));
      }
      d.addChild(props);
    }
    busy.remove(o);
    busy.remove(u);
    return d;
  }

  private Difference listDiff(String name, List<Object> ol, List<Object> ul, Object o, Object u,
                              IdentityHashMap<Object, Boolean> busy) {
    if (!isObjectList(ol) || !isObjectList(ul)) return new Difference(name, o, u, true);
    Difference d = new Difference(name, o, u, false);
    d.setOrderMatters(true);
    boolean[] used = new boolean[ol.size()];
    for (int ui = 0; ui < ul.size(); ui++) {
      DBObject ue = (DBObject)ul.get(ui);
      int oi = match(ol, used, ue);
      Difference c;
      if (oi < 0) {
        c = new Difference(ue.getName(), null, ue, true);
      } else {
        used[oi] = true;
        DBObject oe = (DBObject)ol.get(oi);
        c = oe.getClass() == ue.getClass() ? objectDiff(ue.getName(), oe, ue, busy) : new Difference(ue.getName(), oe, ue, true);
      }
      c.setIndexes(oi, ui);
      d.addChild(c);
    }
    for (int oi = 0; oi < ol.size(); oi++) {
      if (used[oi]) continue;
      DBObject oe = (DBObject)ol.get(oi);
      Difference c = new Difference(oe.getName(), oe, null, true);
      c.setIndexes(oi, -1);
      d.addChild(c);
    }
    return d;
  }

  private static int match(List<Object> ol, boolean[] used, DBObject ue) {
    for (int i = 0; i < ol.size(); i++)
      if (!used[i] && Objects.equals(((DBObject)ol.get(i)).getID(), ue.getID())) return i;
    for (int i = 0; i < ol.size(); i++) {
      DBObject oe = (DBObject)ol.get(i);
      if (!used[i] && oe.getClass() == ue.getClass() && ue.getName() != null && ue.getName().equals(oe.getName())) return i;
    }
    return -1;
  }

  private static boolean isList(Object v) {
    return v instanceof Collection || (v != null && v.getClass().isArray() && !v.getClass().getComponentType().isPrimitive());
  }

  private static List<Object> toList(Object v) {
    List<Object> l = new ArrayList<>();
    if (v instanceof Collection) l.addAll((Collection<?>)v);
    else if (v != null) for (int i = 0; i < Array.getLength(v); i++) l.add(Array.get(v, i));
    return l;
  }

  private static boolean isObjectList(List<Object> l) {
    for (Object e : l) if (!(e instanceof DBObject)) return false;
    return true;
  }

  private static Object get(Method m, Object target) {
    try {
      return m.invoke(target);
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /** Bean getters of the class that are not @Internal in any declaration, by property name. */
  public static Map<String, Method> getters(Class<?> cls) {
    return GETTERS.computeIfAbsent(cls, c -> {
      Map<String, Method> m = new java.util.TreeMap<>();
      for (Method meth : c.getMethods()) {
        if (Modifier.isStatic(meth.getModifiers()) || meth.getParameterCount() != 0 || meth.getReturnType() == void.class) continue;
        String n = meth.getName(), prop;
        if (n.startsWith("get") && n.length() > 3) prop = Introspector.decapitalize(n.substring(3));
        else if (n.startsWith("is") && n.length() > 2
                 && (meth.getReturnType() == boolean.class || meth.getReturnType() == Boolean.class))
          prop = Introspector.decapitalize(n.substring(2));
        else continue;
        if (SKIPPED.contains(prop) || isInternal(c, n)) continue;
        meth.setAccessible(true);
        m.put(prop, meth);
      }
      return new LinkedHashMap<>(m);
    });
  }

  private static boolean isInternal(Class<?> c, String methodName) {
    if (c == null) return false;
    try {
      Method m = c.getDeclaredMethod(methodName);
      if (m.isAnnotationPresent(Internal.class)) return true;
    } catch (NoSuchMethodException e) {
      // not declared here
    }
    for (Class<?> i : c.getInterfaces()) if (isInternal(i, methodName)) return true;
    return isInternal(c.getSuperclass(), methodName);
  }
}
