// Stand-in for SQL Developer's object lister: lists the objects of one type in a schema for its provider.
package oracle.javatools.db;

import java.util.Collection;

public abstract class DBObjectLister {
  private final DBObjectProvider provider;

  public DBObjectLister(DBObjectProvider provider) {
    this.provider = provider;
  }

  public DBObjectProvider getProvider() {
    return provider;
  }

  public abstract Collection<ObjectInfo> listObjects(DBObjectCriteria criteria) throws DBException;

  public boolean supportsTimestamps(String type) {
    return false;
  }

  public Long getExternalTimestamp(SystemObject obj) throws DBException {
    return null;
  }

  /** One listed object: its type, schema and name, plus an optional ID value. */
  public static class ObjectInfo {
    private final String type;
    private final Schema schema;
    private final String name;
    private final Object idValue;

    public ObjectInfo(String type, Schema schema, String name, Object idValue) {
      this.type = type;
      this.schema = schema;
      this.name = name;
      this.idValue = idValue;
    }

    public String getType() { return type; }
    public Schema getSchema() { return schema; }
    public String getName() { return name; }
    public Object getIDValue() { return idValue; }

    @Override
    public String toString() { return type + " " + (schema == null ? "" : schema.getName() + ".") + name; }
  }
}
