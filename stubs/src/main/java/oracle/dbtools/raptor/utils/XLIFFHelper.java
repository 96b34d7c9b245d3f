// Stand-in for SQL Developer's XLIFF translation helper: no translations, every key answers itself.
package oracle.dbtools.raptor.utils;

public class XLIFFHelper {
  public XLIFFHelper(ClassLoader loader, String url) {}

  public String getTranslation(String key) { return key; }
}
