/*
 * Progress callback for calculated-measure SQL work, taking an add, update or remove code and a
 * percentage.
 */
package oracle.hcs.db;

public interface CalculatedMeasuresSQLOperationsNotifier
{
  public static final String ADDING_CALCULATED_MEASURES = "ADD";
  public static final String UPDATING_CALCULATED_MEASURES = "UPDATE";
  public static final String REMOVE_CALCULATED_MEASURES = "REMOVE";

  public void notifyProgress(String action, int percent);
}
