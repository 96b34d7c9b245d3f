/*
 * Builds the analytic-view data viewer. Its Query tab stacks a condition panel over a SQL editor,
 * Data and Graph tabs show results, and a language selector is optional. Changes in the condition
 * or measure-selection panels reach propertyChange, which copies freshly generated SQL from the
 * condition panel into the editor and re-enables the Run button; typing in the editor re-enables
 * it too. runQueryNonThreaded executes the editor text in a result-set table, times it, reports
 * seconds and row count, and hands the filled model to the graph panel. The connection's session
 * language is shared state: the selector changes it and cleanUp restores the language read at
 * construction.
 */
package oracle.hcs.avviewer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.LanguageDBSettings;
import oracle.hcs.table.LineNumberTableRowHeader;
import oracle.hcs.table.Query;
import oracle.hcs.table.QueryTableModel;
import oracle.hcs.table.TablePacker;
import oracle.hcs.util.CursorUtil;
import oracle.hcs.util.ErrorDisplay;
import oracle.hcs.util.HCSErrorDisplay;
import oracle.hcs.util.HCSResources;
import oracle.hcs.util.LanguageSelector;
import oracle.hcs.util.LanguageSelectorPanel;
import oracle.hcs.util.Resources;
import oracle.ide.Ide;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Registered as a PropertyChangeListener on its own condition and measure-selection panels; see
 * propertyChange.
 */
public class AVViewerPanel extends JPanel implements PropertyChangeListener {
  private static final Logger LOG = Logger.getLogger(AVViewerPanel.class.getName());
  private OracleDatabaseImpl db;
  private AnalyticView av;
  private JDialog window;
  /**
   * Executes the editor's SQL; after a run its model also becomes the graph panel's data source.
   */
  private ResultSetTable avDataRaptorTable;
  private AVTable avDataTable;
  private JLabel resultsLabel;
  private JButton editQueryButton;
  private AVMeasureSelectionPanel measureSelectionPanel;
  private AVConditionPanel avCondPanel;
  private JSplitPane splitPane;
  private AVQueryPanel queryEditor;
  private AVGraphDataViewerPanel graphPanel;
  private JScrollPane avDataTableScrollPane;
  /**
   * Set true at construction and on every panel or editor change; the code shown only ever writes
   * it.
   */
  private boolean queryChanged;
  private List<String> languages;
  /**
   * Session language read from the connection at construction and put back by cleanUp; it stays
   * null if reading it throws DBException.
   */
  private String defaultLanguage;
  private LanguageSelectorPanel languagePanel;
  private Resources resources;
  /**
   * Never null once the constructor returns, because a null argument is replaced with an empty
   * set.
   */
  private Set<AVHierarchy> preselectedAVHierarchies;
  private JTabbedPane queryTab;
  /**
   * Resource path handed to HCSResources, whose result configures the condition panel.
   */
  final String AV_QUERY_XML_FILE = "/oracle/hcs/avviewer/dimcondition.xml";

  public AVViewerPanel(JDialog dialog, OracleDatabaseImpl db,
                       AnalyticView analyticView) throws SQLException, IOException, DBException {
    // Passes null languages and null hierarchies, so the language selector stays hidden and the
    // preselected set starts empty.
    this(dialog, db, analyticView, null, null);
  }

