/*
 * Abstract dimensioned object that also acts as a query column.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmAttribute extends MdmDimensionedObject implements MdmQueryColumn {
}
