/*
 * Abstract model that declares nothing beyond what MdmModel provides.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmDimensionCalculationModel extends MdmModel {}
