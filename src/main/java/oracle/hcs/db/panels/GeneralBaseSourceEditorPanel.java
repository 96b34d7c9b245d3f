package oracle.hcs.db.panels;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.hcs.HCSArb;
import oracle.hcs.db.IdentifierElement;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.ColumnListRunnable;
import oracle.hcs.db.source.ColumnListWorker;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.util.SourceSelectionDialog;
import oracle.hcs.util.SourceTextField;
import oracle.hcs.util.SourceValidator;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.dialogs.MessageDialog;

/**
 *                                    GeneralBaseSourceEditorPanel
 * 
 * <p>
 * General source functionality for editor panels.
 * </p>
 */
public abstract class GeneralBaseSourceEditorPanel<T extends AbstractSchemaObjectWithDesc> extends GeneralBaseEditorPanel<T> implements SourceValidator {

	/**
	 * Built from the resource name below plus the provider's connection in initialisePanel, and
	 * handed to the source selection dialogs and SourceValidator callers.
	 */
	private SourceMetadata sourceMetaData;

	// Source GUI components
	private JLabel schemaLabel;
	private JLabel sourceLabel;
	private SourceTextField sourceTextField;
	protected JLabel sourceMessageLabel;
	private JButton sourceButton;
	/**
	 * May be null until set by setSources, getDBObjectSources, a dialog, a background fetch or
	 * commitPanel; an empty list and null both mean no source.
	 */
	private List<DatabaseSource> sources;
	private boolean multipleSelection;

	private final String SOURCE_QUERY_XML_FILE = "sourcequeries.xml";

	// The exclusions from the Column List
	private static final String CLOB_TYPE = "CLOB";
	private static final String BLOB_TYPE = "BLOB";
	private static final String NCLOB_TYPE = "NCLOB";
	private static final String BFILE_TYPE = "BFILE";
	private static final String LONG_TYPE = "LONG";
	private static final String LONG_RAW_TYPE = "LONG RAW";

	// Data Source public methods
	/***
	 * Gets list of sources with columns
	 * @return
	 *         List of Source objects selected for DO, MG, AL, MD
	 */
	public List<DatabaseSource> getSources() {
		return sources;
	}

	/***
	 * Gets first source with columns
	 * @return
	 *         the first Source object, or null if there are no sources
	 */
	public DatabaseSource getSource() {
		// Returns null both when sources is null and when it is empty.
		if (sources != null && sources.size() > 0) {
			return sources.get(0);
		}
		return null;
	}

	/**
	 * Subclasses override this to supply the sources of an existing object; it is read only when
	 * setSources has not already provided a list.
	 */
	protected DatabaseSource[] getDBObjectSources() {
		// Nothing by default
		return null;
	} //end getDBObjectSources

	protected void setSourceTextField(String text) {
		sourceTextField.setText(text);
	}

	/**
	* Initialise the panel
	 */
	@Override
	protected void initialisePanel() {
		// sourceTextField must already exist (layoutComponents) before this runs, since every
		// branch below writes to it.
		super.initialisePanel();

		// The provider must be an OracleDatabaseImpl; any other type fails this cast.
		OracleDatabaseImpl provider = (OracleDatabaseImpl)getProvider();
		sourceMetaData = new SourceMetadata(SOURCE_QUERY_XML_FILE, provider.getConnection());

		// Fall back to the sources provided by the database object
		if (sources == null) {
			DatabaseSource[] dbSources = getDBObjectSources();
			if (dbSources != null) {
				// Copied into an ArrayList because Arrays.asList is fixed-size and sourcesCleared
				// calls clear() on this list.
				sources = new ArrayList<DatabaseSource>(Arrays.asList(dbSources));
			}
		}

		if ((sources == null) || (sources.isEmpty())) {
			// Sources are empty for new panels
			setUnknownTableSource();
		} else {
			// Use provided sources
			// Build a delimited list
			StringBuffer sourceNames = new StringBuffer();
			for (DatabaseSource ds : sources) {
				// The separator is "," with no space, matching the split in foundSources.
				if (sourceNames.length() > 0) {
					sourceNames.append(",");
				}
				String ext = "";
				// Only sources from another schema get a prefix: with the updated object in schema
				// A, A.T1 shows as T1 and B.T2 as B.T2, each part passed through getExternalName.
				if (!((DatabaseSource)ds).getSchemaName().equals(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName())) {
					ext = ext + ((DatabaseSource)ds).getSchemaName() + ".";
				}
				sourceNames.append(getExternalSourceName(ext + ((DatabaseSource)ds).getName()));
			}

			// Set the text field
			sourceTextField.setText(sourceNames.toString()); //$NON-NLS-1$

			// Now we fetch Source object for each entry in text field			
			List<DatabaseSource> names = getSourcesWithColumns(provider, sourceNames.toString());
			// Columns are matched by table name only, so the existing DatabaseSource objects are
			// kept; if two fetched sources share a name, the later one's columns win.
			for (int j = 0; names != null && j < sources.size(); j++) {
				// Set org name first 
				String getOrgName = sources.get(j).getName();
				for (DatabaseSource ds2 : names) {
					if (ds2.getName().equals(getOrgName)) {
						sources.get(j).setColumns(ds2.getColumns());
					}
				}
			}
		}
	}

