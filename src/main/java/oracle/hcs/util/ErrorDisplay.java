package oracle.hcs.util;

import java.awt.Component;
import java.sql.SQLException;

/**
 * Interface for showing messages regarding errors 
 *
 */
public interface ErrorDisplay
{
 
    /**
     * Show the error.
     * @param sqle sql exception
     * @param messageKey  message arb key
     * @param extra message args
     * @param component parent component
     */
    public void show(SQLException sqle, String messageKey, String extra, Component component);
    
    /**
     * Show the error.
     * @param t exception
     * @param messageKey  message arb key
     * @param extra message args
     * @param component parent component
     */
    public void show(Throwable t, String messageKey, String extra, Component component);
    
    /**
     * Show the error.
     * @param t exception 
     * @param extra message args
     * @param component parent component
     */  
    public void show(Throwable t, String extra, Component component);    
    
    /**
     * Show the error.
     * @param t exception 
     * @param component parent component
     */    
    public void show(Throwable t, Component component);
    
    /**
     * Shortest form. The implementation chooses the key and parent: HCSErrorDisplay uses the
     * simple class name and the main IDE window.
     */
    public void show(Throwable t);
}
