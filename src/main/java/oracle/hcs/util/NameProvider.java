/*
 * Converts database object names between internal and external form through one process-wide
 * DBObjectProvider set by the caller. Until a provider is set, or after it is set to null, both
 * conversions return the name unchanged.
 */
package oracle.hcs.util;

import oracle.hcs.db.IdentifierElement;
import oracle.javatools.db.DBObjectProvider;

public class NameProvider {

  private static NameProvider instance;
  private DBObjectProvider prov;

  private NameProvider() {
    // private singleton constructor
  }

  /**
   * Created on the first call; later calls return the same instance.
   */
  public static NameProvider getInstance() {
    if (instance == null) {
      instance = new NameProvider();
    }
    return instance;
  }

  public void setProvider(DBObjectProvider prov) {
    this.prov = prov;
  }

  public String getExternalName(String name) {
    if (prov != null) {
      IdentifierElement ile = new IdentifierElement(name);
      // When IdentifierElement reports two parts, each part is converted separately and the
      // results are joined with a dot; any other count goes to the provider as one name.
      if (ile.getCount() == 2) {
        String origFirst = ile.getFirst();
        String origSecond = ile.getSecond();
        String first = prov.getExternalName(origFirst);
        String second = prov.getExternalName(origSecond);
        name = String.format("%s.%s", first, second);
      } else {
        name = prov.getExternalName(name);
      }
    }
    return name;
  }

  public String getInternalName(String name) {
    if (prov != null) {
      // Unlike getExternalName, this passes the whole name to the provider without splitting it.
      return prov.getInternalName(name);
    }
    return name;
  }
}
