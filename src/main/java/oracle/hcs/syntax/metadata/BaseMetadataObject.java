/*
 * Base class for metadata objects; its name and both identifiers return null.
 */
package oracle.hcs.syntax.metadata;

public class BaseMetadataObject {
  public String getName() {
    return null;
  }

  public String getID() {
    return null;
  }

  public String getInternalID() {
    return null;
  }
}
