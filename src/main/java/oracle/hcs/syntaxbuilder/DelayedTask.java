/*
 * Callback whose doTask method a DelayedTimer invokes from its worker thread.
 */
package oracle.hcs.syntaxbuilder;

public interface DelayedTask
{
    public void doTask();
}
