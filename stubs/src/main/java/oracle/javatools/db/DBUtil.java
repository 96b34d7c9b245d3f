// Stand-in for SQL Developer's model utilities: temporary/cloned copies of objects and small look-ups.
package oracle.javatools.db;

import java.util.Objects;
import java.util.UUID;

public final class DBUtil {
  private DBUtil() {
  }

  /** A deep copy that keeps IDs, for editing without touching the original. */
  public static DBObject makeTemporaryCopy(DBObject obj) {
    return obj == null ? null : (DBObject)obj.copyTo(null);
  }

  public static DBObject makeClonedCopy(DBObject obj) {
    return makeTemporaryCopy(obj);
  }

  public static Schema getSchema(DBObject obj) {
    for (DBObject o = obj; o != null; o = o.getParent()) if (o instanceof SchemaObject) return ((SchemaObject)o).getSchema();
    return null;
  }

  public static String createUUID() {
    return UUID.randomUUID().toString();
  }

  public static void clearCachedTimestamp(DBObjectProvider provider, DBObject obj) {
  }

  /** The provider's current definition of the object (looked up by type, schema and name). */
  public static DBObject getProviderDefinition(DBObject obj, DBObjectProvider provider) throws DBException {
    if (obj == null || provider == null) return null;
    return provider.getObject(obj.getType(), getSchema(obj), obj.getName());
  }

  public static boolean areNamesAndTypesEqual(DBObject a, DBObject b) {
    if (a == null || b == null) return a == b;
    return Objects.equals(a.getName(), b.getName()) && Objects.equals(a.getType(), b.getType());
  }

  /** Makes the temporary copy match the provider's object again. */
  public static void resetTemporaryCopy(DBObject copy, DBObject providerObject, Object unused, DBObjectProvider provider) {
    if (copy != null && providerObject != null) providerObject.copyTo(copy);
  }
}
