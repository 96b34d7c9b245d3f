package oracle.hcs.util;

import java.awt.Component;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * A default class for showing messages regarding error. This class
 * is just a wrapper to use the ExceptionDialog.
 *
 */
public class HCSErrorDisplay implements ErrorDisplay
{
    /**
     * Show the error.
     * @param sqle sql exception
     * @param messageKey  message arb key
     * @param extra message args
     * @param component parent component
     */
    public void show(SQLException sqle, String messageKey, String extra, Component component)
    {
        if (sqle != null)
        {
            // extra is ignored here. The dialog detail is the exception's localized message. A
            // null exception shows no dialog.
            ExceptionDialog.showExceptionDialog(component, sqle, messageKey, sqle.getLocalizedMessage(), null);  
        }
    }
    
    /**
     * Show the error.
     * @param t throwable
     * @param messageKey  message arb key
     * @param extra message args
     * @param component parent component
     */    
    public void show(Throwable t, String messageKey, String extra, Component component)
    {
        // For a non-null throwable, the detail becomes extra plus a newline, followed by the full
        // stack trace. With a null throwable the dialog still opens with extra unchanged.
        if (t != null)
        {
            final StringWriter stackTraceStringWriter = new StringWriter();
            
            if ( extra != null ) {
                stackTraceStringWriter.write(extra);
                stackTraceStringWriter.write("\n");
            }

            final PrintWriter stackTraceWriter = new PrintWriter(stackTraceStringWriter);
            t.printStackTrace(stackTraceWriter);
            extra = stackTraceStringWriter.toString(); 
        }
        ExceptionDialog.showExceptionDialog(component, t, messageKey, extra, null);  
    }
    
    /**
     * Show the error.
     * @param t throwable 
     * @param extra message args
     * @param component parent component
     */  
    public void show(Throwable t, String extra, Component component)
    {
        // The full class name doubles as the message key.
        this.show(t, t.getClass().getName(), extra, component);
    }
    
    /**
     * Show the error.
     * @param t throwable
     * @param component parent component
     */
    public void show(Throwable t, Component component)
    {
        this.show(t, t.getClass().getName(), t.getLocalizedMessage(), component);
    }
    
    /**
     * Show the error.
     * @param t throwable
     */
    public void show(Throwable t)
    {
        // This overload uses the simple class name, unlike the others, and the main IDE window as
        // parent.
        this.show(t, t.getClass().getSimpleName(), t.getLocalizedMessage(), Ide.getMainWindow());
    }
}
