/*
 * Metadata XML reader whose rename-on-import check always answers true.
 */
package oracle.hcs.syntax.metadata;

public class BaseMetadataXMLReader {
  public boolean isForRenameOnImport() {
    return true;
  }
}
