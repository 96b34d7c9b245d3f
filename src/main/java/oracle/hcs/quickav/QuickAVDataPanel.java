package oracle.hcs.quickav;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.app.Format;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.quickav.model.TableCol;
import oracle.hcs.table.TableCheckBoxCellEditor;
import oracle.hcs.table.TableCheckBoxCellRenderer;
import oracle.hcs.util.CheckBoxHeader;
import oracle.hcs.util.FeatureMap;
import oracle.hcs.util.SourceSelectionDialog;
import oracle.javatools.db.Database;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.ui.table.GenericTable;
import oracle.javatools.ui.table.ReorderableTableModel;
import oracle.javatools.ui.table.ReorderableTableWithTitleBar;

/**
 * Panel displaying the selected fact table and its analyzed columns
 */
public class QuickAVDataPanel extends JPanel {
    private GenericTable dataSummaryTable;
    private ColumnsTableModel tableModel;
    private Connection conn;
    private JTextField factTableField;
    private JTextField avNameField;
    private SourceMetadata sourceMetadata;
    private QuickAVDataTableHelper dataTableHelper;
    private Database db;
    private BasicEditorPane sqlAnalysisPane;
    private List<MetadataChange> metadataChanges;
    private CheckBoxHeader checkBoxHeader;
    private AVDDL ddlGen;
    private ReorderableTableWithTitleBar reorderableTable;
    private final String SHORT_SUFFIX = "_AV";
    
    private static final Logger LOG = Logger.getLogger(QuickAVDataPanel.class.getName());
    private HCSSchema schema;
    
    // maximum length of a name used for defaulting before a suffix is appended
    private static final int TRUNCATE_LIMIT = 121;
    
    private JLabel sqlAnalysisLabel;

	private JDialog parentDlg;

	private String summaryQuery;

	private String avFieldNameStr;

	private JButton saveBtn;

	private QuickAVDimensionGenerator dimGen;

	private String internalQualifiedFactTableName;

	private DatabaseSource avFactSource;
		
	private final String COLUMNS_QUERY_NAME = "GET_COLUMNS_BY_OBJECT";
	
	// whether the connection supports the REFERENCES_DISTINCT feature
	private boolean supportDistinct;
	/**
	 * Set once a references distinct dimension has been added to the
	 * generated model, so the DDL is generated accordingly
	 */
	private boolean usingDistinct;

    public QuickAVDataPanel(JDialog parentDlg, Connection conn,
			HCSSchema schema,
			QuickAVDataTableHelper dataTableHelper,
			SourceMetadata sourceMetadata, List<DatabaseSource> sources,
			Database db, QuickAVDimensionGenerator dimGen) {
        this.conn = conn;
        this.schema = schema;
        this.db = db;
        this.dataTableHelper = dataTableHelper;
        this.sourceMetadata = sourceMetadata;
        this.parentDlg = parentDlg;
        this.dimGen = dimGen;
        tableModel = new ColumnsTableModel(null);
        dataSummaryTable = new GenericTable(tableModel);
        
        factTableField = new JTextField();
        factTableField.setEditable(false);
        avNameField = new JTextField();
        avNameField.getDocument()
                   .addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent event) {
                avNameChanged();
            }

            public void removeUpdate(DocumentEvent event) {
                avNameChanged();
            }

            public void changedUpdate(DocumentEvent event) {
                avNameChanged();
            }

