/*
 * Abstract attribute that adds no members; MdmBaseAttribute builds on it.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmSingleValuedAttribute extends MdmAttribute {
}
