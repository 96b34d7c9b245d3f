/*
 * Stages calculated-measure edits for one analytic view on an in-memory copy and turns them into
 * DDL. Construction loads the existing base and calculated measure names from the data dictionary
 * and copies the view into tUpdatedAnalyticView, which addDerivedMeasure and setDescription then
 * modify. generateSQL hands the original and the copy to HCSDDLPanel through a DBEditorConfig to
 * produce statements, and commit runs them through DBUtil before recording each changed measure in
 * HCSMetadataCache. setProvider must be called before generateSQL or commit, since both read
 * tProvider.
 */
package oracle.hcs.db;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.panels.HCSDDLPanel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.db.dialogs.DBEditorConfig;

public class AVCalcPersistSQL implements AVCalcPersist
{
  private Database tDatabase;
  private oracle.javatools.db.Database tProvider;
  
  /**
   * Caption and description values keyed "Caption" and "Description", shared by all measures: once
   * set, addDerivedMeasure writes them into the clause of every later measure until clear()
   * empties the map.
   */
  private HashMap<String, String> tMeasureDescriptions;
  /**
   * Passed to DBUtil.setRaiseError during commit; the constructor sets it to true.
   */
  private boolean tThrowException;

  private AnalyticView tAnalyticView;
  
  /**
   * Working copy that receives every edit; tAnalyticView stays the original so the two can be
   * compared when statements are generated.
   */
  private AnalyticView tUpdatedAnalyticView;
  
  /**
   * Filled once by init from both dictionary views; measures added later through addDerivedMeasure
   * are not appended here.
   */
  private List<String> tMeasures; // db measure names
  
  private HashMap<String, List<String>> tMeasuresToRemove;
  
  /**
   * Receives one MEASURE clause per addDerivedMeasure call.
   */
  private StringBuffer tAlterAVDDLSB;
  
  private StringBuffer tUpdateMeasuresSQL;
  
  private CalculatedMeasuresSQLOperationsNotifier tProgressNotifier;
  
  /**
   * Names passed to addDerivedMeasure; commit turns each into a MEASURE metadata change, and a set
   * keeps repeated adds to one entry.
   */
  private HashSet<String> mChangedMeasures;

  /**
   * av must be non-null because init reads its schema and name; any query failure surfaces here as
   * an exception.
   */
  public AVCalcPersistSQL(Database db, AnalyticView av) throws Exception
  {
    tDatabase = db;
    tMeasureDescriptions = new HashMap<String, String>();
    tUpdateMeasuresSQL = new StringBuffer();
    tMeasuresToRemove = new HashMap<String, List<String>>();
    tAnalyticView = av;
    tUpdatedAnalyticView = new AnalyticView();
    tThrowException = true;
    init();
  }
  
  public void setProvider(oracle.javatools.db.Database db)
  {
    tProvider = db;
  }
  
  /**
   * Queries run in order, base measures first and calculated measures second, and the copy into
   * the working view comes last so it starts identical to the original.
   */
  private void init() throws SQLException, IOException
  {
    tAlterAVDDLSB = new StringBuffer();
    tMeasures = new ArrayList<String>();
    // Both bind variables are filled from the view, owner first and view name second; each
    // returned row is a list of column values, all of which are appended.
    List<List<String>> l = tDatabase.executeSQL("select measure_name from all_analytic_view_base_meas where owner = ? and analytic_view_name = ?",
      new Object[] {tAnalyticView.getSchema().getName(), tAnalyticView.getName()});
    Iterator<List<String>> iter = l.iterator();
    while (iter.hasNext())
    {
      List<String> e = iter.next();
      for (String s: e)
        tMeasures.add(s);
    }
    
    l = tDatabase.executeSQL("select measure_name from all_analytic_view_calc_meas where owner = ? and analytic_view_name = ?",
      new Object[] {tAnalyticView.getSchema().getName(), tAnalyticView.getName()});
    iter = l.iterator();
    while (iter.hasNext())
    {
      List<String> e = iter.next();
      for (String s: e)
        tMeasures.add(s);
    }
    
    mChangedMeasures = new HashSet<String>();
    
    tAnalyticView.copyTo(tUpdatedAnalyticView);
  }
  
  @Override
  public void setProgressNotifier(CalculatedMeasuresSQLOperationsNotifier notifier)
  {
    tProgressNotifier = notifier;
  }
  
  
  @Override
  public void clear()
  {
    // Discards all staged clauses, descriptions and changed names and re-copies the original into
    // the working view; the measure names loaded by init are kept.
    tAlterAVDDLSB = new StringBuffer();
    tMeasureDescriptions = new HashMap<String, String>();
    tUpdateMeasuresSQL = new StringBuffer();
    tMeasuresToRemove = new HashMap<String, List<String>>();
    mChangedMeasures = new HashSet<String>();
    tAnalyticView.copyTo(tUpdatedAnalyticView);
  }
  
