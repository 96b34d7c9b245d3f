/*
 * Shows an attribute dimension's database sources in a table where only the alias can be edited
 * and, when there are two or more sources, a join-path editor. initialisePanel reads the sources
 * from the updated object, fills the table, sets up the join panel and adds a listener. When an
 * alias is edited, the listener rewrites the alias on the matching DatabaseSource and on the
 * attributes that carried the old alias, then rebuilds the column identifiers. On exit, validation
 * rejects column names shared between sources and join conditions without non-blank text around
 * every "=". commitPanel ends pending edits and writes sources and join paths back.
 */
package oracle.hcs.dimension.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.JoinPath;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

/**
 * This class manages the join paths between sources within an Attribute
 * Dimension.
 *
 */
public class DimensionJoinPathsEditorPanel extends BaseEditorPanel<AttributeDimension>
{
  private GenericTable sourceTable;

  private JoinTablePanel joinTablePanel;

  private DefaultTableModel tableModel;
  
  /**
   * Fixed-size list view over the dimension's source array; alias edits change these
   * DatabaseSource objects in place.
   */
  private List<DatabaseSource> sources;

  /**
   * Set in initialisePanel; converts names between internal and external form, so it must be set
   * before the table is loaded or edited.
   */
  private DBObjectProvider provider;

  /**
   * Column indexes of tableModel; the listener also uses the literal 2, which equals ALIAS_COLUMN.
   */
  private static final int SCHEMA_COLUMN = 0;

  private static final int NAME_COLUMN = 1;

  private static final int ALIAS_COLUMN = 2;
  
  /**
   * Column data types not supported for attribute dimension sources
   */
  private static final String CLOB_TYPE = "CLOB";
  /**
   * Like CLOB_TYPE, compared case-insensitively against trimmed data types in
   * isColumnValidDataType.
   */
  private static final String BLOB_TYPE = "BLOB";
  private static final String NCLOB_TYPE = "NCLOB";
  private static final String BFILE_TYPE = "BFILE";
  private static final String LONG_TYPE = "LONG";
  private static final String LONG_RAW_TYPE = "LONG RAW";
   
  /**
   * Constructor.
   */
  public DimensionJoinPathsEditorPanel()
  {
    super();
    // Builds empty components only; data is loaded later in initialisePanel, once the provider and
    // updated object are available.
    layoutComponents();
  }

  private void layoutComponents()
  {
    tableModel = new DefaultTableModel()
    {
      public boolean isCellEditable(int rowIndex, int columnIndex)
      {
        // Only the alias is editable; schema and name are display-only.
        if (columnIndex == ALIAS_COLUMN)
          return true;
        return false;
      }
    };

    tableModel.addColumn(HCSArb.get("DIMENSION_ATTRIBUTE_JOIN_SCHEMA"));
    tableModel.addColumn(HCSArb.get("DIMENSION_ATTRIBUTE_JOIN_NAME"));
    tableModel.addColumn(HCSArb.get("DIMENSION_ATTRIBUTE_JOIN_ALIAS"));

    sourceTable = new GenericTable(tableModel);
    sourceTable.setColumnSelectorAvailable(false);

    setLayout(new GridBagLayout());

    ComponentWithTitlebar cwt = new ComponentWithTitlebar();
    cwt.setLabel(new JLabel(HCSArb.getString("DIMENSION_ATTRIBUTE_SOURCES_TABLE_TITLE")));

    JScrollPane srcPane =
      new JScrollPane(sourceTable);
    srcPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    srcPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    cwt.setComponent(srcPane);
    
    // Row 0 with both weights 1.0, so the source table and the join panel in row 1 share extra
    // space equally.
    add(cwt, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

    joinTablePanel = new JoinTablePanel();

    add(joinTablePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.EAST,
                                               GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0,
                                               0));
  }

