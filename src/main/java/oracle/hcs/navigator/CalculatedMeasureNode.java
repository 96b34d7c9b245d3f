/*
 * Provides the navigator and editor node for one calculated measure of an analytic view.
 * createReader first calls setURL, which fills the connection, schema, analytic view and measure
 * fields. It then loads the stored expression from ALL_ANALYTIC_VIEW_CALC_MEAS, reformats it and
 * returns it as the editor text. On save, commit classifies the expression against the dockable
 * spec tree, persists it with any pending descriptors through AVCalcPersistSQL, then runs the
 * compile action and refreshes the cached schema. The compile flags, sqlError and the error list
 * are set by commit and read by logMessage and logError, which write diagnostics to the shared
 * compiler log page.
 */
package oracle.hcs.navigator;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.db.DBNavigatorWindow;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.calcs.DockableSpecTree;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.cache.AVCacheMeasureProviderContext;
import oracle.hcs.db.AVCalcPersistSQL;
import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.db.HCSExceptionHandler;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntax.SyntaxException;
import oracle.hcs.syntaxbuilder.HCSSyntaxHandler;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.SyntaxBuilderLauncher;
import oracle.hcs.syntaxbuilder.editor.CalculatedMeasureCompilerPage;
import oracle.hcs.syntaxbuilder.editor.EditorActions;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandler;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseException;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.util.NameProvider;
import oracle.ide.Context;
import oracle.ide.compiler.Diagnostic;
import oracle.ide.controller.IdeAction;
import oracle.ide.log.LogPage;
import oracle.ideimpl.db.ceditor.PlSqlFeatures;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.jdeveloper.compiler.IdeLog;
import oracle.jdeveloper.compiler.IdeStorage;
import oracle.ojc.interfaces.Storage;

public class CalculatedMeasureNode extends DatabaseSourceNode implements Comparable {
  public static final String TYPE_CALC_MEASURE_EXPRESSION = "HCSCALCMEASURE";
  public static final String MEASURE_NAME_KEY = "MEASURE_NAME";
  public static final String ANALYTIC_VIEW_NAME_KEY = "ANALYTIC_VIEW_NAME";
  public static final String COMPILE_ERROR_LINE_NUMBER_KEY = "COMPILE_ERROR_LINE_NUMBER";
  public static final String COMPILE_ERROR_COLUMN_NUMBER_KEY = "COMPILE_ERROR_COLUMN_NUMBER";

  /**
   * Class-wide logger; load and save failures are reported here as SEVERE, and a failed compile
   * after save as WARNING.
   */
  private static Logger LOG = Logger.getLogger(CalculatedMeasureNode.class.getName());

  /**
   * Lazily filled from the global PlSqlFeatures settings on first query, so they keep the value
   * seen before openImpl switches the features off.
   */
  private Boolean isBreadcrumbsOn;
  private Boolean isGutterNavOn; 

  private String connectionName;
  private String measure; // measure name without schema
  private String analyticView;
  private String schema;
  private String fullName;
  private String shortName;
  /**
   * Optional editor helper; callDefaultTemplate runs its default template after the expression
   * text is loaded.
   */
  private TemplateHandler templateHandler;
  private ObjectFolder folderNode;
  private String description;
  private String caption;
  private String measureFormat;
  /**
   * Set true by a successful commit; logMessage writes its INFO diagnostic only while this is
   * true.
   */
  private boolean isCompiled = false;
  /**
   * Copied onto the analytic view model in commit before the persist SQL is built.
   */
  private boolean forceCreate;
  private boolean isCompiledWithErrors = false;
  /**
   * Errors shown by logError; setLastCompileErrorsList merges sqlError into this list.
   */
  private List<Throwable> lastCompileErrorsList = null;
  /**
   * Exception from the last failed commit, or null after a successful one.
   */
  private Throwable sqlError;

  /**
   * Captures line and column as groups 1 and 2 from lexical-error messages.
   */
  private static final Pattern errorPattern = Pattern.compile("^Lexical error at line (\\d+), column (\\d+)\\..*");
  /**
   * Matches LF or CRLF, so line counting in getCompileErrorLocation works for both line-ending
   * styles.
   */
  private static final Pattern newLinePattern = Pattern.compile("\r?\n");

