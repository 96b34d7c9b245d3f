/*
 * Subdimension owning member list maps and view columns; its attribute list is an immutable empty
 * list, so callers cannot add to it.
 */
package oracle.hcs.syntax.metadata.mdm;

import java.util.Collections;
import java.util.List;

public class MdmDimensionLevel extends MdmSubDimension implements MdmMemberListMapOwner, MdmViewColumnOwner {
  public List getAttributes() {
    return Collections.emptyList();
  }
}