	/**
	* Set to Unknown text field 
	 */
	protected void setUnknownTableSource() {
		//this will force validator to check sources and display message "Table or View Does Not Exist"
		sourceTextField.validateText();
	}

	/**
	 * Sets the text in the Source Field to a list of Database Objects.
	 * @param sources the Source Objects to display - full names 
	 */
	private void setSourceText(DatabaseSource... sources) {
		// A null array leaves the text unchanged, whereas a null list in the overload below clears
		// it.
		if (sources != null) {
			setSourceText(Arrays.asList(sources));
		}
	}

	/**
	 * Sets the text in the Source Field to a list of Database Objects.
	 * @param sources the Source Objects to display - full names 
	 */
	private void setSourceText(List<DatabaseSource> sources) {
		// Build a delimited list
		StringBuffer sourceNames = new StringBuffer();
		if (sources != null) {
			for (DatabaseSource ds : sources) {
				if (sourceNames.length() > 0) {
					sourceNames.append(", ");
				}
				// Plain names, without schema prefix or external-name conversion, joined by ", ".
				sourceNames.append(ds.getName());
			}
		}

		// Set the text field
		sourceTextField.setText(sourceNames.toString()); //$NON-NLS-1$
	}

	/***
	 * Gets text from the source text field
	 * @return
	 *           Source text field text
	 */
	protected String getSourceTextFieldText() {
		return(sourceTextField.getText().trim());
	}

	/**
	 * Builds one identifier per column whose type passes isColumnValidDataType; non-null entries
	 * of the sources list are expected to be non-null.
	 */
	public List<ColumnIdentifier> getSourceColumns(List<DatabaseSource> sources) {
		sourceMessageLabel.setVisible(false);
		String updSchemaName = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName();
		List<ColumnIdentifier> sourceNames = new ArrayList<ColumnIdentifier>();

		if (sources != null) {
			for (DatabaseSource ds : sources) {
				// Add these sources to the list
				for (Column col : ds.getColumns()) {
					if (isColumnValidDataType(col.getDataType().trim())) {
						String schemaName = getProvider().getExternalName(ds.getSchemaName());
						String tableName = getProvider().getExternalName(ds.getName());
						String tableAlias = getProvider().getExternalName(ds.getAlias());
						String columnName = getProvider().getExternalName(col.getName());

						// The schema is dropped for sources in the updated object's own schema, so
						// only foreign sources are qualified.
						if (schemaName.equals(updSchemaName)) {
							schemaName = null;
						}
						// Taken together, these three checks leave tableName null in every case,
						// so a column is qualified only by its schema (when foreign) and its
						// alias.
						if (sources.size() == 1) {
							tableName = null;
						}
						if ((tableName != null) && (tableAlias != null)) {
							tableName = null;
						}
						if (sources.size() > 1 && tableAlias == null) {
							tableName = null;
						}

						ColumnIdentifier di = new ColumnIdentifier(schemaName, tableName, tableAlias, columnName, col);

						sourceNames.add(di);
					}
				}
			}
		}

		return sourceNames;
	}