  @Override
  public void openImpl() throws IOException {
    if (isBreadcrumbsOn()) {
      PlSqlFeatures.setSupportedBreadcrumbs(false); 
    }
    if (isGutterNavOn()) {
      PlSqlFeatures.setSupportedGutterNavigation(false); 
    }
    super.openImpl();
  }

  public void setForceCreate(boolean b) {
    forceCreate = b;
  }

  public boolean isForceCreate() {
    return forceCreate;
  }

  /**
   * Caches the first reading; later calls return it even after openImpl has disabled the feature.
   */
  public boolean isBreadcrumbsOn() {
    if (isBreadcrumbsOn == null) {
      isBreadcrumbsOn = PlSqlFeatures.isSupportedBreadcrumbs();
    }
    return isBreadcrumbsOn;
  }

  public boolean isGutterNavOn() {
    if (isGutterNavOn == null) {
      isGutterNavOn = PlSqlFeatures.isSupportedGutterNavigation();
    }
    return isGutterNavOn;
  }

  public String getAVName() {
    return (String) getProperty("ANALYTIC_VIEW_NAME");
  }

  public String getMeasureName() {
    return (String) getProperty("MEASURE_NAME");
  }

  public Icon getIcon() {
    return HCSNavigatorResource.getIcon("HCSCALCMEASURE_ICON");
  }

  /**
   * setURL must run before the bind map is used, because it derives measure, analyticView and
   * schema from the URL. A missing expression or any exception is logged, and the editor then gets
   * an empty reader.
   */
  protected Reader createReader(URL navigatorURL) throws IOException {
    Map parms = new HashMap(3);

    setURL(navigatorURL);
    parms.put("MEASURE", measure);
    parms.put("ANALYTIC_VIEW", analyticView);
    parms.put("SCHEMA", schema);
    try {
      /*
       * Populate initial values
       */
      HCSSchema schemaObject = HCSMetadataCache.getSchema(getConnectionName(), schema);
      DBUtil util = DBUtil.getInstance(Connections.getInstance().getConnection(getConnectionName()));
      String stmt = "select MEAS_EXPRESSION from ALL_ANALYTIC_VIEW_CALC_MEAS where OWNER = :SCHEMA and ANALYTIC_VIEW_NAME =:ANALYTIC_VIEW and MEASURE_NAME = :MEASURE";
      String expression = (String) util.executeOracleReturnOneCol(stmt, parms);
      // Sets the provider on the shared NameProvider before the parser and formatter run.
      NameProvider.getInstance().setProvider(getProvider());
      if (expression != null) {
        Properties formatterProps = new Properties();
        formatterProps.setProperty("SCHEMA", schema);
        formatterProps.setProperty("CUBE", analyticView);
        SyntaxParser parser = new HCSSyntaxParser(schemaObject, formatterProps);
        // The raw expression goes through two formatting passes. If the second result parses, it
        // is shown; otherwise the first-pass text is shown, so an unparsable expression still
        // opens.
        String formattedSource = HCSSyntaxHandler.format(schema, expression);
        String result = parser.formatSyntax(formattedSource);
        if (parser.parseSyntax(result, null)) {
          callDefaultTemplate();
          return new StringReader(result);
        } else {
          callDefaultTemplate();
          return new StringReader(formattedSource);
        }
      } else {
        LOG.severe(String.format("Could not fetch measure expression for measure,analytic view,schema = %s,%s,%s", measure, analyticView, schema));
      }
    } catch (Exception e) {
      LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
    } 
    return new StringReader("");
  }

