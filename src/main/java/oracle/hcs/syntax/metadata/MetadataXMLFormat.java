/*
 * Constants for the metadata XML format: three integer mode codes numbered 0 to 2, format version
 * strings from 0.1 to 2.0, and database release strings declared alongside them.
 */
package oracle.hcs.syntax.metadata;

public class MetadataXMLFormat {
  public static final int MODE_10G = 0;

  public static final int MODE_11G_FULL_XML = 1;

  public static final int MODE_11G_PARTIAL_XML = 2;

  public static final String VERSION_2_0 = "2.0";

  /**
   * Holds the same text as VERSION_2_0, so the two compare equal.
   */
  public static final String VERSION_LATEST = "2.0";

  public static final String DB_VERSION_12_1_0_0 = "12.1.0.0";

  public static final String VERSION_1_3 = "1.3";

  public static final String DB_VERSION_11_2_0_2 = "11.2.0.2";

  public static final String VERSION_1_2 = "1.2";

  public static final String DB_VERSION_11_2_0_1 = "11.2.0.1";

  public static final String VERSION_1_1 = "1.1";

  public static final String DB_VERSION_11_1_0_7 = "11.1.0.7";

  public static final String VERSION_1_0 = "1.0";

  public static final String DB_VERSION_11_1_0_6 = "11.1.0.6";

  public static final String VERSION_0_1 = "0.1";
}
