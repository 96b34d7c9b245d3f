/*
 * Metadata object that implements the empty Model interface and adds nothing.
 */
package oracle.hcs.syntax.metadata.mdm;

public class MdmModel extends MdmObject implements Model {
}
