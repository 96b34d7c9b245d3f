// Stand-in for SQL Developer's temporary object ID: a unique ID for objects not (yet) known by name in the database.
package oracle.javatools.db;

import java.util.UUID;

public class TemporaryObjectID implements DBObjectID {
  private final String type;
  private final String name;
  private final String uuid = UUID.randomUUID().toString();

  public TemporaryObjectID(String type, String name) {
    this.type = type;
    this.name = name;
  }

  public static TemporaryObjectID createID(DBObject obj) {
    return new TemporaryObjectID(obj == null ? null : obj.getType(), obj == null ? null : obj.getName());
  }

  public String getType() { return type; }
  public String getName() { return name; }

  @Override
  public boolean equals(Object o) {
    return o instanceof TemporaryObjectID && ((TemporaryObjectID)o).uuid.equals(uuid);
  }

  @Override
  public int hashCode() { return uuid.hashCode(); }

  @Override
  public String toString() { return "TemporaryObjectID[" + type + " " + name + " " + uuid + "]"; }
}
