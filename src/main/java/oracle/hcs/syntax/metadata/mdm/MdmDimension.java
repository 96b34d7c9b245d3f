/*
 * Abstract source that each subclass must give an attribute list; its base metadata object getter
 * returns null.
 */
package oracle.hcs.syntax.metadata.mdm;

import java.util.List;

import oracle.hcs.syntax.metadata.BaseMetadataObject;

public abstract class MdmDimension extends MdmSource {
  public BaseMetadataObject getBaseMetadataObject() {
    return null;
  }

  public abstract List getAttributes();
}