	/**
	 * Commits the contents of the panel - specifically the source attributes.
	 * 
	 * @throws TraversalException
	 *            if panel contents could not be commited
	 */
	@Override
	protected void commitPanel() throws TraversalException {
		super.commitPanel();

		sourceMessageLabel.setVisible(false);
		// The popup is hidden before the text is read so that it does not stay open after the
		// panel is committed.
		sourceTextField.hidePopup();

		String sourcesText = sourceTextField.getText().trim();

		if (sourcesText != null && sourcesText.length() > 0) {
			// Create a source(s) from the source text field
			List<DatabaseSource> newSources = getSourcesWithColumns((OracleDatabaseImpl)getProvider(), sourcesText);

			// If anything has changed then assign the new source to the artifacts source
			if (newSources == null) {
				// Keep the current sources when the column fetch failed
			} else if ((sources == null) || (sources.size() == 0) || (sources.get(0).getColumns().length == 0)) {
				// Replaced outright when nothing is held yet or the first source has no columns.
				sources = newSources;
			} else {
				// Check if values changed
				if (sources.size() == newSources.size()) {
					// Uses DatabaseSource equality, and order does not matter: [A,B] against [B,A]
					// keeps the old list.
					if (!sources.containsAll(newSources)) {
						sources = newSources;
					}
				} else {
					sources = newSources;
				}
			}
		} else {
			// Empty text gives an empty list, not null, so getSource() then returns null.
			sources = new ArrayList<DatabaseSource>();
		}
	}

	protected boolean isColumnValidDataType(String dataType){
		// Exact, case-insensitive match on the trimmed type: "clob" and "LONG RAW" are excluded,
		// while "VARCHAR2" is kept.
		return !dataType.equalsIgnoreCase(CLOB_TYPE) && !dataType.equalsIgnoreCase(BLOB_TYPE) && !dataType.equalsIgnoreCase(NCLOB_TYPE)
				&& !dataType.equalsIgnoreCase(BFILE_TYPE) && !dataType.equalsIgnoreCase(LONG_TYPE) && !dataType.equalsIgnoreCase(LONG_RAW_TYPE);
	}

	/**
	 * Called to force text in source field to change.
	 * Typically this is used when user enters text into the source field
	 * and changes sources.
	 */
	protected void sourceChanged() {
		String sourcesText = sourceTextField.getText().trim();

		if (sourcesText != null && sourcesText.length() > 0) {
			// Get column list from the user defined text field
			getSourceColumns((OracleDatabaseImpl)getProvider(), sourcesText);
		} else {
			sourcesCleared();
		}
	}

	/**
	 *    afterSourceChanged
	 * 
	 * <p>
	 * Notified when the source list has been changed.
	 * </p>
	 */
	protected abstract void afterSourceChanged();

	/**
	 *    sourcesCleared
	 * 
	 * <p>
	 * Notified when the source list has been cleared.
	 * </p>
	 */
	protected void sourcesCleared() {
		// Ensure the sources list is cleared e.g. If there are for example 20 columns on the
		// screen and one of them is selected and the source entry is removed, without the
		// sources being cleared, then the source will still be created and an exception raised.
		if (sources != null) {
			// Cleared in place, so a list passed to setSources or returned by getSources is
			// emptied as well.
			sources.clear();
		}
	}

	/**
	 * Gets the Schema Name associated with the Updated Object
	 */
	@Override
	public String getSchemaName() {
		return(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName());
	}

	/**
	 * Gets the Updated Object Name
	 */
	@Override
	public String getUpdObjectName() {
		return(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName());
	}
	/**
	 * Gets the Update Object Type
	 */
	@Override
	public String getUpdObjectType() {
		return(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getType());
	}
	/**
	 * Gets the SourceMetaData instance
	 */
	@Override
	public SourceMetadata getSourceMetadata() {
		return sourceMetaData;
	}
	/**
	 * Checks if multiselection in Source Table is supported, otherwise only one table is supported
	 */
	@Override
	public boolean isMultipleSourceSupported() {
		// False until enableMultipleSourceSupport is called.
		return multipleSelection;
	}

