/*
 * Declares a callback that receives a component and an action string.
 */
package oracle.hcs.util.actions;

import java.awt.Component;

public interface ActionCallback
{
  public void action(Component comp, String act);
}
