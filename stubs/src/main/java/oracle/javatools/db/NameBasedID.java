// Stand-in for SQL Developer's name-based object ID: identifies a database object by type, schema and name.
package oracle.javatools.db;

import java.util.Objects;

public class NameBasedID implements DBObjectID {
  private final String type;
  private final String schemaName;
  private final String name;
  private final DBObjectProvider provider;

  public NameBasedID(String type, String schemaName, String name, DBObjectProvider provider) {
    this.type = type;
    this.schemaName = schemaName;
    this.name = name;
    this.provider = provider;
  }

  public String getType() { return type; }
  public String getName() { return name; }
  public String getSchemaName() { return schemaName; }
  public DBObjectProvider getProvider() { return provider; }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof NameBasedID)) return false;
    NameBasedID n = (NameBasedID)o;
    return Objects.equals(type, n.type) && Objects.equals(schemaName, n.schemaName) && Objects.equals(name, n.name);
  }

  @Override
  public int hashCode() { return Objects.hash(type, schemaName, name); }

  @Override
  public String toString() { return type + " " + schemaName + "." + name; }
}
