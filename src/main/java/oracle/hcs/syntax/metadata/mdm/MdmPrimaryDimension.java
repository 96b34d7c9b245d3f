/*
 * Abstract dimension that also owns view columns and acts as a query.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmPrimaryDimension extends MdmDimension implements MdmViewColumnOwner, MdmQuery {

}
