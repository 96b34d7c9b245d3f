package oracle.hcs.util.context;

/**
 * Called before each handler runs, after the action is set.
 */
public interface ContextCallback
{
  /**
   * setupContext
   *  Fills in the given context before an action is handled.
   * 
   * @params Context ctx 
   */
  public void setupContext(Context ctx);
}