	/**
	 * Creates and lays out components.
	 */
	protected void layoutComponents() {
		getComponentFactory();

		// Source GUI stuff
		sourceTextField = new SourceTextField(this);
		sourceTextField.setName("sourceTextField");
		sourceTextField.setText(""); //$NON-NLS-1$
		sourceTextField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent event) {
			} //End of Method
			
			@Override
			public void focusLost(FocusEvent event) {
				// Every focus loss with non-empty text starts a new column fetch.
				sourceChanged();
			} //End of Method

		}); //End focusListener
		
		schemaLabel = new JLabel();
		sourceLabel = new JLabel();
		
		getHelper().getResourceHelper().resLabel(sourceLabel, sourceTextField, HCSArb.getString("HIERARCHY_DIMENSION_SOURCE_LABEL"), "sourceField");
		sourceButton = new JButton(HCSArb.getString("SOURCE_BUTTON_LABEL"));
		// enableMultipleSourceSupport removes this listener and installs a replacement.
		sourceButton.addActionListener((ActionEvent e) -> {
				List<DatabaseSource> ds = SourceSelectionDialog.showDialog(SwingUtilities.windowForComponent(GeneralBaseSourceEditorPanel.this), sourceMetaData,
						sources, ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName(), ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName(),
						((AbstractSchemaObjectWithDesc)getUpdatedObject()).getType(), true, false, "av_source_selection");
				//Sources are changed
				if ((ds != null) && (!ds.isEmpty()) && (sources == null || !sources.containsAll(ds))) {
					// Reached only when the dialog returned at least one source not already held;
					// a subset such as [A] against sources [A,B] changes nothing.
					sources = ds;
					// Build a delimited list
					StringBuffer sourceNames = new StringBuffer();
					if ((sources != null) && !sources.isEmpty()) {
						for (DatabaseSource src : sources) {
							if (sourceNames.length() > 0) {
								sourceNames.append(",");
							}
							String ext = "";
							if (!((DatabaseSource)src).getSchemaName().equals(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName())) {
								ext = ext + ((DatabaseSource)src).getSchemaName() + ".";
							}
							sourceNames.append(getExternalSourceName(ext + ((DatabaseSource)src).getName()));
						}
					}
					sourceTextField.setText(sourceNames.toString()); //$NON-NLS-1$
					sourceMessageLabel.setVisible(false);
					// Starts the background fetch, which will replace sources with the fetched
					// list.
					sourceChanged();
				} //End not emptyList
			
			} //End ActionListener
		) ;//End ActionListener
		// The listeners above use this label only when they run, so creating it after them is
		// enough; it must exist before layoutSource or any fetch.
		sourceMessageLabel = new JLabel();
		sourceMessageLabel.setVisible(false);
	}

	private String getExternalSourceName(String sourceName) {
		// Only a dot after the first character splits the name; each part is converted separately,
		// e.g. "hr.sales" becomes external("hr") + "." + external("sales").
		if (sourceName.indexOf(".") > 0) {
			IdentifierElement ie = new IdentifierElement(sourceName);
			List<String> elements = new ArrayList<String>();
			for (int i = 0; i < ie.getCount(); i++) {
				elements.add(getProvider().getExternalName(ie.get(i)));
			}
			return String.join(".", elements);
		}
		return getProvider().getExternalName(sourceName);
	}

	/**
	 * Lays out source specific component
	 * 
	 * @param panel
	 *            the panel to add the components to
	 * @param row
	 *            the starting row to lay the components out on
	 * @return the row number after the last laid out row
	 */
	protected int layoutSource(JPanel panel, int row) {
		// Both labels share column 0 of the same row; schemaLabel is given no text here.
		panel.add(schemaLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
		panel.add(sourceLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
		panel.add(sourceTextField, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		panel.add(sourceButton, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		row++;

		panel.add(sourceMessageLabel, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));

		return row;
	}

	protected SourceTextField getSourceTextField() {
		return sourceTextField;
	}

	/**
	 * True only when the text names exactly as many entries as sources and each entry matches a
	 * source that already has columns, letting callers skip the fetch.
	 */
	private boolean foundSources(Schema schema, String sourcesText) {
		if (sources == null) {
			return false;
		}

		String[] sourceTables = sourcesText.split(",");
		if (sourceTables.length != sources.size()) {
			return false;
		}

		boolean foundSource = true;
		for (String nextName : sourceTables) {
			boolean foundTable = false;
			for (DatabaseSource ds : sources) {
				if (nextName.contains(".")) {
					int pos = nextName.indexOf(".");
					String schemaName = nextName.substring(0, pos);
					nextName = nextName.substring(pos + 1);
					// A matching source with no columns counts as not found, which forces a
					// refetch.
					if (ds.equals(schemaName, nextName) && ds.getColumns().length > 0) {
						foundTable = true;
						break;
					}
				} else {
					// Unqualified names are resolved against the schema passed in.
					if (ds.equals(schema.getName(), nextName) && ds.getColumns().length > 0) {
						foundTable = true;
						break;
					}
				}
			} // Next Source

			if (!foundTable) {
				foundSource = false;
				break;
			}
		} // Next NextName

		return foundSource;
	}

	/**
	 * Gets the Source objects with their columns, showing a progress bar while fetching
	 * and an error dialog if fetching fails.
	 * 
	 * @param database
	 *            the Target Database to get Column datatypes from
	 * @param sources
	 *            the sources passed to the column fetch
	 * @param tableNames
	 *            the user selected source text
	 * @return the Database Sources, or null if fetching failed
	 */
	protected List<DatabaseSource> getSourcesWithColumns(OracleDatabaseImpl database, List<DatabaseSource> sources, String tableNames) {
		Schema updatedSchema = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema();
		// Returns the field itself, not a copy.
		if (foundSources(updatedSchema, tableNames)) {
			return this.sources;
		}

		List<DatabaseSource> dbSources = null;
		try {
			ColumnListRunnable sourceRunnable = new ColumnListRunnable(database, sources, updatedSchema, tableNames);
			String title = MessageFormat.format(HCSArb.get("FETCH_SOURCE_COLUMNS_TITLE"), "");
			ProgressBar pb = new ProgressBar(Ide.getMainWindow(), title, sourceRunnable, true);
			pb.setCancelable(false);
			sourceRunnable.setProgressBar(pb);
			pb.start(HCSArb.format("FETCH_SOURCE_COLUMNS_MESSAGE", tableNames), null);
			// Exceptions from the runnable are rethrown here so they get the same error dialog as
			// exceptions thrown directly.
			Exception e = sourceRunnable.getException();
			if (e != null) {
				throw e;
			}
			dbSources = sourceRunnable.getSources();
		} catch (Exception e) {
			String message = null;
			String error = e.getLocalizedMessage();
			// Falls back to the exception class name when there is no message text.
			if (error == null || error.length() == 0) {
				error = e.getClass().toString();
			}
			String title = HCSArb.get("COLUMNS_ERROR_TITLE");
			MessageDialog.error(Ide.getMainWindow(), error, title, message);
		}

		return dbSources;
	} //End getSources

	protected void getSourceColumns(OracleDatabaseImpl provider, String tableNames) {
		Schema updatedSchema = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema();
		sourceMessageLabel.setText(HCSArb.format("FETCH_SOURCE_COLUMNS_MESSAGE", tableNames));
		sourceMessageLabel.setVisible(true);
		ColumnListWorker worker = new ColumnListWorker(provider, updatedSchema, tableNames) {
			@Override
			public void done() {
				try {
					// On failure sources keep their previous value and afterSourceChanged is not
					// called.
					sources = (List<DatabaseSource>) get();
					sourceMessageLabel.setVisible(false);
					afterSourceChanged();
				} catch (Exception e) {
					String message = null;
					String error = e.getLocalizedMessage();
					if (error == null || error.length() == 0) {
						error = e.getClass().toString();
					}
					String title = HCSArb.get("COLUMNS_ERROR_TITLE");
					MessageDialog.error(Ide.getMainWindow(), error, title, message);
				}
			} // Done
		};
		worker.execute();
	}

	/**
	 * Sets Source objects by the caller
	 * @param sources
	 *           List of DatabaseSources Objects 
	 */
	protected void setSources(List<DatabaseSource> sources) {
		// Stored without copying; setting it before initialisePanel takes precedence over
		// getDBObjectSources.
		this.sources = sources;
	} //End setSources

	/**
	 * Gets the Source objects with their columns for the updated object's schema.
	 * 
	 * @param database
	 *            the Target Database to get Column datatypes from
	 * @param tableNames
	 *            the user selected source text
	 * @return the Database Sources, or null if fetching failed
	 */
	protected List<DatabaseSource> getSourcesWithColumns(OracleDatabaseImpl database, String tableNames) {
		return getSourcesWithColumns(database, ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema(), tableNames);
	} //End getSources

	/**
	 * Gets the Source objects with their columns, showing a progress bar while fetching
	 * and an error dialog if fetching fails.
	 * 
	 * @param database
	 *            the Target Database to get Column datatypes from
	 * @param schema
	 *            the Parent Dimensional Object schema
	 * @param tableNames
	 *            the user selected source text
	 * @return the Database Sources, or null if fetching failed
	 */
	protected List<DatabaseSource> getSourcesWithColumns(OracleDatabaseImpl database, Schema schema, String tableNames) {
		// A null schema means the updated object's schema.
		if (schema == null) {
			schema = ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema();
		}
		if (foundSources(schema, tableNames)) {
			return this.sources;
		}

		List<DatabaseSource> dbSources = null;
		try {
			ColumnListRunnable sourceRunnable = new ColumnListRunnable(database, schema, tableNames);
			String title = MessageFormat.format(HCSArb.get("FETCH_SOURCE_COLUMNS_TITLE"), "");
			ProgressBar pb = new ProgressBar(Ide.getMainWindow(), title, sourceRunnable, true);
			pb.setCancelable(false);
			sourceRunnable.setProgressBar(pb);
			pb.start(HCSArb.format("FETCH_SOURCE_COLUMNS_MESSAGE", tableNames), null);
			Exception e = sourceRunnable.getException();
			if (e != null) {
				throw e;
			}
			dbSources = sourceRunnable.getSources();
		} catch (Exception e) {
			String message = null;
			String error = e.getLocalizedMessage();
			if (error == null || error.length() == 0) {
				error = e.getClass().toString();
			}
			String title = HCSArb.get("COLUMNS_ERROR_TITLE");
			MessageDialog.error(Ide.getMainWindow(), error, title, message);
		}

		return dbSources;
	}

	/**
	 * Replaces every listener on the button with one that passes false instead of true to
	 * showDialog.
	 */
	protected void enableMultipleSourceSupport() {
		multipleSelection = true;
		for (ActionListener listen : sourceButton.getActionListeners()) {
			sourceButton.removeActionListener(listen);
		}
		sourceButton.addActionListener((ActionEvent e) -> {
				List<DatabaseSource> ds = SourceSelectionDialog.showDialog(SwingUtilities.windowForComponent(GeneralBaseSourceEditorPanel.this), sourceMetaData,
						sources, ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName(), ((AbstractSchemaObjectWithDesc)getUpdatedObject()).getName(),
						((AbstractSchemaObjectWithDesc)getUpdatedObject()).getType(), false, false, "av_source_selection");
				//Sources are changed
				if ((ds != null) && (!ds.isEmpty()) && ((this.sources == null) || (this.sources.size() != ds.size()) || !this.sources.containsAll(ds))) {
					// Unlike the default listener, a change in size also counts, so a dialog
					// result of [A] against sources [A,B] replaces the list.
					sources = ds;
					// Build a delimited list
					StringBuffer sourceNames = new StringBuffer();
					if ((sources != null) && !sources.isEmpty()) {
						for (DatabaseSource src : sources) {
							if (sourceNames.length() > 0) {
								sourceNames.append(",");
							}
							String ext = "";
							if (!((DatabaseSource)src).getSchemaName().equals(((AbstractSchemaObjectWithDesc)getUpdatedObject()).getSchema().getName())) {
								ext = ext + ((DatabaseSource)src).getSchemaName() + ".";
							}
							sourceNames.append(getExternalSourceName(ext + ((DatabaseSource)src).getName()));
						}
					}
					sourceTextField.setText(sourceNames.toString()); //$NON-NLS-1$
					sourceMessageLabel.setVisible(false);
					sourceChanged();
				} //End not emptyList
			
			} //End ActionListener
		) ;//End ActionListener
	}
	
}
