// Stand-in for SQL Developer's progress bar: runs its task when started and ends with setDoneStatus.
package oracle.ide.dialogs;

import java.awt.Component;

public class ProgressBar {
    private final Component owner;
    private final String title;
    private Runnable runnable;
    private boolean cancelable = true;
    private boolean done;
    private String dialogName;

    public ProgressBar(Component owner, String title, Runnable runnable, boolean modal) {
        this.owner = owner;
        this.title = title;
        this.runnable = runnable;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setDialogName(String name) {
        this.dialogName = name;
    }

    public String getTitle() {
        return title;
    }

    /** Runs the task to its end (the modal progress dialog returns when the task is done). */
    public void start(String message, String detail) {
        done = false;
        if (runnable != null) {
            runnable.run();
        }
        done = true;
    }

    public void setDoneStatus() {
        done = true;
    }

    public boolean isDone() {
        return done;
    }
}