  @Override
  public Object addDerivedMeasure(AnalyticView av, String measureName, String aggrFlag,
    String expression, Map<String, String> properties) throws SQLException, IOException
  {
    // Binds the given view and loads its measure names only when no view is set yet.
    if (tAnalyticView == null)
    {
      tAnalyticView = av;
      init();
    }
    // An existing measure is reused so a second call for the same name updates it instead of
    // adding a duplicate.
    AVCalculatedMeasure m = tUpdatedAnalyticView.findCalculatedMeasure(measureName);
    if (m == null)
    {
      m = new AVCalculatedMeasure(measureName);
      tUpdatedAnalyticView.addCalculatedMeasure(m);
    }
    
    m.setMeasureExpression(expression);
    StringBuffer propSB = new StringBuffer();
    // Example: after setDescription set only a caption "Sales" and with properties null, propSB
    // becomes " description ('Caption'='Sales')" once the trailing comma is dropped and the
    // parenthesis is closed.
    if (tMeasureDescriptions.size() > 0)
      propSB.append(" description (");
    for (Entry<String, String> e: tMeasureDescriptions.entrySet())
      propSB.append(String.format("'%s'='%s',", e.getKey(), e.getValue()));
    if (properties != null)
    {
      for (Entry<String, String> e: properties.entrySet())
        propSB.append(String.format("'%s'='%s',", e.getKey(), e.getValue()));
    }
    if (tMeasureDescriptions.size() > 0)
    {
      propSB.deleteCharAt(propSB.length() - 1);
      propSB.append(")");
    }
    // Example: name PROFIT, expression "sales - cost" and flag SUM give the text PROFIT MEASURE,
    // AS 'sales - cost', TYPE "SUM", then the property text and a trailing comma, each part on its
    // own line.
    tAlterAVDDLSB.append(String.format("%s MEASURE\n        AS '%s'\n         TYPE \"%s\"\n       %s,\n",
      measureName, expression, aggrFlag, propSB.toString()));
    mChangedMeasures.add(measureName);
    // The name doubles as the measure identifier that setDescription accepts.
    return measureName;
  }
  
  
  @Override
  public void setAV(AnalyticView av)
  {
    // Re-copies av into the working view; tMeasures is not reloaded.
    tAnalyticView = av;
    tAnalyticView.copyTo(tUpdatedAnalyticView);
  }
  
  @Override
  public void setDescription(AnalyticView av, 
    Object measureName, 
    String dispName, 
    String description) throws SQLException, IOException
  {
    if (tAnalyticView == null)
    {
      tAnalyticView = av;
      init();
    }
    String mName = null;
    // Only a String identifier is recognised as a measure name.
    if (measureName instanceof String)
      mName = (String)measureName;
    AVCalculatedMeasure m = tUpdatedAnalyticView.findCalculatedMeasure(mName);
    if (m == null)
    {
      m = new AVCalculatedMeasure(mName);
      tUpdatedAnalyticView.addCalculatedMeasure(m);
    }
    // dispName is matched ignoring case; description and caption update both the measure and the
    // shared map, format_string only the measure, and any other value just ensures the measure
    // exists.
    if (dispName.equalsIgnoreCase("description"))
    {
      m.setDescription(description);
      tMeasureDescriptions.put("Description", description);
    }
    
    if (dispName.equalsIgnoreCase("caption"))
    {
      m.setCaption(description);
      tMeasureDescriptions.put("Caption", description);
    }
    
    if (dispName.equalsIgnoreCase("format_string"))
    {
      m.setMeasureFormat(description);
    }
  }
  
  @Override
  public void setThrowException(boolean throwException)
  {
    tThrowException = throwException;
  }
  
  @Override
  public void commit() throws Exception
  {
    // Statements are generated before the error mode is set, then executed in list order on the
    // provider connection.
    DBUtil dbutil = DBUtil.getInstance(tProvider.getConnection());

    List<String> l = generateSQL();

    dbutil.setRaiseError(tThrowException);
    
    for (String s: l)
    {
      dbutil.execute(s);
    }
    
    // The exception DBUtil kept is rethrown, which skips resetting the error mode and recording
    // metadata, so the cache is updated only after a run with no stored exception.
    SQLException e = dbutil.getLastException();
    if (e != null)
      throw e;
    
    dbutil.setRaiseError(false);
    
    recordMetadataChanges();
  }
  
  /**
   * Records one MEASURE change per changed name under the connection name and the view's schema.
   */
  private void recordMetadataChanges()
  {
    Connection conn = tProvider.getConnection();
    String connName = Connections.getInstance().getConnectionName(conn);
    String schemaName = tAnalyticView.getSchema().getName();
    List<MetadataChange> l = new LinkedList<MetadataChange>();
    
    for (String m: mChangedMeasures)
    {
      MetadataChange changedAttr = new MetadataChange(tAnalyticView.getName(), m, HCSSyntaxType.MEASURE);
      l.add(changedAttr);
    }
    for (MetadataChange cr : l)
    {
      LOG.finest(String.format("recording change for %s", cr.getObjectName()));
      HCSMetadataCache.recordMetadataChange(connName, schemaName, cr);
    }
  }
  
  @Override
  public boolean isMeasureCreated(AnalyticView av, String measureName) throws Exception
  {
    if (tAnalyticView == null)
    {
      tAnalyticView = av;
      init();
    }
    // Exact, case-sensitive match against the names loaded by init.
    if (tMeasures.contains(measureName))
      return true;
    else
      return false;
  }


  @Override
  public void addRemoveMeasure(String measureName, String fromFolder)
  {
  }

  @Override
  public void addUpdateMeasure(String measureName, String aggrFlag, String expression,
    String caption, String description, String formatString)
  { 
  }
  
  @Override
  public void rollback()
  {
  }

  @Override
  public List<String> generateSQL() throws Exception
  {
    List<String> result = new ArrayList<String>();
    
    // The original is compared with the working copy and replacement is allowed; the statements
    // returned are copied into a new list.
    DBEditorConfig config = DBEditorConfig.newEditConfig(tProvider, tAnalyticView);
    config.setUpdatedObject(tUpdatedAnalyticView);
    config.setOriginalObject(tAnalyticView);
    config.setReplaceAllowed(true);
    java.util.Collection<String> l = HCSDDLPanel.getSQLStatements(config);
    for (String s: l)
    {
      result.add(s);
    }
    
    return result;
  }
  
  private static final Logger LOG = Logger.getLogger(AVCalcPersistSQL.class.getName());
}
