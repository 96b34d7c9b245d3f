// Stand-in for SQL Developer's database progress-bar helper: starts the given progress bar or runs the task directly.
package oracle.ideimpl.db.dialogs;

import oracle.ide.dialogs.ProgressBar;

public class DBUIProgressBar {
    private final String title;

    public DBUIProgressBar(String title) { this.title = title; }

    public static void start(ProgressBar pbar, String message, String detail) { pbar.start(message, detail); }

    public void execute(Runnable task) { task.run(); }
}