  private void loadSourcesIntoTable()
  {
    // Clears old rows so that reloading does not duplicate sources.
    tableModel.setRowCount(0);
    for (DatabaseSource src : sources)
    {
      Object[] row = 
        new Object[] { provider.getExternalName(src.getSchemaName()),
                       provider.getExternalName(src.getName()),
                       provider.getExternalName(src.getAlias()) };
      tableModel.addRow(row);
    }
  }

  protected void initialisePanel()
  {
    // The provider is needed by loadSourcesIntoTable and by the alias listener, so it is fetched
    // first.
    provider = getProvider();
    joinTablePanel.setProvider(provider);
    sources = Arrays.asList(((AttributeDimension)getUpdatedObject()).getSources());
    loadSourcesIntoTable();
    initJointTable();
    
    // Standard JTable client property that commits an edit when focus leaves the table, so typed
    // aliases reach the model listener without pressing Enter.
    sourceTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

    sourceTable.getModel().addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent event)
      {
        // Row inserts from loadSourcesIntoTable report all columns rather than ALIAS_COLUMN, so
        // only single alias-cell updates get past this check.
        if (event.getColumn() == ALIAS_COLUMN)
        {
          /*  Handle changes in the Alias Column */

          int rowIndex = event.getLastRow();
          String valueString = (String)tableModel.getValueAt(rowIndex, 2);
          String normalizedValue =
            UIStringUtils.normalizeName(valueString, provider);
          // Schedules a later rewrite of the cell with the normalized text; that rewrite fires
          // this listener again, and the second pass finds the alias already stored.
          updateNameToUppercase(normalizedValue, rowIndex, 2);
          String newSourceAlias =
            (String)tableModel.getValueAt(event.getLastRow(), ALIAS_COLUMN);
          // Reads the cell as it is now, before the scheduled rewrite, and converts it to the
          // internal name for storage.
          newSourceAlias = provider.getInternalName(newSourceAlias);
          String oldSourceAlias =
            (String)sources.get(rowIndex).getAlias();
          if ((oldSourceAlias == null) || (!oldSourceAlias.equals(newSourceAlias)))
          {
            // An empty alias is stored as null, meaning the source has no alias.
            if (newSourceAlias != null && newSourceAlias.isEmpty())
              newSourceAlias = null;

            // Attributes are matched on the old alias, so they must be relinked before the
            // source's alias is replaced.
            updateAttributes(oldSourceAlias, newSourceAlias);
            /*  update the corresponding DatabaseSource (alias) */
            sources.get(rowIndex).setAlias(newSourceAlias);
            /*  Update the DimensionAttributes columns */
            updateColumnSelection();


            if ((sources != null) && (sources.size() > 1))
            {
              joinTablePanel.setSourceColumns(getSourceColumns(sources));

              if (oldSourceAlias != null)
              {
                /*  Reload the join paths so they pick up the new alias */
                JoinPath[] joinPaths =
                  ((AttributeDimension)getUpdatedObject()).getJoinPaths();
                
                // Only after a rename, not when an alias is first given; the false flag differs
                // from the true used at first load.
                joinTablePanel.setJoinPaths(joinPaths, false);
                
              }
            }
          }


        }
      }
    });

  }


  protected void initJointTable()
  {
    if ((sources != null) && (sources.size() > 1))
    {
      joinTablePanel.setVisible(true);

      /* Set minNumber of Join Conditions & and list of sources */
      int minJoinCondition = sources.size() - 1;
      joinTablePanel.setMinJoinConditions(minJoinCondition);
      joinTablePanel.setSourceColumns(((AttributeDimension)getUpdatedObject()).getSourceColumns());

      /* Load the existing join paths if editing */
      if (isEditing())
      {
        joinTablePanel.setJoinPaths(((AttributeDimension)getUpdatedObject()).getJoinPaths(), true);
      }
      /* Add minimum number of conditions if new */
      else
      {
        joinTablePanel.defaultJoinConditions();
      }
    }
    else
    {
      joinTablePanel.setVisible(false);
    }
  }


  /**
   * Null-safe match: an attribute with no alias matches only when oldSourceAlias is null. For
   * example, renaming S1 to SRC moves every attribute aliased S1 to SRC.
   */
  private void updateAttributes(String oldSourceAlias, String newSourceAlias)
  {

    DimensionAttribute[] dimAtts =
      ((AttributeDimension)getUpdatedObject()).getAttributes();
    for (DimensionAttribute att : dimAtts)
    {
      /* Modify alias on attribute on match */
      if ((att.getAlias() == null) ? (oldSourceAlias == null) : att.getAlias().equals(oldSourceAlias))
        att.setAlias(newSourceAlias);
    }
  }


  /**
   * Recomputes the column identifiers from the current sources and pushes the same list to the
   * dimension and to the join panel.
   */
  private void updateColumnSelection()
  {

    AttributeDimension attDim = (AttributeDimension)getUpdatedObject();
    List<ColumnIdentifier> dimAtts = getSourceColumns(sources);
    attDim.setSourceColumns(dimAtts);

    joinTablePanel.setSourceColumns(dimAtts);
  }



  /**
   * Checks whether a column data type is supported for attribute dimension
   * sources.
   *
   * @return true if the data type is supported
   */
  protected boolean isColumnValidDataType(String dataType)
  {
    // Exact case-insensitive match, so "long raw" is rejected but "LONG  RAW" with two spaces
    // would pass.
    return !(dataType.equalsIgnoreCase(CLOB_TYPE) || 
             dataType.equalsIgnoreCase(BLOB_TYPE) ||
             dataType.equalsIgnoreCase(NCLOB_TYPE) ||
           dataType.equalsIgnoreCase(BFILE_TYPE) ||
                 dataType.equalsIgnoreCase(LONG_TYPE) ||
             dataType.equalsIgnoreCase(LONG_RAW_TYPE));
  }


  /**
   * cycle through source tables and columns - build a list of column
   * identifiers for the columns with supported data types
   *
   * @return list of source column identifiers
   */
  public List<ColumnIdentifier> getSourceColumns(List<DatabaseSource> currentSources)
  {
    List<ColumnIdentifier> srcCols = new ArrayList<ColumnIdentifier>();
    
    String dimensionSchemaName = ((AttributeDimension)getUpdatedObject()).getSchema().getName();

    if (currentSources != null)
    {
      // loop through source table/columns
      for (DatabaseSource source : currentSources)
      {
        Column[] columns = source.getColumns();
        for (Column column : columns)
        {
          if (isColumnValidDataType(column.getDataType().trim()))
          {
            String tableSchema = getProvider().getExternalName(source.getSchemaName());
            String tableName = getProvider().getExternalName(source.getName());
            String tableAlias = getProvider().getExternalName(source.getAlias());
            String columnName = getProvider().getExternalName(column.getName());
            
            // Compared in external form; a schema equal to the dimension's own schema is dropped,
            // leaving an unqualified identifier.
            if (tableSchema.equals(dimensionSchemaName))
              tableSchema = null;
            // Across these three checks the table name ends up null in every case (single source,
            // aliased source, or several sources without alias), so identifiers carry only schema,
            // alias and column.
            if (currentSources.size() == 1)
              tableName = null;
            
            if (tableName != null && tableAlias != null)
              tableName = null;
            if (currentSources.size() > 1 && tableAlias == null)
              tableName = null;
            
            srcCols.add(new ColumnIdentifier(tableSchema, tableName, tableAlias, columnName, column));
          }

        }
      }
    }
    return srcCols;
  }


  protected boolean shouldValidateOnExit()
  {
    // Makes validateObject run each time the user leaves this panel.
    return true;
  }

  protected void validateObject() throws TraversalException
  {
    // For each source, collects the column names of every source with a different qualified name;
    // a clash throws for the current source. For EMP(ID, NAME) and DEPT(ID, DNAME) the shared ID
    // fails on whichever comes first.
    for (DatabaseSource currentSource : ((AttributeDimension)getUpdatedObject()).getSources())
    {
      HashSet<String> sourceNames = new HashSet<String>();

      for (DatabaseSource compareSource : ((AttributeDimension)getUpdatedObject()).getSources())
      {

        // A source listed twice under the same qualified name is not compared with itself.
        if (!compareSource.getQualifiedName().equals(currentSource.getQualifiedName()))
        {
          Column[] columns = compareSource.getColumns();
          for (Column column : columns)
          {
            sourceNames.add(column.getName());
          }
        }
      }

      // Validate that no column name of this source is also used by another source
      Column[] columns = currentSource.getColumns();

      for (Column column : columns)
      {
        if (sourceNames.contains(column.getName()))
        {
          throw new TraversalException(HCSArb.format("VALIDATION_ERROR_DIMENSION_INVALID_SOURCE_TABLE", currentSource.getName()));
        }        
      }
    }
    
    // validate join paths

    for (JoinPath joinPath : ((AttributeDimension)getUpdatedObject()).getJoinPaths())
    {
      // ensure join path has a name
      if (joinPath.getName().trim().isEmpty())
      {
        throw new TraversalException((AttributeDimension)getUpdatedObject(), HCSArb.getString("VALIDATION_ERROR_JOIN_NAME"));
      }

      String joinCondition = joinPath.getCondition();

      // ensure there is at least one equals in the condition
      if (!joinCondition.contains("="))
      {
        throw new TraversalException((AttributeDimension)getUpdatedObject(),HCSArb.getString("VALIDATION_ERROR_JOIN_CONDITION"));
      }

      // ensure there is a left and right side to the equals
      String[] limbs = joinCondition.split("=", -1);

      for (String limb : limbs)
      {
        if (limb.trim().isEmpty())
        {
          throw new TraversalException((AttributeDimension)getUpdatedObject(),HCSArb.getString("VALIDATION_ERROR_JOIN_CONDITION"));
        }
      }
    }
  }

  protected void commitPanel() throws TraversalException
  {
    // Ends in-progress cell edits so that a pending alias change fires the listener and updates
    // sources before they are written back.
    super.commitPanel();

    if (sourceTable.getCellEditor() != null)
    {
      sourceTable.getCellEditor().stopCellEditing();
    }

    if (joinTablePanel.getTable().getCellEditor() != null)
    {
      joinTablePanel.getTable().getCellEditor().stopCellEditing();
    }
    
    ((AttributeDimension)getUpdatedObject()).setSources(sources.toArray(new DatabaseSource[sources.size()]));
    // The join panel is visible only with two or more sources; an empty result leaves the stored
    // join paths unchanged.
    if (joinTablePanel.isVisible())
    {
      JoinPath[] joinPaths = joinTablePanel.getJoinPaths();

      if (joinPaths.length > 0)
      {
        ((AttributeDimension)getUpdatedObject()).setJoinPaths(joinPaths);
      }
    }
    
    // Recomputed after the sources are stored so the dimension's column list matches the committed
    // aliases.
    updateColumnSelection();
  }



  /**
   * The Thread object is run on the event dispatch thread by invokeLater, not started, so its
   * sleep pauses the UI briefly. The cell is rewritten only when it differs from value in case
   * alone, e.g. cell "src" and value "SRC".
   */
  protected void updateNameToUppercase(final String value, final int row,
                                       final int column)
  {
    SwingUtilities.invokeLater(new Thread()
    {
      public void run()
      {
        try
        {
          Thread.sleep(100);
          String oldValue =
            (String)sourceTable.getModel().getValueAt(row, column);
          if (value != null &&
              value.equalsIgnoreCase(oldValue) &&
              !value.equals(oldValue))
          {
            sourceTable.getModel().setValueAt(value, row, column);
          }
        }
        catch (InterruptedException e)
        {
        }
      }
    });
  }


}
