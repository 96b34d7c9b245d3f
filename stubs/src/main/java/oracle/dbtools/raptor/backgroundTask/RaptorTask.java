// Stand-in for SQL Developer's background task: runs doWork and tells its listeners taskFinished or taskFailed.
package oracle.dbtools.raptor.backgroundTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RaptorTask<T> {
  private final Descriptor descriptor = new Descriptor();
  private String message;

  /**
   * This stub ignores the indeterminate flag and the run mode and shows no progress at all,
   * whereas the IDE's task framework uses the mode to show the task in a modal dialog or in the
   * status bar.
   */
  public RaptorTask(String name, boolean indeterminate, IRaptorTaskRunMode mode) {
    this.message = name;
  }

  protected abstract T doWork() throws TaskException;

  void run() {
    try {
      doWork();
    } catch (Throwable t) {
      for (RaptorTaskAdapter l : descriptor.listeners) l.taskFailed(new RaptorTaskEvent(this, t));
      return;
    }
    for (RaptorTaskAdapter l : descriptor.listeners) l.taskFinished(new RaptorTaskEvent(this, null));
  }

  public String getMessage() { return message; }

  public void setMessage(String message) { this.message = message; }

  /**
   * Both setters are empty in this stub, so a task here can never be cancelled or paused, whereas
   * in the IDE these flags turn on the cancel and pause controls of the task's progress display.
   */
  public void setCancellable(boolean cancellable) {}

  public void setPausable(boolean pausable) {}

  public Descriptor getDescriptor() { return descriptor; }

  public static class Descriptor {
    private final List<RaptorTaskAdapter> listeners = new CopyOnWriteArrayList<>();

    public void addListener(RaptorTaskAdapter listener) { listeners.add(listener); }
  }
}
