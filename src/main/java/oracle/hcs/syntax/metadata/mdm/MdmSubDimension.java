/*
 * Abstract dimension that adds no members; levels and hierarchies extend it.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmSubDimension extends MdmDimension {

}
