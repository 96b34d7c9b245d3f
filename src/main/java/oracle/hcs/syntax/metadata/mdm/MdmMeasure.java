/*
 * Abstract dimensioned object that owns view columns and acts as a query column.
 */
package oracle.hcs.syntax.metadata.mdm;

public abstract class MdmMeasure extends MdmDimensionedObject implements MdmViewColumnOwner, MdmQueryColumn {}
