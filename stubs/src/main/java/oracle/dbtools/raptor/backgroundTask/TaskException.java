// Stand-in for SQL Developer's background-task failure: wraps what went wrong in doWork.
package oracle.dbtools.raptor.backgroundTask;

public class TaskException extends Exception {
  public TaskException(Throwable cause) { super(cause); }
}
