package oracle.hcs.db;

import java.awt.Window;
import java.sql.SQLException;

import oracle.hcs.HCSArb;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class HCSExceptionHandler {
    
    /**
     * Matched as a substring anywhere in the message text.
     */
    public static final String HCS_ERROR = "ORA-37162"; 

    /**
     * Constructor
     */
    private HCSExceptionHandler() {
    }

    /**
     * Get the error message
     * @param e
     * @return
     */
    public static String getErrorMessage(Exception e) {
        
        String errorMessage = e.getMessage();
        
        // Extraction applies only when the cause's cause is a SQLException. The code must sit
        // after position 0 here, so a message that starts with the code is returned unchanged. The
        // handleException overloads also accept position 0.
        if(e.getCause() != null && e.getCause().getCause() instanceof SQLException && (errorMessage.indexOf(HCS_ERROR) > 0)) {
            errorMessage = extractErrorMsg(errorMessage);
        } else {
            errorMessage = e.getMessage();
        }
        
        return errorMessage;
    }    
    


    /**
     * Handle an exception.
     * @param window parent window
     * @param e exception
     */
    public static void handleException( final Window window, final Exception e ) {
        
        String errorMessage = e.getMessage();
        
        if(e.getCause() != null && e.getCause().getCause() instanceof SQLException && (errorMessage.indexOf(HCS_ERROR) >= 0)) {
            errorMessage = extractErrorMsg(errorMessage);
        }
        
        showError(window, HCSArb.getString("GENERIC_ERROR_TITLE"), errorMessage);
    }

    /**
     * Show the error popup
     * @param window
     * @param aTitle
     * @param anErrorMsg
     */
    public static void showError( final Window window, final String aTitle, final String anErrorMsg ) {
        // A null window falls back to the IDE main window.
        MessageDialog.error(window != null ? window : Ide.getMainWindow(), anErrorMsg, aTitle, null);
    }
    
    /**
     * Handle an error message.
     * @param window parent window
     * @param errorMessage error message
     */
    public static void handleException( final Window window, final String errorMessage ) {
        
        String msg = errorMessage;
        
        // errorMessage must not be null.
        if ( msg.indexOf(HCS_ERROR) >= 0) {
            msg = extractErrorMsg(msg);
        }
        
        showError(window, HCSArb.getString("GENERIC_ERROR_TITLE"), msg);
    }

    /**
     * Handle an error message.
     * @param window parent window
     * @param aTitle title
     * @param errorMessage error message
     */
    public static void handleException( final Window window, final String aTitle, final String errorMessage ) {
        
        String msg = errorMessage;
    
        if ( msg.indexOf(HCS_ERROR) >= 0) {
            msg = extractErrorMsg(msg);
        }
        
        showError(window, aTitle, msg);
    }

    /**
     * Pull out the standard Oracle Error Message from the error.
     * @param error
     * @return the non-nested error.
     */
    private static String extractErrorMsg( final String error ) {
        // Keeps the line holding the error code, from the code onward, plus the next two lines,
        // each ending in "\n". For "x ORA-37162: a\nb\nc\nd" the result is "ORA-37162: a\nb\nc\n".
        // Missing lines become empty lines because the start index is clamped to the string
        // length.
        final StringBuffer buf = new StringBuffer();
        
        int lastIndex = lineEnd(error, error.indexOf(HCS_ERROR));
        buf.append(error.substring(error.indexOf(HCS_ERROR), lastIndex)+"\n");
        int startIndex = Math.min(lastIndex+1, error.length());

        lastIndex = lineEnd(error, startIndex);
        buf.append(error.substring(startIndex, lastIndex)+"\n");
        startIndex = Math.min(lastIndex+1, error.length());
        
        lastIndex = lineEnd(error, startIndex);
        buf.append(error.substring(startIndex, lastIndex)+"\n");        
        
        return buf.toString();
    }

    /**
     * Returns the index of the next newline, or the string length if there is none.
     */
    private static int lineEnd( final String error, final int from ) {
        int index = error.indexOf("\n", from);
        return index < 0 ? error.length() : index;
    }
}
