// Stand-in for SQL Developer's background-task listener adapter: empty callbacks to override.
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskAdapter {
  public void taskFinished(RaptorTaskEvent event) {}

  public void taskFailed(RaptorTaskEvent event) {}
}
