package oracle.hcs.actions;

import oracle.ide.dialogs.ProgressBar;

/**
 * Task run under a ProgressBar. The task keeps the exception it met so that the caller can rethrow it
 * once the progress bar is done.
 */
public abstract class BaseRunnable implements Runnable {
    private ProgressBar progressBar;
    /**
     * Set by the task when it fails and read by the caller after the bar is done; null means the
     * work succeeded.
     */
    private Exception exception;

    /**
     * Must be set before the task runs, since the task calls getProgressBar to mark it done.
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
