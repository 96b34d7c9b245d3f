/*
 * Base for the Mdm types that adds nothing to BaseMetadataObject.
 */
package oracle.hcs.syntax.metadata.mdm;

import oracle.hcs.syntax.metadata.BaseMetadataObject;

public class MdmObject extends BaseMetadataObject {
}
