/*
 * Abstract subdimension that both owns view columns and acts as a query.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmHierarchy extends MdmSubDimension implements MdmViewColumnOwner, MdmQuery {

}
