// Stand-in for SQL Developer's database matcher: says whether a registration applies to a database product and version.
package oracle.javatools.db.extension;

public class DatabaseMatcher {
  public enum Comparison { MINIMUM, MAXIMUM, EXACT }

  private final String product;
  private final int version;
  private final Comparison comparison;

  public DatabaseMatcher(String product, int version, Comparison comparison) {
    this.product = product;
    this.version = version;
    this.comparison = comparison;
  }

  /** @param dbVersion major*10+minor, or a negative value when unknown (then only the product is compared) */
  public boolean matches(String dbProduct, int dbVersion) {
    if (product != null && dbProduct != null && !product.equalsIgnoreCase(dbProduct)) return false;
    if (dbVersion < 0) return true;
    switch (comparison) {
      case MINIMUM: return dbVersion >= version;
      case MAXIMUM: return dbVersion <= version;
      default: return dbVersion == version;
    }
  }

  public String getProduct() { return product; }
  public int getVersion() { return version; }
  public Comparison getComparison() { return comparison; }
}
