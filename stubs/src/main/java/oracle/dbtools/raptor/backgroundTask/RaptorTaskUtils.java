// Stand-in for SQL Developer's background-task helpers: the message of a failure's root cause.
package oracle.dbtools.raptor.backgroundTask;

public class RaptorTaskUtils {
  public static String getErrorMessage(Throwable t) {
    Throwable root = t;
    while (root != null && root.getCause() != null && root.getCause() != root) root = root.getCause();
    if (root == null) return "";
    return root.getLocalizedMessage() != null ? root.getLocalizedMessage() : root.toString();
  }
}
