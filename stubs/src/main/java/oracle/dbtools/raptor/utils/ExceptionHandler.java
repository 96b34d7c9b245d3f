// Stand-in for SQL Developer's exception handler: logs the exception.
package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ExceptionHandler {
  public static void handleException(Throwable t) {
    Logger.getLogger(ExceptionHandler.class.getName()).log(Level.SEVERE, t.getLocalizedMessage(), t);
  }
}