  /**
   * Queued on the Swing event thread. The handler is checked when the task runs, so a handler set
   * after queueing but before it runs is still used.
   */
  private void callDefaultTemplate() {
    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
        if (templateHandler != null) {
        templateHandler.callDefaultTemplate();
        }
        }
        });
  }

  /**
   * Node identity keys are answered from fields filled by setURL or setProperty. NAME and
   * LONG_NAME both give fullName, and RUNNABLE is the string "true". Any other key goes to the
   * node instance, or yields null without one.
   */
  public Object getProperty(String key) {
    Object rvalue = null;
    if ("TYPE".equals(key)) {
      rvalue = TYPE_CALC_MEASURE_EXPRESSION;
    } else if ("NAME".equals(key) || "LONG_NAME".equals(key)) {
      rvalue = fullName;
    } else if ("SHORT_NAME".equals(key)) {
      rvalue = shortName;
    } else if ("SCHEMA".equals(key)) {
      rvalue = schema;
    } else if ("MEASURE_NAME".equals(key)) {
      rvalue = measure;
    } else if ("ANALYTIC_VIEW_NAME".equals(key)) {
      rvalue = analyticView;
    } else if ("ConnectionName".equals(key)) {
      rvalue = connectionName;
    } else if ("RUNNABLE".equals(key)) {
      rvalue = Boolean.TRUE.toString();
    } else {
      rvalue  = getNodeInstance() == null ? null : getNodeInstance().getProperty(key);
    }
    return rvalue;
  }

  /**
   * A null URL leaves all fields as they were. Example: a name "SALES_AV.PROFIT" gives shortName
   * "PROFIT"; "A.B.C" gives "B.C", since only text before the first dot is dropped. The analytic
   * view and measure are the first and second parts as IdentifierElement splits the full name.
   */
  @Override
  public void setURL(URL url) {
    super.setURL(url);
    if (url != null) {
      fullName = DBURLFormatHelper.getName(url);
      if (fullName.contains(".")) {
        shortName = fullName.substring(fullName.indexOf(".") + 1);
      } else {
        shortName = fullName;
      }
      IdentifierElement ident = new IdentifierElement(fullName);
      connectionName = DBURLFormatHelper.getConnectionName(url);
      analyticView = ident.getFirst();
      measure = ident.getSecond();
      schema = DBURLFormatHelper.getSchema(url);
    }
  }

  public String getConnectionName() {
    return (String) getProperty("ConnectionName");
  }

  /**
   * Null values are ignored and TYPE can't be changed. Only NAME, SCHEMA and ConnectionName update
   * fields here; other keys go to the node instance when there is one and leave this node's fields
   * untouched.
   */
  public void setProperty(String key, Object value) {
    if (value == null) {
      return;
    }
    if ("TYPE".equals(key)) {
      /* do nothing whatever type it is, it is TYPE_CALC_MEASURE_EXPRESSION */
    } else if ("NAME".equals(key)) {
      fullName = value.toString();
    } else if ("SCHEMA".equals(key)) {
      schema = value.toString();
    } else if ("ConnectionName".equals(key)) {
      connectionName = value.toString();
    } else {
      if (getNodeInstance() != null)
        getNodeInstance().setProperty(key, value);
    }
  }

  public String getObjectType() {
    return TYPE_CALC_MEASURE_EXPRESSION;
  }

  public String getSchemaName() {
    return schema;
  }

  public Object getProviderIdentifier() {
    return connectionName;
  }

  public String getObjectName() {
    return fullName;
  }

  /**
   * Orders nodes by measure name. It returns 0 when the other object is not a
   * CalculatedMeasureNode or either measure name is null.
   */
  @Override
  public int compareTo(Object q) {
    int rvalue = 0;
    if (q instanceof CalculatedMeasureNode) {
      if ((getMeasureName() != null)) {
        String mesName = ((CalculatedMeasureNode) q).getMeasureName();
        if (mesName != null) {
          rvalue = getMeasureName().compareTo(mesName);
        }
      }
    }
   return rvalue;
  }

  /**
   * Commits the editor source with the pending descriptors, then runs the IDE compile action with
   * this node as context. A failed compile is only logged, so the save still completes. The schema
   * cache is reloaded afterwards so later lookups see the saved metadata.
   */
  protected void saveImpl() throws IOException {
    commit(getConnectionName(), getSchemaName(), getAVName(), getMeasureName(), description, caption, getSource());
    IdeAction saveAction = IdeAction.find(EditorActions.Type.COMPILE.getCommandId());
    if (saveAction != null) {
      try {
        saveAction.performAction(Context.newIdeContext(this));
      } catch (Exception e) {
        LOG.warning(String.format("Error compiling %s after save.", getMeasureName()));
      }
    }
    if (folderNode != null) {
      folderNode = null;
    }
    /*
     * refresh the schema in cache with the changes saved to the metadata
     */
    try {
      HCSMetadataCache.getUpdatedSchema(getConnectionName(), getSchemaName());
    } catch (Exception e) {
      LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
    }
  }

  /**
   * The compiler log view is shared across measure editors and is closed before the base class
   * closes the editor.
   */
  @Override
  protected void closeImpl() throws IOException {
    CalculatedMeasureCompilerPage.getErrorLog().getLogPageView().close();
    super.closeImpl();
  }

  /**
   * The outer catch handles DBException from getting the connection or schema. The inner try
   * catches any exception while classifying and persisting. Both failure paths record sqlError
   * and, on the event thread, show an error dialog and mark the node dirty so the edit is not
   * treated as saved.
   */
  private void commit(String connectionName, String schemaName, String avName, String measureName, String description, String caption, String syntax) {
    try {
      Connection con = Connections.getInstance().getConnection(connectionName);
      DatabaseImpl db = new DatabaseImpl(con);
      HCSSchema schema = HCSMetadataCache.getSchema(connectionName, schemaName);

      Properties formatterProps = new Properties();
      formatterProps.setProperty("SCHEMA", schemaName);
      formatterProps.setProperty("CUBE", avName);
      formatterProps.setProperty("CONTEXT",
      "MEASURE_EXPRESSION");
      if (schema == null) {
        // When the schema is not cached, it is built here with the MEASURE_EXPRESSION context in
        // the formatter properties.
        schema = SyntaxBuilderLauncher.populateSchema(null, formatterProps, null, db);
      }
      AnalyticView avm = (AnalyticView) (Object) schema.getNamedObject(avName);
      if (syntax == null) {
        syntax = "0"; /* an empty expression is saved as "0" */
      }
      AnalyticView av = getAV(schemaName, avName);
      String type = null;
      // Stays FREE_FORM unless the expression parses to exactly one top-level node that matches a
      // spec node whose type is not QDRMEASURE.
      String measType = "FREE_FORM";
      try {
        /*
         * 1. find the type
         */
        Spec spec = DockableSpecTree.getInstance().getSpec(connectionName, schemaName, avName);
        if (spec != null) {
          SyntaxParser p = new HCSSyntaxParser(schema, formatterProps);
          ParseNode pn = new ParseNode();
          if (p.parseSyntax(syntax, pn)) {
            if (pn.getChildCount() == 1) {
              SpecTreeNode stn = spec.findMatchingNode((ParseNode) (pn.getChildren().get(0)));
              if (stn != null && !"QDRMEASURE".equals(stn.getType())) {
                measType = stn.getType();
              }
            }
          }
        }
        /*
         * 2. create calculated measure
         */
        if (isForceCreate()) {
          avm.setForceCreate(true);
        } else {
          avm.setForceCreate(false);
        }
        AVCalcPersistSQL saver = new AVCalcPersistSQL(db, avm);
        saver.setThrowException(false);
        DBObjectProvider p = getProvider();
        AVCacheMeasureProviderContext.getInstance().setProvider(p);
        saver.setProvider((Database) p); // set user's DB provider
        // A blank description or caption counts as absent, so nothing is written for it.
        if (description != null && description.trim().isEmpty()) {
          description = null;
        }
        if (caption != null && caption.trim().isEmpty()) {
          caption = null;
        }
        /*
         * 3. set the measure's descriptors
         */
        if (description != null) { 
          saver.setDescription(avm, measureName, "DESCRIPTION", description);
          this.description = null;
        }
        if (caption != null) { 
          saver.setDescription(avm, measureName, "CAPTION", caption);
          this.caption = null;
        }
        if (measureFormat != null) { 
          saver.setDescription(avm, measureName, "FORMAT_STRING", measureFormat);
          measureFormat = null;
        }
        // The measure definition is added after its descriptors, and then everything is written in
        // one commit. Success resets the error state.
        saver.addDerivedMeasure(avm, measureName, measType, syntax, null);
        saver.commit();
        sqlError = null;
        isCompiled = true;
        isCompiledWithErrors = false;
      } catch (Exception e) {
        isCompiledWithErrors = true;
        sqlError = e;
        // Passes the node's own list back in so the caught exception replaces an earlier
        // SQLException in that list before logError displays it.
        setLastCompileErrorsList(lastCompileErrorsList);
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
          HCSExceptionHandler.handleException(null, 
          HCSArb.format("EXPRESSION_EDITOR_SAVE_CALC_MEASURE_ERROR", measureName) +
          "\n" + e.getLocalizedMessage());

          markDirty(true);
          logError(lastCompileErrorsList);
          }
        });
      }
    } catch (DBException e) {
      LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
      isCompiledWithErrors = true;
      sqlError = e;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
        HCSExceptionHandler.handleException(null, 
        HCSArb.format("EXPRESSION_EDITOR_SAVE_CALC_MEASURE_ERROR", measureName) +
        "\n" + e.getLocalizedMessage());

        markDirty(true);
        }
      });
    }
  }

  /**
   * Builds a model holding only the name and a schema object for schemaName, with no metadata
   * loaded.
   */
  private static AnalyticView getAV(String schemaName, String avName) {
    AnalyticView av = new AnalyticView();
    av.setName(avName);
    av.setSchema(new HCSSchema(schemaName));
    return av;
  }

  public void setTemplateHandler(TemplateHandler templateHandler) {
    this.templateHandler = templateHandler;
  }

  public TemplateHandler getTemplateHandler() {
    return templateHandler;
  }

  public void setFolderNode(ObjectFolder folderNode) {
    this.folderNode = folderNode;
  }
  /**
   * Pending values consumed and cleared by the next commit; a null or blank value writes nothing.
   */
  public void setDescriptions(String description, String caption, String measureFormat) {
    this.description = description;
    this.caption = caption;
    this.measureFormat = measureFormat;
  }

  public void logMessage(String message) {
    Storage storage = new IdeStorage(this);
    storage.setProperty("HCSCalculatedMeasureCompilerPage.URL", getURL());
    IdeLog ideLog = new IdeLog();
    LogPage logPage = CalculatedMeasureCompilerPage.getErrorLog();
    logPage.clearAll();
    ideLog.registerAsynchronousLogPage(logPage);
    ideLog.setProject(DBNavigatorWindow.getProject(getConnectionName()));
    ideLog.setWorkspace(DBNavigatorWindow.getWorkspace());
    ideLog.clear(storage);
    if (isCompiled) {
      Diagnostic diagnostic = new Diagnostic(Diagnostic.Kind.INFO);
      diagnostic.setStorage(storage);
      diagnostic.setLine(1);
      diagnostic.setColumn(1);
      diagnostic.setNumber(0);
      diagnostic.setMessage(message);
      ideLog.diagnostic(diagnostic);
    }
    ideLog.completed();
    ideLog.unregisterAsynchronousLogPage(logPage);
  }

  /**
   * Clears the log the same way as logMessage, then reports each error with the location from
   * getCompileErrorLocation and error number 0. Errors are written only while isCompiledWithErrors
   * is set.
   */
  public void logError(List<Throwable> errorList) {
    Storage storage = new IdeStorage(this);
    storage.setProperty("HCSCalculatedMeasureCompilerPage.URL", getURL());
    IdeLog ideLog = new IdeLog();
    LogPage logPage = CalculatedMeasureCompilerPage.getErrorLog();
    logPage.clearAll();
    ideLog.registerAsynchronousLogPage(logPage);
    ideLog.setProject(DBNavigatorWindow.getProject(getConnectionName()));
    ideLog.setWorkspace(DBNavigatorWindow.getWorkspace());
    ideLog.clear(storage);
    if (errorList == null) {
      return;
    }
    if (isCompiledWithErrors) {
      for (Throwable error : errorList) { 
        int lineNumber = 0;
        int columnNumber = 0;
        int errorNumber = 0;
        Map<String, Integer> errorLocationInfo = getCompileErrorLocation(error);
        lineNumber = errorLocationInfo.get(COMPILE_ERROR_LINE_NUMBER_KEY);
        columnNumber = errorLocationInfo.get(COMPILE_ERROR_COLUMN_NUMBER_KEY);
        ideLog.error(storage, lineNumber, columnNumber, errorNumber, error.getLocalizedMessage());
      }
    }
    ideLog.completed();
    ideLog.unregisterAsynchronousLogPage(logPage);
  }

  public Map<String, Integer> getCompileErrorLocation(Throwable error) {
    Map<String, Integer> errorLocationInfo = new HashMap<String, Integer>();
    int lineNumber = 1;
    int columnNumber = 1;
    try {
      if (error instanceof SyntaxException) {
        SyntaxException sex = (SyntaxException) error;
        if (sex.getParameters().length == 4) {
          lineNumber = Integer.parseInt(sex.getParameters()[1]);
          columnNumber = Integer.parseInt(sex.getParameters()[2]);
        }
      } else if (error instanceof ParseException) {
        ParseException pex = (ParseException) error;
        int lineNo = 1; 
        String stmt = getSource();
        Matcher m = newLinePattern.matcher(stmt);
        while (m.find() && m.start() <= pex.getOffset()) {
          lineNo += 1;
        }
        lineNumber = (lineNo == 0) ? 1 : lineNo;
        int startOfLine = stmt.lastIndexOf("\n", pex.getOffset());
        columnNumber = pex.getOffset() - startOfLine; 
      }
      String msg = error.getMessage();
      if (lineNumber == 0 && msg != null) {
        Matcher m = errorPattern.matcher(msg);
        if (m.matches() && m.groupCount() == 3) {
          lineNumber = Integer.parseInt(m.group(1));
          columnNumber = Integer.parseInt(m.group(2));
        }
      }
    } catch (NumberFormatException nex) {
      lineNumber = 1;
      columnNumber = 1;
    }
    errorLocationInfo.put(COMPILE_ERROR_LINE_NUMBER_KEY, lineNumber);
    errorLocationInfo.put(COMPILE_ERROR_COLUMN_NUMBER_KEY, columnNumber);
    return errorLocationInfo;
  }

  public void clearCompileLog() {
    CalculatedMeasureCompilerPage.getErrorLog().clearAll();
  }

  public boolean isCompiled() {
    return isCompiled;
  }

  public void setCompiled(boolean isCompiled) {
    this.isCompiled = isCompiled;
  }

  public boolean isCompiledWithErrors() {
    return isCompiledWithErrors;
  }

  public void setCompiledWithErrors(boolean isCompiledWithErrors) {
    this.isCompiledWithErrors = isCompiledWithErrors;
  }

  public List<Throwable> getLastCompileErrorsList() {
    return lastCompileErrorsList;
  }

  /**
   * With no sqlError the list is stored as given. Otherwise the first SQLException, if any, is
   * removed; the loop breaks right away so the iterator is not used again. sqlError is then
   * appended, and a list is created if none was given. Example: [ParseException, SQLException]
   * becomes [ParseException, sqlError]. The list passed in is modified in place.
   */
  public void setLastCompileErrorsList(List<Throwable> lastCompileErrorsList) {
    this.lastCompileErrorsList = lastCompileErrorsList;
    if (sqlError != null) {
      if(this.lastCompileErrorsList !=null) {
        for (Iterator<Throwable> i = this.lastCompileErrorsList.iterator(); i.hasNext(); ) {
          Throwable t = i.next(); 
          if (t instanceof SQLException) { 
            this.lastCompileErrorsList.remove(t);
            break;
          }
        }
      }
      else {
        this.lastCompileErrorsList = new ArrayList<>();
      }
      this.lastCompileErrorsList.add(sqlError);
    }
  }

  /**
   * Uses fullName through the LONG_NAME property when set, otherwise the base label.
   */
  public String getLongLabel() {
    if(getProperty("LONG_NAME")!=null)
      return (String) getProperty("LONG_NAME");
    else
      return super.getLongLabel();
  }

}

;
