// Stand-in for SQL Developer's object registry: model classes and per-type validator/builder/lister/DDL generator classes.
package oracle.javatools.db.extension;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DBObjectRegistry {
  private static final DBObjectRegistry INSTANCE = new DBObjectRegistry();

  /** The classes registered for one object type and database. */
  public static final class Entry {
    private final DatabaseMatcher matcher;
    private final Class<?> validator, builder, lister, ddlGenerator;

    Entry(DatabaseMatcher matcher, Class<?> validator, Class<?> builder, Class<?> lister, Class<?> ddlGenerator) {
      this.matcher = matcher;
      this.validator = validator;
      this.builder = builder;
      this.lister = lister;
      this.ddlGenerator = ddlGenerator;
    }

    public DatabaseMatcher getMatcher() { return matcher; }
    public Class<?> getValidatorClass() { return validator; }
    public Class<?> getBuilderClass() { return builder; }
    public Class<?> getListerClass() { return lister; }
    public Class<?> getDDLGeneratorClass() { return ddlGenerator; }
  }

  private final Map<String, Class<?>> classes = new LinkedHashMap<>();
  private final Map<String, List<Entry>> entries = new LinkedHashMap<>();

  private DBObjectRegistry() {
  }

  public static DBObjectRegistry getInstance() {
    return INSTANCE;
  }

  public synchronized void registerClass(String type, Class<?> cls) {
    classes.put(type, cls);
  }

  public synchronized void registerObject(String type, DatabaseMatcher matcher, Class<?> validator, Class<?> builder,
                                          Class<?> lister, Class<?> ddlGenerator) {
    entries.computeIfAbsent(type, k -> new ArrayList<>()).add(new Entry(matcher, validator, builder, lister, ddlGenerator));
  }

  public synchronized Class<?> getObjectClass(String type) {
    return classes.get(type);
  }

  /** The type a model class is registered under, or null. */
  public synchronized String getType(Class<?> cls) {
    for (Map.Entry<String, Class<?>> e : classes.entrySet()) if (e.getValue() == cls) return e.getKey();
    return null;
  }

  /** The last registration for the type whose matcher accepts the database product and version. */
  public synchronized Entry getEntry(String type, String product, int version) {
    List<Entry> l = entries.get(type);
    if (l == null) return null;
    for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).matcher == null || l.get(i).matcher.matches(product, version)) return l.get(i);
    return null;
  }
}
