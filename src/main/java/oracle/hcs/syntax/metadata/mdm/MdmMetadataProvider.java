/*
 * Provider whose root schema getter returns null on every call.
 */
package oracle.hcs.syntax.metadata.mdm;

public class MdmMetadataProvider {
  public MdmRootSchema getRootSchema() {
    return null;
  }
}
