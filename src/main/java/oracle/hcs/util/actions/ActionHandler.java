/*
 * Handlers that PopupMenuHandler creates by class name and calls on menu clicks.
 */
package oracle.hcs.util.actions;

import oracle.hcs.util.context.Context;

public interface ActionHandler
{
  public void handle(Object source, Context ctx);
}
