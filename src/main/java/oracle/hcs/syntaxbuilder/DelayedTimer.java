package oracle.hcs.syntaxbuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DelayedTimer extends Thread
{
    private long lastRun = Long.MAX_VALUE;
    private boolean checked = true;   // The idea behind this is to only allow a task to be run at most every waitTime ms
    private boolean canceled = false;
    private boolean running = true;
    private final long waitTime;
    private final DelayedTask task;
    
    private static Logger LOG = Logger.getLogger(DelayedTimer.class.getName());

    /**
     * Schedule a task to run no more than every waitTime ms.
     */
    public DelayedTimer(DelayedTask task, long waitTime)
    {
        this.task = task;
        this.waitTime = waitTime;
    }

    /**
     * Set a request for a task to run.  If the warmFire flag is set, the task will run now (or as soon as the thread awakens)
     * otherwise the task will run waitTime ms later.  If the task is requested more than once, the task will run waitTime ms
     * after the last request was made (i.e. it will only run once)
     * @param warmFire flag to determine whether to fire immediately
     */
    public synchronized void requestTask(boolean warmFire)
    {
        canceled = false; // if a task was completed, revive the ticker..
        if ( warmFire ) {
            checked = false;
            // Zero makes the next worker pass see the wait as already elapsed.
            lastRun = 0;  // with no wait time, run immediately next run.
            notify();
        } else {
            // Each request pushes the run back: with waitTime 500, requests at 0 and 300 ms run
            // the task once, near 800 ms.
            lastRun = System.currentTimeMillis();
            // A pending request means the worker is in a timed wait and will reread lastRun on
            // waking.
            if ( checked ) {  // if we were not running, start up running..
                checked = false;
                notify();
            }
        }
    }
    
    @Override
    public void run()
    {
        while (running) {
            try {
                // Makes the first worker pass take the canceled branch, so a request pending
                // before start or after an exception is dropped.
                canceled = true;  // stop the timer.. 
                lastRun = System.currentTimeMillis();  // consider this as being run.
                checked = true;
                worker();
                
            } catch ( InterruptedException e) {
            } catch ( Throwable t) {
                LOG.log(Level.FINER, String.format("Unhandled Exception in DelayedTimer for %s", task.getClass().getName()), t);
            }
            
        }
        
    }
    

    void worker() throws InterruptedException
    {

        long lastWaitLength = 0;
        synchronized (this) {
            while (running) {
                long timeSinceLastRun = System.currentTimeMillis() - lastRun;
                if (canceled) {
                    canceled = false; // some request was queued but then canceled.// i.e. reset...
                    checked = true;
                    lastWaitLength = 0;
                } else if (timeSinceLastRun >= waitTime && !checked) {
                    // it is OK to run, and we haven't checked since it was requested to be run.
                    lastWaitLength = 0; // fallen into action, so wait for as close to 0 as possible
                    checked = true;
                    // Runs under this monitor, so requestTask, cancelTask and endTask block until
                    // it returns.
                    task.doTask();
                    
                } else { // otherwise wait for how much longer we need to wait
                    lastWaitLength = waitTime - timeSinceLastRun;
                }
                // wait(0) blocks until notify, so after a run or cancel the worker idles until the
                // next request.
                wait(lastWaitLength);
            }
        }
    }

    public synchronized void endTask()
    {
        canceled = true;
        running = false;
        notify();
    }
    
    /**
     * Without notify, this takes effect when the worker next wakes.
     */
    public synchronized void cancelTask() {
        canceled = true;
    }
}
