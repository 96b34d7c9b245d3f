/*
 * Defines how calculated-measure edits to an analytic view are staged and applied. Callers bind a
 * view, queue derived measures and their descriptions, can preview the resulting statements with
 * generateSQL, then commit or roll back.
 */
package oracle.hcs.db;

import java.util.List;
import java.util.Map;

import oracle.hcs.av.model.AnalyticView;

public interface AVCalcPersist
{
  public boolean isMeasureCreated(AnalyticView av, String measureName) throws Exception;
  public void clear();
  public Object addDerivedMeasure(AnalyticView av, String measureName, String aggrFlag,
    String expression, Map<String, String> properties) throws Exception;
  public void addRemoveMeasure(String measureName, String fromHierar);
  public void addUpdateMeasure(String measureName, String aggFlag, String expression, String caption,
    String description, String formatString);
  public void setDescription(AnalyticView av, Object measureName, String dispName, String description) throws Exception;
  public void setAV(AnalyticView av);
  
  public void setThrowException(boolean throwException);
  public void commit() throws Exception;
  public void rollback() throws Exception;
  
  public void setProgressNotifier(CalculatedMeasuresSQLOperationsNotifier notifier);
  
  /**
   * Returns the statements that apply the staged edits; implementations decide how they are built.
   */
  public List<String> generateSQL() throws Exception;
}