  public AVViewerPanel(JDialog dialog, OracleDatabaseImpl impl,
                       AnalyticView analyticView, List<String> languages,
                       final Set<AVHierarchy> preselectedAVHierarchies) throws SQLException, IOException, DBException {
    super();

    window = dialog;
    db = impl;
    av = analyticView;
    this.languages = languages;

    if (preselectedAVHierarchies == null) {
      this.preselectedAVHierarchies = new HashSet<AVHierarchy>();
    } else {
      this.preselectedAVHierarchies = preselectedAVHierarchies;
    }
    // Starts true so the initial query counts as changed.
    queryChanged = true;
    
    resources = new HCSResources(AV_QUERY_XML_FILE);
    
    avCondPanel = new AVConditionPanel(this, resources);
    // Only reads av, so it can run this early; measures are marked before AVMeasureSelectionPanel
    // is built from the same view.
    selectDefaultMeasures();
      
    measureSelectionPanel = new AVMeasureSelectionPanel(analyticView);
    graphPanel = new AVGraphDataViewerPanel();
    graphPanel.setName("graphPanel");
    
    // On DBException the default language is left null and construction continues.
    try {
    // retrieve the default language
    defaultLanguage = LanguageDBSettings.getDefaultLanguage(db.getConnection());
    } catch (DBException e) {
      // ignore it
    }
    
    // Runs when the user picks another language: switches the connection's session language,
    // refreshes the condition panel, then copies its regenerated SQL into the editor. Any
    // exception is ignored, so if a step fails before setQuery the editor keeps its earlier text.
    languagePanel = new LanguageSelectorPanel(new LanguageSelector() {
			@Override
			public void languageSelectionChanged(String language) {
				Connection oraCon;
				try {
					oraCon = db.getConnection();
					LanguageDBSettings.setLanguage(language, oraCon);
					avCondPanel.refreshDataPanel();
		            String sql =  avCondPanel.getQuery();
		            queryEditor.setQuery(sql);
				} catch (Exception e) {
					// ignore
				}
			}
		});
    // Hidden unless a non-empty language list was passed in.
    languagePanel.setVisible(false);
    try { 
    if ((languages !=null) && (!languages.isEmpty())) {
        // The default language is listed first, ahead of the caller's languages.
        languagePanel.addLanguage(defaultLanguage);
        for (String lang : languages) {
          languagePanel.addLanguage(lang);
        }
        languagePanel.setVisible(true);
    }
    } catch (Exception ex) {
      // ignore
    }
    
    // Creates queryEditor and the result tables; the setQuery calls and the document listener
    // below dereference queryEditor, so they must follow this call.
    layoutComponents();

    // include avCondPanel changes in the query: this sets the flag to change default button to "run"
    if (avCondPanel != null) {
      avCondPanel.addPropertyChangeListener(this);
      String sql =  avCondPanel.getQuery();
      // Seeds the editor with the condition panel's initial SQL.
      queryEditor.setQuery(sql);
    }

    // include changes for the measure selection panel
    measureSelectionPanel.addPropertyChangeListener(this);
    // Inserts, removals and attribute changes in the editor all count as a query change and
    // re-enable Run, so hand-edited SQL can be run even when no panel fired an event.
    queryEditor.getQueryEditor().getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          queryChanged = true;
          avCondPanel.getRunButton().setEnabled(true);
        }
      public void removeUpdate(DocumentEvent e) {
          queryChanged = true;
          avCondPanel.getRunButton().setEnabled(true);
        }

