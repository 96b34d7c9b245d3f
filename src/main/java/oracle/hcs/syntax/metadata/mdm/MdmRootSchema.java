/*
 * Empty class, the type returned by MdmMetadataProvider's root schema getter.
 */
package oracle.hcs.syntax.metadata.mdm;

public class MdmRootSchema {

}
