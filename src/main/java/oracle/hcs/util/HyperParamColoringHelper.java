/*
 * Declares one hook through which callers pass a background Color to implementors.
 */
package oracle.hcs.util;

import java.awt.Color;

public interface HyperParamColoringHelper {

  public void setBackgroundColor(Color backColor);
}