  public void changedUpdate(DocumentEvent e) {
          queryChanged = true;
          avCondPanel.getRunButton().setEnabled(true);
        }
    });
  }
  
  /**
   * This method is called by avCondPanel and measureSelectionPanel to
   * reconstruct the query and decide if the default button needs to change.
   * @param evt input event
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Any Throwable is logged at SEVERE instead of propagating, so a failed rebuild leaves the
    // editor text as it was.
    try {
      // get sql query from condition panel
      if (avCondPanel != null) {
        String sql =  avCondPanel.getQuery();
          queryEditor.setQuery(sql);
        queryChanged = true;
        avCondPanel.getRunButton().setEnabled(true);
      }
    } catch (Throwable e) {
      LOG.log(Level.SEVERE, e.getMessage(), e);
    }
  }
  
  
  public AnalyticView getAV() {
    return av;
  }
  
  /**
   * Returns the field itself, so callers share the same set object this panel holds.
   */
  public Set<AVHierarchy> getPreselectedAVHierarchies() {
    return preselectedAVHierarchies;
  }

  public OracleDatabaseImpl getDatabase() {
    return db;
  }

  /**
   * Queues the run on the Swing event thread with invokeLater, so the query executes there after
   * pending events, not on a background thread.
   */
  public void runQuery() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        runQueryNonThreaded();
      }
    });
  }
  
  public void runQueryNonThreaded() {
    try {
      CursorUtil.setBusyCursor(this);
      // The graph is disabled while the query runs and re-enabled in finally, whether the run
      // succeeds or fails.
      graphPanel.setGraphEnabled(false);

      final String query = queryEditor.getQuery();
      (new Query()).setText(query);
      // The database's qualified name is passed as the owner argument of the result-set table's
      // query.
      String owner = db.getQualifiedName();
      avDataRaptorTable.setQuery(owner, query, null, null);
      // The timing covers both the refresh and the fetch of all rows.
      long start = System.currentTimeMillis();
      avDataRaptorTable.refresh();
      avDataRaptorTable.allRowsFetched();
      long duration = System.currentTimeMillis()-start;
      // Milliseconds become whole seconds by truncation: 2500 ms gives 2.5f, cast to 2, and any
      // run under 1000 ms reports 0.
      final int seconds = (int)(duration/1000f);
      int rows = avDataRaptorTable.getRowCount();
      final String resText = HCSArb.format("AV_DATA_VIEWER_RESULTS", String.valueOf(seconds), String.valueOf(rows));
      // Wraps the view and the freshly filled table model so the graph panel plots the rows just
      // fetched.
      final AVDataSource dataSource = new AVDataSource(av, 
                                 avDataRaptorTable.getModel());
      
      // Label, graph and Run-button updates are queued to the event thread. Run is disabled only
      // on this success path, so it stays enabled after an error.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          resultsLabel.setText(resText);
          graphPanel.setDataSource(dataSource);
          avCondPanel.getRunButton().setEnabled(false);
        }
      });    
    } catch (Exception e) {
      ErrorDisplay errorDisplay = new HCSErrorDisplay();

      // When the failure wraps an SQLException, that database error is shown; otherwise the caught
      // exception is. Both branches pass the same string as the first two text arguments.
      if (e.getCause() instanceof SQLException)
      errorDisplay.show((SQLException) e.getCause(),
                        HCSArb.getString("AV_DATA_VIEWER_ERROR_TITLE"),
                                         HCSArb.getString("AV_DATA_VIEWER_ERROR_TITLE"),
                                         Ide.getMainWindow());
    else
      errorDisplay.show(e,
                        HCSArb.getString("AV_DATA_VIEWER_ERROR_TITLE"),
                                         HCSArb.getString("AV_DATA_VIEWER_ERROR_TITLE"),
                                         Ide.getMainWindow());
  } finally {
      // Cursor reset runs on every path, including after an error dialog.
      CursorUtil.setDefaultCursor(this);
      graphPanel.setGraphEnabled(true);
    }
  }
  
  public void closeTableModel() {
    if (avDataRaptorTable != null) {
      avDataRaptorTable.closeModel();
    }
  }
  
  /**
   * Closes the result model first, then sets the session language back to the one read at
   * construction.
   */
  public void cleanUp() throws Exception {
    closeTableModel();
    LanguageDBSettings.setLanguage(defaultLanguage, db.getConnection());
  }
  
  /**
   * Sizes the columns of avDataTable, the table built in layoutComponents alongside the result-set
   * table.
   */
  public void packTable() {
    new TablePacker().pack(avDataTable);
  }

  private void layoutComponents() {
    avDataRaptorTable = new ResultSetTable();
    
    queryEditor = new AVQueryPanel(db);
    JScrollPane queryEditorScrollPane = new JScrollPane(queryEditor);
    if ( queryEditor.getLeftMargin() != null ) {
      queryEditorScrollPane.setRowHeaderView(queryEditor.getLeftMargin());
    }

    avDataTable = new AVTable ();
    avDataTable.setName("cubeDataTable");
    avDataTable.setFont(new Font("Monospaced", Font.PLAIN, 12));
    avDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // Scroll pane with a line-number row header for avDataTable.
    avDataTableScrollPane = new JScrollPane(avDataTable);
    avDataTableScrollPane.setName("cubeDataTableScrollPane");
    LineNumberTableRowHeader rowHeader = new LineNumberTableRowHeader(avDataTableScrollPane, avDataTable);
    rowHeader.setBackground(Color.WHITE);
    avDataTableScrollPane.setRowHeaderView(rowHeader);

    // set up table using ResultSetTable
    avDataTableScrollPane = new JScrollPane(avDataRaptorTable);
    // From here on, avDataTableScrollPane holds the result-set table, and this scroll pane is the
    // one the Data tab shows.
    LineNumberTableRowHeader rowHeader2 = new LineNumberTableRowHeader(avDataTableScrollPane, avDataRaptorTable);
    rowHeader2.setBackground(Color.WHITE);
    avDataTableScrollPane.setRowHeaderView(rowHeader2);
    
    resultsLabel = new JLabel();
    resultsLabel.setName("resultsLabel");
    
    queryTab = new JTabbedPane();
    queryTab.setName("queryTab");
    queryTab.setBorder(null);
    
    /*-
     * 
     * 
     * <TopPanel>
     * +------------------------------------------------------------------------+
     * | (languagePanel)                                                        | row=0
     * |------------------------------------------------------------------------|
     * | <queryTab>                                                             | row=0
     * |                                                                        |       
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * +------------------------------------------------------------------------+
     * | resultsLabel                                                           | row=1
     * +------------------------------------------------------------------------+
     *  
     */    
    JPanel topPanel = new JPanel();
    topPanel.setName("topPane");
    topPanel.setLayout(new GridBagLayout());
    int row=0;
    // languagePanel and queryTab share grid cell (0,0). The selector is anchored top-right with no
    // fill, while queryTab fills the cell below a 20-pixel top inset, so the selector sits in the
    // strip above the tab headers.
    topPanel.add(languagePanel, new GridBagConstraints(0, row, 2, 1, 0, 1, 
                GridBagConstraints.NORTHEAST, 
                GridBagConstraints.NONE, 
                new Insets(0, 0, 0, 0), 
                0, 0));
    topPanel.add(queryTab, new GridBagConstraints(0, row, 2, 1, 1.0, 1,   
        GridBagConstraints.NORTHWEST, 
                      GridBagConstraints.BOTH, 
                      new Insets(20, 0, 0, 0), 5, 0));
    row++;
    // weighty 0 keeps the results label at its preferred height, so extra vertical space goes to
    // row 0.
    topPanel.add(resultsLabel, new GridBagConstraints(0, row, 1, 1, 1, 0,   
        GridBagConstraints.NORTHWEST, 
                      GridBagConstraints.HORIZONTAL, 
                      new Insets(5, 5, 0, 0), 5, 0));
    
    /*-
     * <BottomPanel>
     * 
     * 
     * +------------------------------------------------------------------------+
     *
     * | dataTabPane                                                            |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * |                                                                        |
     * +------------------------------------------------------------------------+
     *  
     */
    int row_b=0;
    JPanel bottomPanel = new JPanel();
    bottomPanel.setName("bottomPane");
    bottomPanel.setLayout(new GridBagLayout());

    splitPane =
      new JSplitPane(JSplitPane.VERTICAL_SPLIT, avCondPanel, queryEditorScrollPane);
    // The condition panel gets the first 300 pixels of the Query tab and the editor takes the
    // rest.
    splitPane.setDividerLocation(300);
    queryTab.add(HCSArb.get("AV_QUERY_QUERY_TAB"), splitPane);
    
    /*-
     * 
     * 
     * <QueryTab>
     * 
     * 
     * +--------------------------------------------------------+
     * | splitPane                                              |
     * |                                                        |
     * | +----------------------------------------------------+ |
     * | |  avCondPanel                                       | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | +----------------------------------------------------+ |
     * | +----------------------------------------------------+ |
     * | | queryEditor                                        | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | |                                                    | |
     * | +----------------------------------------------------+ |
     * +--------------------------------------------------------+
     *  
     */
    // NOTE: to hide the table from queryTab, please set splitLayout to non-zero value. To re display the table set it to 0
    final int splitLayout=0;
    // With splitLayout fixed at 0, only the else branch runs: results become extra tabs of
    // queryTab, and dataTabPane and bottomPanel are not added to this panel.
    final JTabbedPane dataTabPane = new JTabbedPane();
    // In this branch the results get their own tab pane, which sits under topPanel in a vertical
    // split.
    if (splitLayout != 0) {
      dataTabPane.setName("dataTabPane");
      dataTabPane.add(HCSArb.format("AV_DATA_VIEWER_GRAPH_TAB"), graphPanel);
      dataTabPane.add(HCSArb.format("AV_DATA_VIEWER_DATA_TAB"), 
                    avDataTableScrollPane);
      bottomPanel.add(dataTabPane, new GridBagConstraints(0, row_b, 1, 1, 1, 1,   
          GridBagConstraints.NORTHWEST, 
                        GridBagConstraints.BOTH, 
                        new Insets(5, 0, 0, 0), 5, 0));
      JSplitPane querySplitPane =
        new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
      querySplitPane.setName("querySplitPane");
      this.setLayout(new GridBagLayout());
      JLabel title = new JLabel(HCSArb.get("AV_DATA_VIEWER_HEADER"));
      title.setName("headerLabel");
      
      int INPUT_ROW=0;
      this.add(querySplitPane, new GridBagConstraints(0, INPUT_ROW, 2, 1, 1.0, 
                      1, GridBagConstraints.NORTHWEST, 
                      GridBagConstraints.BOTH, 
                                      new Insets(5, 0, 0, 0), 0, 0));
      // Packs the table columns whenever the Data tab becomes the selected tab.
      dataTabPane.addChangeListener(new ChangeListener(){
        public void stateChanged( ChangeEvent ce ) {
          if ( dataTabPane.getSelectedComponent() == avDataTableScrollPane) {
            //we are displaying the table tab.
            packTable();
          }
        }
      });
    } else {
      // Tab order in queryTab becomes Query, Data, Graph.
      queryTab.add(HCSArb.format("AV_DATA_VIEWER_DATA_TAB"),avDataTableScrollPane); 
      queryTab.add(HCSArb.format("AV_DATA_VIEWER_GRAPH_TAB"),graphPanel); 
      this.setLayout(new GridBagLayout());
      JLabel title = new JLabel(HCSArb.get("AV_DATA_VIEWER_HEADER"));
      title.setName("headerLabel");
      
      int INPUT_ROW=0;
      this.add(topPanel, new GridBagConstraints(0, INPUT_ROW, 2, 1, 1.0, 
                      1, GridBagConstraints.NORTHWEST, 
                      GridBagConstraints.BOTH, 
                                      new Insets(5, 0, 0, 0), 0, 0));
    }
    queryTab.addChangeListener(new ChangeListener(){
      public void stateChanged( ChangeEvent ce ) {
          // no action on tab change
      }
    });
  }

  /**
   * Select default measures if none are yet selected.
   */
  private void selectDefaultMeasures() {
    // count is compared before it is incremented, so selection stops after the sixth measure. With
    // eight measures, measures 1 to 6 are selected and the loop breaks when count is 5; a view
    // with six or fewer has all of them selected.
    final int defaultsCount = 5;
    boolean hasMeasuresSelected = false;
    int count = 0;

    // Simple determination of a selected measure
    for ( AVBaseMeasure bmeasure : av.getStoredAndCalculatedMeasures() ) {
      if( bmeasure.isSelected() ) {
        hasMeasuresSelected = true;
        break;
      }
    }

    // Assign default measures
    if ( ! hasMeasuresSelected ) { 
      AVMeasure[] measures = av.getMeasures();
      for ( AVMeasure measure: measures ) {
        measure.setSelected(true);
        if ( count++ == defaultsCount ) break;
      }
    }
  }

  /**
   * Swaps in the new view, re-applies default measures and rebuilds the condition templates from
   * the database returned by getDatabase. The SQL is computed at once, while the condition-panel
   * refresh and editor update are deferred to the event thread.
   */
  public void reload(OracleDatabaseImpl db, AnalyticView av) throws SQLException, IOException, DBException {
    this.av=av;
    selectDefaultMeasures();
    avCondPanel.setupTemplates(this.getDatabase());
    String sql =  avCondPanel.getQuery();
    // Final copy so the anonymous Runnable can capture the SQL.
    final String sql2 = sql;
    try {
      // invokeLater only queues the Runnable, so an exception thrown inside run is not caught by
      // this try.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          avCondPanel.refreshDataPanel();
          avCondPanel.invalidate();
          avCondPanel.repaint();
          queryEditor.setQuery(sql2);
          }
      });
    } catch (Exception e) {
      LOG.log(Level.SEVERE, e.getMessage(), e);
    }
  }
  
  /**
   * Query result model built from a connection, a query and bind values, whose cells cannot be
   * edited.
   */
  static class QueryTableModelReadOnly extends QueryTableModel {
    
    /**
     * Creates a new instance of QueryTableModel
     * @param con The connection to use when accessing the database
     * @param query The query to reexecute to get the results
     * @param binds Any bind values.
     */
    public  QueryTableModelReadOnly(Connection con, Query query, Map<String,Object> binds) {
      super(con,query, binds);      
    }
    
    @Override
    public boolean isCellEditable(int row, int col) {
      // Every cell is read-only, whatever the row or column.
      return false;
    }
    
  }

}
