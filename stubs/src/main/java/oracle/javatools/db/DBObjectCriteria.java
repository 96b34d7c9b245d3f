// Stand-in for SQL Developer's object search criteria: type, schema and exact name (also its own LIKE pattern) or LIKE pattern.
package oracle.javatools.db;

public class DBObjectCriteria {
  private final String type;
  private final String schemaName;
  private String name;
  private String nameLike;

  protected DBObjectCriteria(String type, String schemaName) {
    this.type = type;
    this.schemaName = schemaName;
  }

  public static DBObjectCriteria createCriteria(String type, Schema schema, String nameLike) {
    DBObjectCriteria c = new DBObjectCriteria(type, schema == null ? null : schema.getName());
    c.nameLike = nameLike == null ? "%" : nameLike;
    return c;
  }

  public static DBObjectCriteria createNameCriteria(String type, Schema schema, String name) {
    DBObjectCriteria c = new DBObjectCriteria(type, schema == null ? null : schema.getName());
    c.name = name;
    c.nameLike = name;
    return c;
  }

  public String getType() { return type; }
  public String getSchemaName() { return schemaName; }
  public String getName() { return name; }
  public String getNameLike() { return nameLike; }
}
