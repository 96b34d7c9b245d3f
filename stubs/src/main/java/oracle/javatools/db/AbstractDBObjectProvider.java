// Stand-in for SQL Developer's base object provider: finds objects through the registered lister and builder of their type.
package oracle.javatools.db;

import java.lang.reflect.Constructor;
import java.util.Collection;

import oracle.javatools.db.ddl.DDLGenerator;
import oracle.javatools.db.diff.DiffEngine;
import oracle.javatools.db.extension.DBObjectRegistry;

public abstract class AbstractDBObjectProvider implements DBObjectProvider {
  private DiffEngine diffEngine;
  private final java.util.Map<String, DDLGenerator> ddlGenerators = new java.util.HashMap<>();

  /** Database product name the registry matchers are compared with. */
  public abstract String getDatabaseProduct();

  /** Database version as major*10+minor, negative when unknown. */
  public abstract int getDatabaseVersion();

  public synchronized DiffEngine getDiffEngine() {
    if (diffEngine == null) diffEngine = new DiffEngine(this);
    return diffEngine;
  }

  public DBObjectRegistry.Entry getRegistryEntry(String type) {
    return DBObjectRegistry.getInstance().getEntry(type, getDatabaseProduct(), getDatabaseVersion());
  }

  /** Creates the registered helper (lister, builder, validator or DDL generator) through its provider constructor. */
  public Object createRegistered(Class<?> cls) throws DBException {
    if (cls == null) return null;
    for (Constructor<?> c : cls.getConstructors()) {
      Class<?>[] p = c.getParameterTypes();
      if (p.length == 1 && p[0].isInstance(this)) {
        try {
          return c.newInstance(this);
        } catch (ReflectiveOperationException e) {
          throw new DBException(null, e.getCause() != null ? e.getCause() : e);
        }
      }
    }
    throw new DBException("no provider constructor in " + cls.getName());
  }

  /** Registry entry of the type → lister (does it exist?) → builder (create, then every property builder). */
  public SystemObject getObject(String type, Schema schema, String name) throws DBException {
    DBObjectRegistry.Entry entry = getRegistryEntry(type);
    if (entry == null || entry.getBuilderClass() == null || name == null) return null;
    if (schema == null) schema = getDefaultSchemaImpl();
    if (entry.getListerClass() != null) {
      DBObjectLister lister = (DBObjectLister)createRegistered(entry.getListerClass());
      Collection<DBObjectLister.ObjectInfo> found =
        lister.listObjects(DBObjectCriteria.createNameCriteria(type, schema, name));
      if (found == null || found.isEmpty()) return null;
    }
    AbstractDBObjectBuilder<?> builder = (AbstractDBObjectBuilder<?>)createRegistered(entry.getBuilderClass());
    return builder.buildObject(name, schema, new NameBasedID(type, schema == null ? null : schema.getName(), name, this));
  }

  /**
   * The DDL generator registered for the type: built with its (database class, provider) constructor
   * when it has one (that is where the template files are named), else with its provider constructor.
   */
  public synchronized DDLGenerator getDDLGenerator(String type) throws DBException {
    if (ddlGenerators.containsKey(type)) return ddlGenerators.get(type);
    DBObjectRegistry.Entry entry = getRegistryEntry(type);
    Class<?> cls = entry == null ? null : entry.getDDLGeneratorClass();
    DDLGenerator gen = null;
    if (cls != null) {
      try {
        gen = (DDLGenerator)cls.getConstructor(Class.class, DBObjectProvider.class).newInstance(getClass(), this);
      } catch (NoSuchMethodException e) {
        gen = (DDLGenerator)createRegistered(cls);
      } catch (ReflectiveOperationException e) {
        throw new DBException(null, e.getCause() != null ? e.getCause() : e);
      }
    }
    ddlGenerators.put(type, gen);
    return gen;
  }

  protected Schema getDefaultSchemaImpl() throws DBException {
    return null;
  }
}
