// Stand-in for SQL Developer's background-task event: the task and, on failure, its throwable.
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskEvent {
  private final RaptorTask<?> task;
  private final Throwable throwable;

  public RaptorTaskEvent(RaptorTask<?> task, Throwable throwable) {
    this.task = task;
    this.throwable = throwable;
  }

  public Throwable getThrowable() { return throwable; }
}
