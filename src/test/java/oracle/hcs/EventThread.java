package oracle.hcs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** What the tests read of the windows their jobs open, read on the event thread. */
public final class EventThread {

    private EventThread() {
    }

    /**
     * Must not be called on the event thread, where invokeAndWait throws an Error. A failure of
     * call comes back from get as an ExecutionException.
     */
    public static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Waits for a showing window of the type that is none of {@code before} (the windows there before the job started)
     * and that {@code ready} accepts, once the events of its showing are handled; null if {@code job} (when given) has
     * ended without opening one.
     */
    public static <T extends Window> T opened(List<Window> before, Class<T> type, Predicate<T> ready, Future<?> job) throws Exception {
        // Polls for up to 60 s (60_000_000_000 ns), every 20 ms, then fails.
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end; ) {
            // Read before the search, so if the job had already ended and nothing is found, no
            // window came even after it ended.
            boolean ended = job != null && job.isDone();
            // Window.getWindows and isShowing are read on the event thread.
            T found = call(() -> {
                for (Window w : Window.getWindows()) {
                    if (type.isInstance(w) && w.isShowing() && !before.contains(w) && ready.test(type.cast(w))) {
                        return type.cast(w);
                    }
                }
                return null;
            });
            if (found != null) {
                // the window's "shown" events (a JOptionPane resets its value on one) reach their listeners first
                Thread.sleep(100);
                // An empty task waits until the events queued before it, including those posted
                // during the sleep, are handled.
                call(() -> null);
            }
            if (found != null || ended) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " opened");
    }

    /** The first component of the type in the tree under c (c itself included), or null. */
    public static <T> T find(Component c, Class<T> type) {
        return find(c, type, t -> true);
    }

    /** The first component of the type in the tree under c (c itself included) that the test accepts, or null. */
    public static <T> T find(Component c, Class<T> type, Predicate<? super T> test) {
        if (type.isInstance(c) && test.test(type.cast(c))) {
            return type.cast(c);
        }
        // Only containers have children. The search is depth first in component index order, so
        // the first match in that order wins.
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