            // Edits made before a generator exists are ignored here; the source button copies the
            // field text into a newly created generator. Clearing the field leaves the generator's
            // last non-empty name in place.
            private void avNameChanged() {
                // name changed in the text field -- keep the generator's
                // analytic view name in sync
                if (ddlGen != null && avNameField.getText() != null &&
                        !avNameField.getText().isEmpty()) {
                    ddlGen.setAvName(avNameField.getText());
                    dataTableHelper.quickAVDataTableChanged();
                }
            }
        });
        
        dataSummaryTable.getColumnModel()
                        .getColumn(ColumnsTableModel.TYPE_COL)
                        .setCellEditor(new FieldTypeCellEditor(dataTableHelper));
        // add a custom cell renderer for the type and matching dimension
        // columns
        Set columnIndexes = new HashSet();
        columnIndexes.add(ColumnsTableModel.TYPE_COL);
        columnIndexes.add(ColumnsTableModel.MATCHING_DIM_COL);
        QuickAVEditableCellRenderer renderer = 
            new QuickAVEditableCellRenderer(columnIndexes);
        dataSummaryTable.getColumnModel()
                        .getColumn(ColumnsTableModel.TYPE_COL)
                        .setCellRenderer(renderer);
        dataSummaryTable.getColumnModel()
                        .getColumn(ColumnsTableModel.MATCHING_DIM_COL)
                        .setCellRenderer(renderer);
       

        // make sure we complete the edit even if something else gets focus
        dataSummaryTable.putClientProperty("terminateEditOnFocusLost",
                                           Boolean.TRUE);
        sqlAnalysisPane = new BasicEditorPane();
        sqlAnalysisPane.setDocument(new BasicDocument("foo.plsql"));

        TableColumn tableCol = 
            dataSummaryTable.getColumnModel().getColumn(ColumnsTableModel.SELECT_COL);
        tableCol.setCellEditor(new TableCheckBoxCellEditor());
        tableCol.setCellRenderer(new TableCheckBoxCellRenderer());
        checkBoxHeader = new CheckBoxHeader(dataSummaryTable);
        tableCol.setHeaderRenderer(checkBoxHeader);
        tableCol.setPreferredWidth(70);
        dataSummaryTable.setAutoCreateRowSorter(true);
        dataSummaryTable.setHiddenColumns(new int[]{ColumnsTableModel.CARDINALITY_COL, ColumnsTableModel.RATIO_COL});
        dataSummaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Must come after the select column's width of 70 is set above, since this overrides it
        // with 50.
        setSummaryTableColumnsLength();
        sqlAnalysisLabel = new JLabel();
        // check whether references distinct is supported for this connection
        String connectionName =
            Connections.getInstance().getConnectionName(conn);
        // Read once here; initMetadataObjects relies on it to choose between distinct and regular
        // new dimensions.
        if (FeatureMap.getInstance().isSupported(connectionName, 
                "REFERENCES_DISTINCT")) {
           this.supportDistinct = true;
        }
        
        // Must run before analyzeSource, because the worker's done() uses saveBtn and
        // sqlAnalysisLabel, which are created or placed here.
        layoutComponents();
        
        // Only the first source is used. The generator is created before analysis because the
        // analyzer's done() calls ddlGen.setAvName.
        if (sources != null && !sources.isEmpty()) {
			// just get top of list if there are multiple sources selected
			DatabaseSource source = sources.get(0);
			this.avFactSource = source;
        	this.internalQualifiedFactTableName = 
        		QuickAVDialog.qualifyName(schema,
        				source.getName(),
        				source.getSchemaName());
        	String factTableName = externalizeFactTableName(avFactSource);
			factTableField.setText(factTableName);

			// create the generator for this fact table source
			ddlGen = new AVDDL(schema, db, "", avFactSource, dimGen);
			analyzeSource();
		}
    }

    /**
     * Set the preferred widths of the summary table columns
     */
    private void setSummaryTableColumnsLength() {
        // Auto-resize is off so these widths hold; columns past the viewport scroll instead of
        // shrinking.
        dataSummaryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Runs after the constructor's width of 70 for the select column, so 50 is the width that
        // takes effect.
        dataSummaryTable.getColumnModel()
                        .getColumn(ColumnsTableModel.SELECT_COL)
                        .setPreferredWidth(50);
        // Covers the source column, data type and type columns (indexes 1 to 3), which all get
        // 113.
        for (int i = ColumnsTableModel.TABLE_COLUMN_COL; i <= 
        	ColumnsTableModel.TYPE_COL; i++) {
            dataSummaryTable.getColumnModel()
                            .getColumn(i)
                            .setPreferredWidth(113);
        }
        dataSummaryTable.getColumnModel()
                        .getColumn(ColumnsTableModel.MATCHING_DIM_COL)
                        .setPreferredWidth(140);
    }

    /**
     * Perform analysis of the fact table to determine a summary breakdown of
     * the table
     */
    private void analyzeSource() {

       // The matching-dimension editor is installed again on every analysis, replacing the
       // previous instance.
       this.dataSummaryTable.getColumnModel()
                            .getColumn(ColumnsTableModel.MATCHING_DIM_COL)
                            .setCellEditor(new DimensionKeyTypeCellEditor(this.dimGen));
        SwingWorker worker = 
            new SwingWorker<String, String>() 
            {

            // Runs off the event thread and waits on the analyzer. A failure is only logged,
            // leaving summaryQuery with whatever value it held before.
            @Override
            protected String doInBackground() throws Exception
            {
                
            	try {
            	    summaryQuery = beginAnalysis(avFactSource);
            	} 
            	catch (Exception e) {
            		LOG.log(Level.SEVERE, e.getMessage());
            	}
                return null;
            }
            
            // Runs on the event thread. The pane is made editable only while the text is loaded,
            // then set back to read-only for the user. The save button stays disabled until the
            // first analysis finishes.
            @Override
            protected void done()
            {                
            	setSqlAnalysisPaneEditable(true);
                sqlAnalysisPane.setText(summaryQuery);
                saveBtn.setEnabled(true);
                setSqlAnalysisPaneEditable(false);
            }
            
            };
        worker.execute();
    }

    private void setSqlAnalysisPaneEditable(boolean state) {
		sqlAnalysisPane.setEditable(state);
	}

	public void commitCellEdit() {
        // force any editing into the model
        if (dataSummaryTable.isEditing())
            dataSummaryTable.getCellEditor().stopCellEditing();
    }

    public String getAVName() {
        return avNameField.getText();
    }

    /**
     * Layout the swing components on the panel
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());

        JLabel usageLabel = 
            new JLabel(HCSArb.getString("QUICK_AV_DIALOG_USAGE"));
        // Add description
        add(usageLabel, 
            new GridBagConstraints(0, 0, 3, 1, 0.5, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5), 0, 0));

        // Add choose fact table label
        JLabel sourceTableLabel = 
            new JLabel(HCSArb.getString("HIERARCHY_DIMENSION_SOURCE_LABEL"));
        add(sourceTableLabel, 
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5), 0, 0));

        // Add text field to display the current choice
        add(factTableField, 
            new GridBagConstraints(1, 1, 1, 1, .5, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5), 0, 0));

        // Add choose fact table button
        JButton choosePropertyTableButton = 
            new JButton(HCSArb.getString("SOURCE_BUTTON_LABEL"));
        choosePropertyTableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                List<DatabaseSource> sources =
                    (List<DatabaseSource>)SourceSelectionDialog.showDialog(SwingUtilities.windowForComponent(QuickAVDataPanel.this),
                                                                           sourceMetadata,
                                                                           null,
                                                                           schema.getName(),
                                                                           "",
                                                                           "",
                                                                           true,
                                                                           false, "av_source_selection");
                // Only the first selected source is used. An existing generator is cleared and
                // repointed rather than replaced, so the name it holds is kept.
                if (sources != null && !sources.isEmpty()) {
                   avFactSource = sources.get(0);
                   // use the source to get the fact table name here
                   // - always qualified if in another schema
                   internalQualifiedFactTableName = QuickAVDialog.qualifyName(schema, sources.get(0).getName(),
                             sources.get(0).getSchemaName());
                   String factTableName = externalizeFactTableName(avFactSource);
                   factTableField.setText(factTableName);
                   // starting a new AV, so clear anything the generator
                   // has stored so far
                   if (ddlGen == null) {
                      ddlGen = new AVDDL(schema, db, "", avFactSource, dimGen);
                      if (avNameField.getText() != null &&
                              !avNameField.getText().isEmpty()) {
                         ddlGen.setAvName(avNameField.getText());
                      }
                   } else {
                      ddlGen.clear();
                      ddlGen.setFactTableSource(avFactSource);
                   }
                   analyzeSource();
                }
            }
          });
        add(choosePropertyTableButton, 
            new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5), 0, 0));

        // add the AV name field
        JLabel avName = 
            new JLabel(HCSArb.getString("QUICK_AV_DIALOG_AV_NAME_LABEL"));
        add(avName, 
            new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 5), 0, 0));
        add(avNameField, 
            new GridBagConstraints(1, 2, 2, 1, .5, 0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 5), 0, 0));
        
        // add contents table to scroll pane, this will enable vertical
        // scroll bar if rows exceed dialog size
        JScrollPane scrollTable = new JScrollPane(dataSummaryTable);
        reorderableTable = new ReorderableTableWithTitleBar(dataSummaryTable, scrollTable, true, true);
        JPanel summaryPanel = new JPanel(new BorderLayout());
        summaryPanel.add(reorderableTable, BorderLayout.CENTER);
       
        JTabbedPane stats = new JTabbedPane();
        this.saveBtn = new
	            JButton(StringUtils.stripMnemonic(HCSArb.getString("QUICK_AV_SAVE_BTN")));
        saveBtn.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("QUICK_AV_SAVE_BTN")));
        saveBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
              	try {
              		QuickAVSaveDDL.
	              		saveDDLToFile(parentDlg, sqlAnalysisPane.getText(), 
	              				String.format("%s_summary.sql",
	              						internalQualifiedFactTableName));
              	} catch (Exception e) {
						Logger.getLogger(QuickAVDataPanel.class.getName()).
						log(Level.SEVERE,
								"Error saving sql analysis for quick analytic view", 
								e);
              	}
			}
        	
        });
        saveBtn.setEnabled(false);
        
        JScrollPane statsScrollPane = new JScrollPane(sqlAnalysisPane);
        JPanel analysisPanel = new JPanel(new GridBagLayout());
        analysisPanel.add(sqlAnalysisLabel, 
            new GridBagConstraints(0, 0, 1, 1, .5, 0, 
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 5, 5), 0, 0));
        analysisPanel.add(statsScrollPane, 
        		new GridBagConstraints(0, 1, 1, 1, .5, .5, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 5, 5, 5), 0, 0));
        analysisPanel.add(saveBtn, 
        		new GridBagConstraints(0, 2, 1, 1, 0, 0,
        				GridBagConstraints.EAST,
                        GridBagConstraints.NONE,
                        new Insets(2, 5, 2, 5), 0, 0));

        stats.add(HCSArb.getString("QUICK_AV_DIALOG_RESULTS_ANALYSIS_STATS_TAB"), 
        		summaryPanel);
        stats.add(HCSArb.getString("QUICK_AV_DIALOG_SQL_ANALYSIS_STATS_TAB"), 
        		analysisPanel);
      
        add(stats, 
            new GridBagConstraints(0, 3, 3, 1, .5, .5, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 0, 0, 5), 0, 0));
        
       
    }

    
	/**
     * Transform the table name into the default name <TABLE> + suffix.
     * Long names are truncated first, and a numeric suffix is added when
     * the name already exists as a table or view
     * @param factTableName
     * @param suffix
     * @return
     */
    private String generateDefaultName(String factTableName, String suffix) {
    	// Example: a 130-character table name keeps its first 121 characters (120 if the 121st is
    	// "_"), then gets "_AV", for 124 characters. A numeric suffix such as "_001" adds 4 more.
    	String initialName = truncateName(factTableName);
        String defaultName = String.format("%s%s", initialName, suffix);
        int i = 0;
        String testName = defaultName;
        List<String> tableAndViewNames = dimGen.getExistingTableAndViewNames();
        // Tries NAME_AV, then NAME_AV_001, NAME_AV_002 and so on until no existing table or view
        // has that exact name. The match is case-sensitive, and the counter grows past three
        // digits after 999.
        while (tableAndViewNames.contains(testName)) {
            i++;
            testName = String.format("%s_%03d", defaultName, i);
        }
        if (i > 0) {
            defaultName = testName;
        }
        return defaultName;
	 }

    /**
	 * See {@link #TRUNCATE_LIMIT TRUNCATE_LIMIT} for what limit is used to truncate the
	 * name. A trailing underscore left by the truncation is removed.
	 *              
	 * @param initialName
	 * @return the possibly truncated name
	 */

	protected static String truncateName(String initialName) {
		// Names of 121 characters or fewer are returned unchanged; only the single trailing
		// underscore left by the cut is removed.
		if (initialName.length() > TRUNCATE_LIMIT) {
			String shortenedDefaultName =
					initialName.substring(0, TRUNCATE_LIMIT);
			// assure we don't leave an _ at end when truncate
			if (shortenedDefaultName.substring(shortenedDefaultName.length() -
					1).equals("_"))
				initialName = shortenedDefaultName.substring(0, shortenedDefaultName.length() - 1);
			else
				initialName = shortenedDefaultName;
		}
		return initialName;
	}
    

    /**
     * Gets the internal qualified name of the fact table or view
     * 
     * @return
     */
    public String getFactTable() {
        
         return this.internalQualifiedFactTableName;
    }

    /**
     * Gathers statistics about the fact table.
     * When completed updates local model for table used to display information to users.
     * Returns string containing a formatted query which can be used to generate this
     * information if the user wants more details or chooses to do this themselves.
     *
     * @return
     * @throws Exception
     */
    private String beginAnalysis(DatabaseSource source) throws Exception
    {
       String query = null;
       final ArrayList<TableCol> columns = new ArrayList<TableCol>();
       QuickAVTableAnalyzer tableAnalyzer = 
            new QuickAVTableAnalyzer(parentDlg,
            		schema,
            		this.db,
					this.conn, source,
					columns, this.dataTableHelper, getFactTable(), 
					dimGen) {

            @Override
            protected void done()
            {
            	super.done();
            	// A name already in the field, typed or defaulted, is kept when the source
            	// changes. The default is built from the unqualified internal source name.
            	if (avNameField.getText() == null
						|| avNameField.getText().isEmpty()) {
            		String shortName = QuickAVDataPanel.this.avFactSource.getName();
            		avFieldNameStr = generateDefaultName(shortName, 
                			SHORT_SUFFIX);
                // setText triggers the document listener, which passes the external form to the
                // generator. The call below then overwrites it with the internal form, so it must
                // stay after setText.
                avNameField.setText(db.getExternalName(avFieldNameStr));
						// also ensure this is set in the generator
                ddlGen.setAvName(avFieldNameStr);
            	}
                sqlAnalysisLabel.setText(HCSArb.format("QUICK_AV_SOURCE_STS_USAGE_MESSAGE", internalQualifiedFactTableName));
                // Set directly because setElements fires a full data change, whose event column is
                // not SELECT_COL, so tableChanged does not recount the selections.
                checkBoxHeader.setSelected(true);
            	reorderableTable.getTableToolbar().setLabel(
				HCSArb.format("QUICK_AV_DIALOG_ROWS_IN_SRC",
						getTotalRowsInTable(columns),
						internalQualifiedFactTableName));
            	dataTableHelper.quickAVDataTableChanged();
                tableModel.setElements(columns);
            }
        };
        
        // If formatting fails, the unformatted query is returned. If the analyzer fails, null is
        // returned. Neither failure is reported.
        try {
        	query = tableAnalyzer.get();
        	Format formatter = new Format();
			query = formatter.format(query);
        } catch (Exception e) {
        	
        }
        return query;
    }

	private String externalizeFactTableName(DatabaseSource source) {
		// use the source to get the fact table name here
		// - always qualified if in another schema
		String factTableSchemaName = source.getSchemaName();
		String internalFactTableName = source.getName();
		String factTableName;
		
		// The schema match is case-sensitive. For another schema, both parts are quoted as stored,
		// e.g. schema SALES and table ORDERS give "SALES"."ORDERS".
		if (factTableSchemaName.equals(schema.getName())) {
			// local schema
			factTableName = db.getExternalName(internalFactTableName);
		} else {
			String quotedName = String.format("\"%s\"", internalFactTableName);
			factTableName = String.format("\"%s\".%s", 
					factTableSchemaName, quotedName);
		}
		return factTableName;
	}

    
    /**
	 * Returns the largest total row count reported by the columns
	 * @param tableCols 
	 * 
	 * @return
	 */
	private int getTotalRowsInTable(List<TableCol> tableCols) {
		// Returns the largest per-column total rather than a sum; an empty list gives 0.
		int totalRows = 0;
		for (TableCol col : tableCols) {
			if (col.getTotalRows() > totalRows)
				totalRows = col.getTotalRows();
		}
		return totalRows;
	}

	/**
	 * Requires a generator, which exists only after a fact source has been chosen.
	 */
	public List<String> generateAVDDL() throws Exception {
        // build the metadata objects if none exist yet, then generate
        // both the metadata changes and the DDL in one step
        if (ddlGen.getDimensionsCount() == 0 && ddlGen.getMeasuresCount() == 0) 
           initMetadataObjects();
        // With no dimension or no measure, no DDL is produced and metadataChanges keeps its
        // previous value.
        if (ddlGen.getDimensionsCount() == 0 || ddlGen.getMeasuresCount() == 0)
		return Collections.emptyList();
       
        metadataChanges = ddlGen.generateMetadataChanges();
		return ddlGen.generateDDL(usingDistinct);
	}

	/**
	 * Creates the metadata objects for the new quick analytic view
	 * 
	 * @throws Exception
	 */
	public void createMetadataObjects() throws Exception {
		// Unlike generateAVDDL, this always clears the generator and rebuilds the objects.
		initMetadataObjects();

	}

	/**
	 * @return list of AVMeasures
	 */
	public List<AVMeasure> getMeasures() {
		// Before any source is chosen there is no generator, and the shared immutable empty list
		// is returned.
		if (ddlGen != null) {
			return ddlGen.getMeasures();
		}
		return Collections.EMPTY_LIST;

	}

	/**
	 * @return list of dimensions of the generated analytic view
	 */
	public List<AttributeDimension> getDimensions() {
		if (ddlGen != null) {
			return ddlGen.getDimensions();
		}
		return Collections.EMPTY_LIST;

	}

	/**
	 * @return hierarchies of the generated analytic view
	 */
	public Collection<Hierarchy> getHierarchies() {
		if (ddlGen != null) {
			return ddlGen.getHierarchies();
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * Walks the columns getting the metadata objects of
	 * each that is a measure or dimension type
	 * 
	 * @throws Exception
	 */
	private void initMetadataObjects() throws Exception {
		// clear anything from previous invocations before creating
		// new ones
		ddlGen.clear();

		// for each included row we know the source column name, the
		// matching dim to which it maps, and the field data type
		for (TableCol col : tableModel.getElements()) {
			if (col.isIncludeColumn()) {
				// Field types are stored in upper case by the type editor and by the select
				// column, so comparisons ignore case. Rows with an empty or other type are
				// skipped.
				if (col
						.getFieldType()
						.equalsIgnoreCase(
								HCSArb.getString("QUICK_AV_DIALOG_DIMENSION"))) {
					if (col.getMatchingDimension()
							.equalsIgnoreCase(
									HCSArb.getString("QUICK_AV_CREATE_NEW_DIM"))) {
						// A new dimension uses the distinct form when the connection supports it,
						// and records this so the DDL is generated to match.
						if (this.supportDistinct) {
							ddlGen.addDimensionDistinct(col.getFieldName(),
									col.getDataType());
							this.usingDistinct = true;
						} else {
							ddlGen.addDimension(col.getFieldName(),
									col.getFieldName(), true, col.getDataType());
						}
					} else {
						// Maps the column to the chosen existing dimension by its name.
						ddlGen.addDimension(col.getMatchingDimension(),
								col.getFieldName(), col.getDataType());
					}
				} else if (col
						.getFieldType()
						.equalsIgnoreCase(
								HCSArb.getString("QUICK_AV_DIALOG_MEASURE"))) {
					ddlGen.addMeasure(col.getFieldName(), col.getDataType());
				}
			}
		}
	}

    public List<MetadataChange> getMetadataChanges() {
        return metadataChanges;
    }

    /**
     * Inner class to implement contents table model
     *
     * Modifications may be accomplished on the following operations:
     * -  Include or exclude a source column
     * -  Change the matching dimension
     * -  Change the field type (measure or dimension)
     */
    private class ColumnsTableModel extends AbstractTableModel
        implements 
        ReorderableTableModel,
        TableModelListener {


        private final String[] columns =
        		new String[] {
        		HCSArb.getString("MEASURE_SELECT_COLUMN"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_SOURCE_COLUMN"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_DATA_TYPE_COLUMN"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_TYPE_COLUMN"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_MATCHING_DIM"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_CARDINALITY_COLUMN"),
				HCSArb.getString("QUICK_AV_DIALOG_TABLE_RATIO_COLUMN"),
                    
                    };

        protected static final int SELECT_COL = 0;

        protected static final int TABLE_COLUMN_COL = 1;

        protected static final int DATA_TYPE_COL = 2;

        protected static final int TYPE_COL = 3;

        protected static final int MATCHING_DIM_COL = 4;

        protected static final int CARDINALITY_COL = 5;

        protected static final int RATIO_COL = 6;

        private List<TableCol> elements;


        /**
         * The model listens to its own events so that select-column changes update the header
         * checkbox.
         */
        public ColumnsTableModel(List<TableCol> columns) {
            this.elements = columns;
            this.addTableModelListener(this);
        }

        public void setElements(List<TableCol> elements) {
            this.elements = elements;
            // forces refresh of dataTable
            fireTableDataChanged();
        }

        public List<TableCol> getElements() {
            return elements;
        }

        public int getRowCount() {
            if (this.elements != null)
                return this.elements.size();
            else
                return 0;
        }

        public int getColumnCount() {
            return columns.length;
        }

        /**
         * Unselected rows allow editing only the select column. Selected rows allow editing of the
         * select and type columns, and of the matching dimension only when the type is a
         * dimension.
         */
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // Column 0 must hold a Boolean for every row, or this unboxing fails.
            boolean isEditable = (Boolean)this.getValueAt(rowIndex, 0);
            if (isEditable) {
                boolean isSrcTableCol = false;
                boolean isDimensionKeyCol = false;
                if (colIndex == TYPE_COL || colIndex == SELECT_COL) {
                    isSrcTableCol = true;
                }
                if (colIndex == MATCHING_DIM_COL &&
                    ((String)this.getValueAt(rowIndex, TYPE_COL)).equalsIgnoreCase(HCSArb.getString("QUICK_AV_DIALOG_DIMENSION"))) {
                    isDimensionKeyCol = true;
                }
                isEditable = isSrcTableCol || isDimensionKeyCol;
            } else {
                isEditable = colIndex == 0;
            }
            return isEditable;
        }

        public String getColumnName(int colNum) {
            return columns[colNum];
        }

        public Class<?> getColumnClass(int colNum) {
            Class<?> classType;
            switch (colNum) {
            case SELECT_COL:
                classType = Boolean.class;
                break;
            case RATIO_COL:
                classType = BigDecimal.class;
                break;
            case TABLE_COLUMN_COL:
            case TYPE_COL:
            case DATA_TYPE_COL:
            case MATCHING_DIM_COL:
                classType = String.class;
                break;
            case CARDINALITY_COL:
                classType = Integer.class;
                break;
            default:
                classType = Object.class;
            }
            return classType;
        }

        public Object getValueAt(int rowIndex, int colIndex) {
            if (this.elements != null && rowIndex < this.elements.size()) {
                TableCol tableCol = (TableCol)this.elements.get(rowIndex);
                switch (colIndex) {
                case SELECT_COL:
                    return tableCol.isIncludeColumn();
                case TABLE_COLUMN_COL:
                    String tableColumn = tableCol.getFieldName();
                    // Shown in external form; DimensionKeyTypeCellEditor converts it back with
                    // getInternalName.
                    return db.getExternalName(tableColumn);
                case DATA_TYPE_COL:
                    return tableCol.getDataType();
                case TYPE_COL:
                    return tableCol.getFieldType();
                case MATCHING_DIM_COL:
                    return tableCol.getMatchingDimension();
                case RATIO_COL:
                    return tableCol.getRatio();
                case CARDINALITY_COL:
                    return tableCol.getCardinality();
                }
            }
            return null;
        }

        public void setValueAt(Object aValue, int rowIndex, int colIndex) {
            if (this.elements != null) {
                TableCol tableCol = this.elements.get(rowIndex);
                switch (colIndex) {
                case SELECT_COL:
                    tableCol.setIncludeColumn((Boolean)aValue);
                    // This event carries SELECT_COL, so tableChanged recounts the selections and
                    // updates the header.
                    fireTableCellUpdated(rowIndex, colIndex);
                    
                    // Deselecting clears both type and matching dimension. Reselecting always
                    // restarts as a new dimension, regardless of the earlier choice.
                    if (!tableCol.isIncludeColumn()) {
                        tableCol.setMatchingDimension("");
                        // clear the field type when the column is deselected
                        // so reselecting starts again from the default
                        tableCol.setFieldType("");
                    }
                    else {
                       tableCol.setFieldType(HCSArb.getString("QUICK_AV_DIALOG_DIMENSION").toUpperCase());
                       tableCol.setMatchingDimension(HCSArb.getString("QUICK_AV_CREATE_NEW_DIM"));
                    }
                    dataTableHelper.quickAVDataTableChanged();
                    break;
                case TYPE_COL:
                    // check if really diff than current value
                    String newFieldType = (String)aValue;                    
                    // Choosing the same type again, ignoring case, changes nothing and sends no
                    // notification.
                    if (tableCol.getFieldType().equalsIgnoreCase(newFieldType)) {
                        break;
                    }
                    tableCol.setFieldType((String)aValue);

                    // when change field type be sure to default
                    // matching dimension back to "Create New"
                    if (((String)aValue).equalsIgnoreCase(HCSArb.getString("QUICK_AV_DIALOG_MEASURE"))) {
                        tableCol.setMatchingDimension("");
                    }
                    else {
                        tableCol.setMatchingDimension(HCSArb.getString("QUICK_AV_CREATE_NEW_DIM"));
                    }

                    // refresh contents of table as either new
                    // matching dimension has to be added or it has to
                    // be removed from the list
                    fireTableDataChanged();
                    dataTableHelper.quickAVDataTableChanged();
                    break;
                    
                case MATCHING_DIM_COL:
                    String newMatchingDim = (String)aValue;
	                    tableCol.setMatchingDimension(newMatchingDim);
	                    fireTableDataChanged();
	                    dataTableHelper.quickAVDataTableChanged();

                }
            }
        }

        public void moveRow(int startIndex, int endIndex, int placement) {
            // make sure we are operating on a valid data set
            if (startIndex >= 0 && startIndex < this.elements.size() &&
                endIndex >= 0 && endIndex < this.elements.size() &&
                placement >= 0 && placement < this.elements.size()) {
                // A drop at the first or last position moves only the row at startIndex; endIndex
                // is not used there.
                if (placement == 0) {
                    moveToTop(startIndex);
                } else if (placement == this.elements.size() - 1) {
                    moveToBottom(startIndex);
                } else {
                    // process from top down so indexes all represent the original
                    // position of the elements being moved
                    int offset = 0;
                    // Example: moving rows 1 to 2 to placement 3 in five rows swaps 1 with 3, then
                    // 2 with 4. Targets past the end are skipped.
                    for (int i = startIndex; i <= endIndex; i++) {
                        if (placement + offset < this.elements.size()) {
                            swap(i, placement + offset);
                            offset++;
                        }
                    }
                }
            }
        }

        private void moveToTop(int src) {
            TableCol rowObj = this.elements.remove(src);
            this.elements.add(0, rowObj);
            // force table refresh since we are not modifying values
            fireTableDataChanged();
            dataTableHelper.quickAVDataTableChanged();
        }

        private void moveToBottom(int src) {
            TableCol rowObj = this.elements.remove(src);
            this.elements.add(rowObj);
            // force table refresh since we are not modifying values
            fireTableDataChanged();
            dataTableHelper.quickAVDataTableChanged();
        }

        /**
         * Each swap fires a full refresh and notifies the helper, so a multi-row move does this
         * once per row.
         */
        private void swap(int i, int j) {
            TableCol rowObjI = this.elements.get(i);
            TableCol rowObjJ = this.elements.get(j);
            this.elements.set(j, rowObjI);
            this.elements.set(i, rowObjJ);
            // force table refresh since we are not modifying values
            fireTableDataChanged();
            dataTableHelper.quickAVDataTableChanged();
        }
        
        
        /**
         * Track the number of selections that a user has in the table and
         * update the state of the checkbox header on the Select column
         * accordingly
         *
         * @param e
         */
        public void tableChanged(TableModelEvent e) {
            // Full data changes arrive with a column other than SELECT_COL and are not counted
            // here.
            if (elements != null &&
                e.getColumn() == ColumnsTableModel.SELECT_COL) {
                // get the number of selections and pass to update the state of
                // the select all
                updateSelectAll(countSelections());
            }
        }

        /**
         * Count the number of rows selected in the table
         *
         * @return number of rows with a true selected value
         */
        private int countSelections() {
            int count = 0;
            for (TableCol col : this.elements) {
                if (col.isIncludeColumn())
                    count++;
            }
            return count;
        }

        /**
         * Update the state of the Select All checkbox on the 
         * "contents" table and force it to repaint to show the 
         * current state.  If the current number of selected
         * items matches the number of rows, we will "check" the 
         * header, otherwise we will "clear" the header.
         *
         * @param selectedRows count of selected rows to determine if the
         * select all state should be checked or cleared
         * 
         */
        private void updateSelectAll(int selectedRows) {
            // The header is checked only when every row is selected and there is at least one row;
            // an empty table leaves it cleared.
            if (selectedRows == this.elements.size() &&
                selectedRows > 0) {
                checkBoxHeader.setSelected(true);
            } else if (selectedRows < this.elements.size()) {
                checkBoxHeader.setSelected(false);
            } else if (selectedRows == 0) {
                checkBoxHeader.setSelected(false);
            }
            dataSummaryTable.getTableHeader().repaint();
        }

    }

    /**
     * Inner class for custom editor to limit valid options in the Type column
     * of the table.
     * 
     * Valid options for selecting a field type:  dimension or measure
     * 
     */
    private class FieldTypeCellEditor extends QuickAVTableCellEditor {
        private String lastType;

        public FieldTypeCellEditor(final QuickAVDataTableHelper metadataHelper) {
            super(metadataHelper);
            final JComboBox combo = getComboBox();
            // Holds the previously chosen type so the helper is told only about real changes.
            lastType = (String)combo.getSelectedItem();
            combo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (metadataHelper != null) {
                        // This gets called whenever user makes a selection and whether or not the value
                        // was changed from the current selection
                        String selection = (String)combo.getSelectedItem();
                        
                        // Comparison ignores case, and lastType is updated after every action,
                        // including repeats of the same choice.
                        if (!lastType.equalsIgnoreCase(selection)) {
                            metadataHelper.quickAVDataTableChanged();
                        }
                        lastType = selection;
                    }
                }
            });
        }

        protected void populateComboBoxModel(DefaultComboBoxModel model) {
            // Upper-cased to match the values stored through the select column, which
            // initMetadataObjects compares ignoring case.
            model.addElement(HCSArb.getString("QUICK_AV_DIALOG_DIMENSION").toUpperCase());
            model.addElement(HCSArb.getString("QUICK_AV_DIALOG_MEASURE").toUpperCase());
        }


    }

    /**
     * Table cell editor for the matching dimension column, offering the
     * existing dimensions that match the source column
     */
    private class DimensionKeyTypeCellEditor extends QuickAVTableCellEditor {
       private QuickAVDimensionGenerator dimGen;

       public DimensionKeyTypeCellEditor(QuickAVDimensionGenerator dimGen) { 
          // Passes no helper, so selections here notify the helper only through the model's
          // setValueAt.
          super(null);
          this.dimGen = dimGen;
       }

        @Override
        protected void populateComboBoxModel(DefaultComboBoxModel model) {
            model.addElement(HCSArb.getString("QUICK_AV_CREATE_NEW_DIM"));
        }

        public Component 
        getTableCellEditorComponent(JTable table, Object value, 
                                    boolean isSelected, int row, int column) {
           JComboBox comboBox = getComboBox();
           // Reads view column 1, expected to be the source column name in external form, and
           // converts it back to the internal name used for the lookup.
           String internalTableColumnName = db.getInternalName((String)table.getValueAt(row,1));
           List<AttributeDimension> dimensions = dimGen.findDimForMapExpression(internalTableColumnName);
           DefaultComboBoxModel model = (DefaultComboBoxModel)comboBox.getModel();
           // Create new... is always the default
           model.removeAllElements();
           model.addElement(HCSArb.getString("QUICK_AV_CREATE_NEW_DIM")); 
       
           for (AttributeDimension dimension : dimensions) {
              model.addElement(dimension.getName());
           }
           return comboBox;
        }
    }
}
