// Stand-in for SQL Developer's Oracle DDL type: names the template key prefix of an object type (spaces become '_').
package oracle.javatools.db.ora.ddl;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OracleDDLType {
  private static final Map<String, OracleDDLType> TYPES = new ConcurrentHashMap<>();

  private final String typeName;
  private final String key;

  private OracleDDLType(String typeName) {
    this.typeName = typeName;
    this.key = typeName.trim().replace(' ', '_').toUpperCase(Locale.ROOT);
  }

  public static OracleDDLType getDDLType(String typeName) {
    return typeName == null ? null : TYPES.computeIfAbsent(typeName, OracleDDLType::new);
  }

  public String getTypeName() { return typeName; }
  public String getKey() { return key; }

  @Override
  public String toString() { return key; }
}
