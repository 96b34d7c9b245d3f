/*
 * Marker interface with no methods, implemented by measures, levels, hierarchies and several other
 * Mdm types.
 */
package oracle.hcs.syntax.metadata.mdm;

public interface MdmViewColumnOwner {}
