/*
 * Converter whose version comparison returns false for every version string.
 */
package oracle.hcs.syntax.metadata;

public class MetadataToXMLConverter {
  public boolean isMetadataXMLVersionSameOrLaterThan(String version) {
    return false;
  }
}
