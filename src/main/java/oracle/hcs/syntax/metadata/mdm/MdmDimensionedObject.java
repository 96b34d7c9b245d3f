/*
 * Concrete source that adds no members to MdmSource.
 */
package oracle.hcs.syntax.metadata.mdm;

public class MdmDimensionedObject extends MdmSource {}
