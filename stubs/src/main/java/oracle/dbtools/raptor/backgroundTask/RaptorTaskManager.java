// Stand-in for SQL Developer's background-task manager: runs each added task at once on the calling thread.
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskManager {
  private static final RaptorTaskManager INSTANCE = new RaptorTaskManager();

  public static RaptorTaskManager getInstance() { return INSTANCE; }

  /**
   * Runs the task on the calling thread and returns only when it has finished, unlike the real
   * manager, which runs it in the background.
   */
  public void addTask(RaptorTask<?> task) { task.run(); }
}
