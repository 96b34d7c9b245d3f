/*
 * Metadata object with no added members; dimensions and dimensioned objects extend it.
 */
package oracle.hcs.syntax.metadata.mdm;

public class MdmSource extends MdmObject {
}
