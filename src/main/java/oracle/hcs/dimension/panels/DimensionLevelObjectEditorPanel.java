/*
 * Edits one level of an attribute dimension through three groups of widgets: a two-column key
 * table (a row-type label and a value), a stack of order-by rows and a skip-nulls checkbox.
 * initialisePanel binds the provider, rebuilds the expression builder and calls loadLevelData,
 * which fills the widgets from the child level. commitPanel first ends any cell edit, then commit
 * copies the table, the order-by rows and the checkbox back into the level and adds the level to
 * its dimension when no level of that name is found there. Rows can be inserted and removed, so
 * their positions are found again by scanning the type labels in computeRowReferences. Key cells
 * use completion editors with a button that opens an expression-builder dialog. validateObject
 * rejects member name, caption or description values that name a non-string source column.
 */
package oracle.hcs.dimension.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.model.AbstractMappableSchemaObjectWithDesc;
import oracle.hcs.db.panels.ChildObjectEditorPanel2;
import oracle.hcs.db.panels.HCSLanguageExpressionBuilder;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.model.OrderByClause;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.SyntaxBuilderLauncher;
import oracle.hcs.util.ButtonMenu;
import oracle.hcs.util.CompletionCellEditor;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.DBObjectComparator;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.completion.CompletionTextField;

public class DimensionLevelObjectEditorPanel<T extends DimensionLevel, P extends AbstractMappableSchemaObjectWithDesc>
  extends ChildObjectEditorPanel2<T, P>{
    
    /**
     * Set only by initImpl, so it stays null until initialisePanel has run; commit depends on it
     * to turn the level name into its external form and to validate that name.
     */
    private DBObjectProvider prov;    
    
    /**
     * Holds levels whose name failed validation in commit, ordered by DBObjectComparator; a level
     * is taken out again once a later commit validates its name.
     */
    private TreeSet<DimensionLevel> invalidLevels = new TreeSet<DimensionLevel>(new DBObjectComparator());
    
    /**
     * Name of the child level as it was when the panel was last initialised; reset on each
     * initialisePanel and left null when there is no child object.
     */
    private String origLevelName;
    
    private DefaultTableModel           keyTableModel;
    private JTable                      keyTable;
    private JButton                     removeButton;
    private JCheckBox                   skipNullValuesCheckBox;
    private List<OrderByPanel>          clausePanels;
    /**
     * Vertical BoxLayout container with one OrderByPanel per clause; the inner OrderByPanel add
     * button appends new rows straight into it, so it is not private.
     */
    JPanel                              orderByPanel;
    private HCSLanguageExpressionBuilder languageEditor;
    /**
     * Row indexes recomputed by computeRowReferences; each holds the last row of its type, or 0
     * when the table has no such row.
     */
    private int                         lastAlternateKeyRow;
    private int                         memberNameRow;
    private int                         memberCaptionRow;
    private int                         memberDescriptionRow;
    private int                         determinesRow;
    /**
     * Gates the determines rows, the determines menu item and determines handling in commit;
     * layoutComponents reads it once during construction, while loadLevelData and commit read it
     * on each call.
     */
    private boolean                     enableDetermines;
    /**
     * These resource labels double as row-type keys: table rows are told apart only by comparing
     * their first-column text with them.
     */
    private static final String NONE = HCSArb.get("NONE");
    private static final String MEMBER_NAME_LABEL = HCSArb.getString("DIMENSION_LEVEL_MEMBER_NAME_LABEL");
    private static final String MEMBER_CAPTION_LABEL = HCSArb.getString("DIMENSION_LEVEL_MEMBER_CAPTION_LABEL");
    private static final String MEMBER_DESC_LABEL = HCSArb.getString("DIMENSION_LEVEL_MEMBER_DESC_LABEL");  
    private static final String ALTERNATE_KEY_LABEL = HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL");       
    private static final String ORDER_BY_LABEL = HCSArb.getString("DIMENSION_LEVEL_ORDER_BY");
    private static final String NULL_VALUES_LABEL = HCSArb.getString("DIMENSION_LEVEL_NULL_VALUES");
    private static final String USING_LABEL = HCSArb.getString("DIMENSION_LEVEL_USING");
    /**
     * Stored literally in an OrderByClause and shown as-is in the criteria and aggregation combos;
     * index 0 of each is the default for a new clause.
     */
    private static final String[] ORDER_BY_CRITERIA = {"ASC", "DESC"};    
    private static final String[] ORDER_BY_AGGREGATION = {"MIN","MAX"};       
    private static final String[] NULL_POSITIONS_VALUES = {"FIRST", "LAST"}; 
    /**
     * Display texts for the nulls-position combo, index-aligned with NULL_POSITIONS_VALUES;
     * getOrderByNulls maps the selected index back to the stored literal.
     */
    private static final String[] NULL_POSITIONS_VALUE_TRANSLATIONS = new String[]{HCSArb.getString("DIMENSION_LEVEL_NULL_VALUES_FIRST"),HCSArb.getString("DIMENSION_LEVEL_NULL_VALUES_LAST")}; 
    /**
     * Wraps a double-quoted attribute name in TO_CHAR, e.g. name SALES_ID gives
     * TO_CHAR("SALES_ID"); encloseAttributes applies it to attributes mapped to non-string
     * columns.
     */
    private final String TO_CHAR = "TO_CHAR(\"%s\")";
    /**
     * Model column indexes of the key table: column 0 holds the row-type label and column 1 holds
     * the key value.
     */
    private static final int KEY_TYPE_COLUMN = 0;    
    private static final int KEY_COLUMN = 1;    
    /**
     * Keyed by level name; true means the next member name edit is copied into the caption and
     * description rows. The table listener sets it to false after copying once, and levels without
     * an entry never copy.
     */
    private Map<String, Boolean> propagateLevelMemberNameCache = new HashMap<String, Boolean>();;   
    
    /**
     * Makes sure the propagation cache is seeded only on the first initialisePanel, so later calls
     * don't re-enable copying for levels already edited.
     */
    private boolean initialized;
    
    /**
     * Only ALTERNATE_KEY and DETERMINES cause addKey to insert a row; the other values pass
     * through it without adding anything.
     */
    enum KeyType
    {
      KEY,ALTERNATE_KEY,MEMBER_NAME,MEMBER_CAPTION,MEMBER_DESCRIPTION, DETERMINES;
    }

    /**
     * Builds every widget before any level is bound; the table, order-by stack and checkbox stay
     * empty until loadLevelData fills them from the child object.
     */
    public DimensionLevelObjectEditorPanel()
    {
      super("DimensionLevelTableEditorPanel", "DIMENSION LEVEL");
      clausePanels = new ArrayList<OrderByPanel>();
      layoutComponents();
    }
    
    
    private static final Logger LOG = Logger.getLogger(DimensionLevelObjectEditorPanel.class.getName());
    
    private void initImpl(DBObjectProvider provider)
    {
        prov = provider;
    }

    @Override
    protected void initialisePanel()
    {
          // The provider is captured first because commit validates names through prov; the cache
          // is seeded once, while the expression builder and table data are rebuilt on every call.
          initImpl(getProvider());
          super.initialisePanel();
          if(!initialized)
          {
            initLevelMemberNameCache();
            initialized = true;
          }
          initLanguageExpressionBuilder();
          loadLevelData();
          origLevelName = null;

          if ( getChildObject() != null )
          {
            origLevelName = ((DimensionLevel)getChildObject()).getName();
          }
      }
    
    
    /**
     * Marks every new level of the dimension being edited, so that its first member name edit also
     * fills caption and description; existing levels get no entry and never propagate.
     */
    private void initLevelMemberNameCache()
      {
        for (DimensionLevel level : ( (AttributeDimension)getUpdatedObject() ).getLevels() )
        {
          if ( level.isNewObject() )
          {
            propagateLevelMemberNameCache.put(level.getName(), true);
          }
        }   
          
      }

      /**
       * Passes the dimension name and hides the docs and syntax-detail areas through props. When
       * creating, it takes a copy of the schema and adds the unsaved dimension so expressions can
       * refer to it; when editing, it uses the updated schema from the cache.
       */
      private void initLanguageExpressionBuilder()
      {
         Properties props = new Properties();
         props.put("DIMENSION", ((AbstractMappableSchemaObjectWithDesc)getUpdatedObject()).getName());
         props.setProperty("VISIBLE_DOCS", Boolean.toString(false));  
         props.setProperty("VISIBLE_SYNTAXDETAIL", Boolean.toString(false));  

         AttributeDimension dimension = (AttributeDimension)getUpdatedObject();
         String baseSchemaName = dimension.getSchema().getName();
         HCSSchema baseSchema = null;
         String dbName = Connections.getInstance().getConnectionName((OracleDatabaseImpl)getProvider());
  
         // Any failure is logged and languageEditor keeps its earlier value, which is still null
         // when this is the first call.
         try {  
           if( !isEditing())
              { 
                baseSchema = HCSMetadataCache.getSchemaCopy(dbName, baseSchemaName);  
                baseSchema.addDimension(dimension);
              }
              else
              { 
                baseSchema = HCSMetadataCache.getUpdatedSchema(dbName, baseSchemaName);   
              }
           
           languageEditor = new HCSLanguageExpressionBuilder((OracleDatabaseImpl)getProvider(), "/oracle/hcs/dimension/panels/LevelMemberLanguageSnippet.xml", baseSchema, props, dimension.getAttributes());
         } catch (Exception e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
         }
      }

    
       

      /**
       * Clears the key table and rebuilds it in a fixed order: member name, caption, description,
       * determines rows (when enabled), then alternate keys. Each section gets at least one row,
       * with NONE standing for an unset value. With no child level the table is left empty and the
       * order-by rows and checkbox are left as they were.
       */
      @SuppressWarnings("serial")
      public void loadLevelData()
      {
        final DimensionLevel level = (DimensionLevel)getChildObject();
        keyTableModel.setRowCount(0);
        if ( level != null )
        {
          // Two completion sources: ctf offers copies from encloseAttributes (non-string
          // attributes get the TO_CHAR form) for the non-alternate-key rows, and ctf2 offers the
          // plain attributes for alternate keys. Both lists start with a NONE entry.
          CompletionTextField ctf = new CompletionTextField();
          CompletionTextField ctf2 = new CompletionTextField();
          List<DimensionAttribute> lst = new ArrayList<DimensionAttribute>();
          List<DimensionAttribute> lst2 = new ArrayList<DimensionAttribute>();
          
          lst.addAll(encloseAttributes(Arrays.asList(level.getDimension().getAttributes())));    
          lst2.addAll(Arrays.asList(level.getDimension().getAttributes()));    
          lst.add(0, new DimensionAttribute(NONE));          
          lst2.add(0, new DimensionAttribute(NONE));          
          
          CompletionAttributeMatchProvider cmp = new CompletionAttributeMatchProvider(
              (javax.swing.JComponent)ctf.getPopupHandler().getInsightList(), lst);
          CompletionAttributeMatchProvider cmp2 = new CompletionAttributeMatchProvider(
              (javax.swing.JComponent)ctf2.getPopupHandler().getInsightList(), lst2);
                                  
          ctf.getPopupHandler().registerInsightProvider(cmp);
          ctf2.getPopupHandler().registerInsightProvider(cmp2);
          
          // The editors are rebuilt on every load because their completion lists depend on the
          // current dimension's attributes; the key table's getCellEditor picks between them by
          // row type.
          languageCellEditor1 = new LanguageCellEditor(ctf, cmp);
          languageCellEditor2 = new LanguageCellEditor(ctf2, cmp2);
          
          String levelMemberNameName = level.getLevelMemberName();        
          // A null value is shown as NONE so the cell is never blank; commit maps NONE and empty
          // text back to null.
          if (levelMemberNameName == null)
          {
            levelMemberNameName = NONE;
          }
          
          keyTableModel.addRow(new Object[]
             { MEMBER_NAME_LABEL, levelMemberNameName });
                    
          
          String levelMemberCaptionName = level.getLevelMemberCaption();        
          if (levelMemberCaptionName == null)
          {
            levelMemberCaptionName = NONE;
          }
          
          
          keyTableModel.addRow(new Object[]
             { MEMBER_CAPTION_LABEL, levelMemberCaptionName });
          
          String levelMemberDescName = level.getLevelMemberDescription();        
          if (levelMemberDescName == null)
          {
            levelMemberDescName = NONE;
          }
          
          keyTableModel.addRow(new Object[]
             { MEMBER_DESC_LABEL, levelMemberDescName });
          
          if(enableDetermines)
          {
            // A null array and an empty array both produce one NONE row, so the determines section
            // always has a row for addKey to insert after.
            String[] determinesKeys = level.getLevelDeterminesKeys();              
            if(determinesKeys != null)
            {
              if(determinesKeys.length > 0)
              {
                for (String determinesKey : ((DimensionLevel)getChildObject()).getLevelDeterminesKeys())
                {
                  keyTableModel.addRow(new Object[] {
                        HCSArb.getString("DIMENSION_LEVEL_DETERMINES_LABEL"), determinesKey 
                  });
                }
              }
              else
              {
                keyTableModel.addRow(new Object[] {
                      HCSArb.getString("DIMENSION_LEVEL_DETERMINES_LABEL"), NONE 
                });
              }
            }
            else
            {
              keyTableModel.addRow(new Object[] {
                  HCSArb.getString("DIMENSION_LEVEL_DETERMINES_LABEL"), NONE 
            });
            }
          }
          
          
          // As with determines, null or empty alternate keys still leave one NONE alternate key
          // row; commit drops NONE values when it collects the keys.
          String[] alternateKeys = level.getLevelAlternateKeys();              
          if(alternateKeys != null)
          {
            if(alternateKeys.length > 0)
            {
              for (String alternateKey : alternateKeys)
              {
              keyTableModel.addRow(new Object[]
                { HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL"), alternateKey });
              }
            }
            else
            {
              keyTableModel.addRow(new Object[]
                  { HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL"), NONE });
            }
          }
          else
          {
            keyTableModel.addRow(new Object[]
                { HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL"), NONE });
          }
          
          
          //  Let's start again
          clausePanels.clear();
          // Panels are rebuilt rather than reused because each OrderByPanel takes its clause and
          // its listeners at construction.
          orderByPanel.removeAll();
          
          //  Add a row for each order by clause...
          if ( (level.getLevelOrderByClauses() == null) || (level.getLevelOrderByClauses().length == 0) )
          {
            // With no stored clauses a single blank clause is shown; OrderByPanel.init then
            // defaults its key to the first level key.
            OrderByPanel orderByPanel = new OrderByPanel(new OrderByClause());
            clausePanels.add(orderByPanel);
            this.orderByPanel.add(orderByPanel);
          }
          else
          {
            for (OrderByClause ob : level.getLevelOrderByClauses())
            {
              OrderByPanel orderByPanel = new OrderByPanel(ob);
              clausePanels.add(orderByPanel);
              this.orderByPanel.add(orderByPanel);
            }
          }
          
          //  ...then re-set the order by panels
          reloadOrderBy();
          
          // The checkbox mirrors the level flag; commit writes it back unchanged.
          skipNullValuesCheckBox.setSelected(level.getLevelSkipNullValues());
        }

        // validate and repaint run even with no level, so the emptied table is redrawn.
        validate();
        repaint();
      }
      
      /**
       * Only the first panel shows the add button and every other panel shows only remove, so the
       * first clause row can't be removed and new rows are added from the first. Must run after
       * every change to clausePanels.
       */
      private void reloadOrderBy()
      {
        for( int i=0; i<=clausePanels.size()-1; i++)
        {
          clausePanels.get(i).setAsFirst(i==0);
        }
      }

      /**
       * Maps a stored nulls position to its combo index: "FIRST" gives 0 and "LAST" gives 1, and
       * any other value falls back to 0. valueToFind must not be null.
       */
      private int indexOfNullsPositionValue(String valueToFind)
      {
        int result = 0;
        
        for (int i=0; i<NULL_POSITIONS_VALUES.length; i++)
        {
          if (valueToFind.equals(NULL_POSITIONS_VALUES[i]))
          {
            result = i;
            break;
          }
        }
        
        return result;
      }
    
      
      /**
       * Validates the external form of the level name; on failure the level is recorded in
       * invalidLevels and a TraversalException stops the commit before anything is changed. After
       * that the clone, a snapshot taken before validation with its name reset to the current
       * name, is copied back onto the level, and the widget values are then written over it.
       */
      public void commit(DimensionLevel level)
          throws TraversalException {
          String origLevelName = level.getName();
          String externalLevelName = prov.getExternalName(origLevelName);
          DimensionLevel clone = (DimensionLevel)level.copyTo(null);
          try{
            prov.validateName("DIMENSION LEVEL", externalLevelName);
          }catch (InvalidNameException e) {
              
              invalidLevels.add(level);
              throw new TraversalException(e.getMessage());
          }
          
          if (invalidLevels.contains(level)){
              invalidLevels.remove(level);
          }
          
          String name = origLevelName;
          clone.setName(name);      
          clone.copyTo(level);        
          
          // A level created since the panel opened gets a true cache entry here, unless it already
          // has one, so its first member name edit propagates.
          if(level.isNewObject())
          {
            if(!propagateLevelMemberNameCache.containsKey(level.getName()))
            {
              propagateLevelMemberNameCache.put(level.getName(), true);
            }
          }
          
          // When creating the dimension, the current name becomes the original name. When editing,
          // an existing level keeps its original name, which is copied onto the clone, and a new
          // level takes its current name.
          if(!isEditing()){
            level.setOriginalLevelName(name);
            clone.setOriginalLevelName(name);         
            
          }          
          else
          {
             if ( !level.isNewObject()){                    
                clone.setOriginalLevelName(level.getOriginalLevelName());
             }else{
                 level.setOriginalLevelName(name);
                 clone.setOriginalLevelName(name);
             }
          }
          
          //start cleanup of level keys
          level.setLevelMemberName(null);
          // Values are cleared before the rebuild so that sections the widgets no longer set end
          // up null instead of keeping stale values.
          level.setLevelMemberCaption(null);
          if(enableDetermines) level.setLevelDeterminesKeys(null);
          level.setLevelSkipNullValues(skipNullValuesCheckBox.isSelected());
          level.removeLevelOrderByClauses();
          
          for (OrderByPanel orderByPanel : clausePanels)
          {
            // Only rows with a non-empty selected attribute become clauses; rows removed through
            // their remove button are already gone from clausePanels and are skipped.
            if ( (orderByPanel.getAttribute() != null) && !orderByPanel.getAttribute().isEmpty() )
            {
              OrderByClause orderByClause = new OrderByClause();
              orderByClause.setAggregation(orderByPanel.getAggregation());
              orderByClause.setOrderByKey(orderByPanel.getAttribute());
              orderByClause.setCriteria(orderByPanel.getCriteria());
              orderByClause.setNullsPosition(orderByPanel.getOrderByNulls());
              
              level.addLevelOrderByClause(orderByClause);
            }
          }
          
          
          List<String> alternateKeyList = new ArrayList<String>();
          List<String> determinesKeyList = new ArrayList<String>();
          // Each row is dispatched by its type label. Rows with a null value are ignored, and
          // empty or NONE values count as unset, so they are either left out of the key lists or
          // stored as null.
          for(int i =0;i<keyTableModel.getRowCount();i++)
          { 
            String rowType = (String)keyTableModel.getValueAt (i, 0);              
            String rowName = (String)keyTableModel.getValueAt (i, 1);              
            if(rowName != null)
            {
              if(rowType.equals(HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL")))
              {
                if(!rowName.isEmpty() && !rowName.equals(NONE))
                {
                  alternateKeyList.add(rowName);
                }
              }
              
              if(rowType.equals(MEMBER_NAME_LABEL))
              {
                if(!rowName.isEmpty() && !rowName.equals(NONE))
                {
                  level.setLevelMemberName(rowName);
                }
                else
                {
                  level.setLevelMemberName(null);
                }
              }
              
              if(rowType.equals(MEMBER_CAPTION_LABEL))
              {
                if(!rowName.isEmpty() && !rowName.equals(NONE))
                {
                  level.setLevelMemberCaption(rowName);
                }
                else
                {
                  level.setLevelMemberCaption(null);
                }
                
              }         
              
              if(rowType.equals(MEMBER_DESC_LABEL))
              {
                if(!rowName.isEmpty() && !rowName.equals(NONE))
                {
                  level.setLevelMemberDescription(rowName);
                }
                else
                {
                  level.setLevelMemberDescription(null);
                }
                
              }  
              
              if(rowType.equals(HCSArb.getString("DIMENSION_LEVEL_DETERMINES_LABEL")))
              {
                if(!rowName.isEmpty() && !rowName.equals(NONE))
                {
                  determinesKeyList.add(rowName);
                }
              }
            }
            
          }          
          String[] determinesKeys = (String[])determinesKeyList.toArray(new String[determinesKeyList.size()]);
          String[] alternateKeys = (String[])alternateKeyList.toArray(new String[alternateKeyList.size()]);       
          // An empty key list is stored as null rather than as an empty array, so "no keys" has a
          // single form on the level.
          if (alternateKeys != null && alternateKeys.length == 0){
              alternateKeys = null;
          } 
          level.setLevelAlternateKeys(alternateKeys);
          if(enableDetermines)
          {
            if (determinesKeys != null && determinesKeys.length == 0){
              determinesKeys = null;
          } 
            level.setLevelDeterminesKeys(determinesKeys);
          }
          
          // The level is added to its dimension only when no level with the clone's name is found,
          // which keeps a name from being registered twice.
          AttributeDimension parentD = level.getDimension();
          DimensionLevel existingObject = parentD.findLevel(clone.getName()); 
          if(existingObject == null)
          {
            parentD.addLevel(level);           
          }
      }

      @Override
      protected void commitPanel()
          throws TraversalException {
          // Ends any cell edit first so the value being typed reaches the table model before
          // commit reads it; without this the last edit would be lost.
          stopCellEditing();
          super.commitPanel();
          DimensionLevel level = (DimensionLevel)getChildObject();
          commit(level);
          // After commit the lookup is repeated through level.getParent(), and the level is added
          // only if that dimension has no level of the same name.
          AttributeDimension parent = (AttributeDimension) level.getParent();
          DimensionLevel existingObject = parent.findLevel(level.getName());
          if(existingObject == null)parent.addLevel(level);
      }
      
      /**
       * Ends editing in every row of the key column through that row's editor. getCellEditor hands
       * out one of two shared editors, so the same editor may be stopped many times.
       */
      private void stopCellEditing()
      {
          int column;

          Enumeration<TableColumn> columns = keyTable.getColumnModel().getColumns();
          while (columns.hasMoreElements())
          {
            column = ((TableColumn)columns.nextElement()).getModelIndex();

            if (column == KEY_COLUMN)
            {
              for (int row=0; row<keyTable.getRowCount() ; row++)
              {
                ((DefaultCellEditor)keyTable.getCellEditor(row, column)).stopCellEditing();
              }
            }
          }
        }
      
      /**
       * Shared editors for the value column: languageCellEditor1 serves member name, caption,
       * description and determines rows, and languageCellEditor2 serves alternate key rows. Both
       * stay null until loadLevelData has run with a level.
       */
      private LanguageCellEditor languageCellEditor1;
      private LanguageCellEditor languageCellEditor2;
      
      /**
       * Completion editor that remembers the cell it is editing so that stopCellEditing can
       * normalise the typed text before handing it to the model.
       */
      private class LanguageCellEditor extends CompletionCellEditor 
      {
          private CompletionTextField ctf;
          protected int row;
          protected int column;
          protected JTable jtable;
          
          public LanguageCellEditor(CompletionTextField ctf,
              CompletionAttributeMatchProvider cmp)
          {
            super(ctf, cmp); 
            this.ctf = ctf;
          }
          
          @Override
          public Component getTableCellEditorComponent(
              JTable table, Object value, boolean isSelected, int row,
              int column)
          {
            // The row, column and table are kept for stopCellEditing, which reads the column back
            // to decide whether to normalise.
            this.row = row;
            this.column = column;
            this.jtable = table;
            String rowType = String.valueOf(table.getModel().getValueAt(row, 0));        
            // Value-column rows of type member name, caption, description or alternate key get the
            // text field plus an edit button; determines rows and other cells get the bare field.
            // The type match ignores case.
            if ((table.getColumnModel().getColumn(column).getModelIndex() == KEY_COLUMN) && 
                (rowType.equalsIgnoreCase(MEMBER_NAME_LABEL) || rowType.equalsIgnoreCase(MEMBER_CAPTION_LABEL)|| rowType.equalsIgnoreCase(MEMBER_DESC_LABEL)|| rowType.equalsIgnoreCase(ALTERNATE_KEY_LABEL)))
            {
                JPanel result = new JPanel(new GridBagLayout());
                ctf.setText(String.valueOf(value));
                ctf.selectAll();
                super.setCompletionPopupHandlerStatus(ctf.getText());
                // The text field takes all spare width (weightx 1.0), while the button added below
                // keeps its own size (weightx 0.0).
                result.add(super.getComponent(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));
                JButton editBtn = new JButton(OracleIcons.getIcon("edit.png"));
                editBtn.addActionListener
                (     
                  new ActionListener()
                  {
                    public void actionPerformed(ActionEvent actionEvent)
                    {
                      launchEditLevelMemberLanguageDialog(row);
                    }

                    // Seeds the builder with the cell's current text; when the dialog returns null
                    // the original text is put back. The completion popup state is refreshed only
                    // for non-empty text.
                    private void launchEditLevelMemberLanguageDialog(int row)
                    {
                      String langText = ctf.getText();
                      languageEditor.clearEditorText();
                      languageEditor.setText(langText);  
                      String newText = SyntaxBuilderLauncher.spawnDialog(languageEditor.getEditorPanel());
                      if(newText != null)
                      {
                        ctf.setText(newText);
                      }
                      else
                      {
                        ctf.setText(langText);
                      }
                      if(ctf.getText().length() > 0)
                      {
                        LanguageCellEditor.super.setCompletionPopupHandlerStatus(ctf.getText());
                      }
                    }
                  }
                );

                result.add(editBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 13, 0, new Insets(2, 2, 2, 2), 0, 0));
                return  result;
                
              }else{
                  return super.getComponent();
 
              }
          
          }

          /**
           * Normalises the value column before committing it. Empty text becomes NONE. Text
           * containing a space is trimmed and becomes NONE if nothing is left; otherwise it is
           * kept when the helpers treat it as a CASE or function expression, a quoted name or a
           * quoted literal, or when it contains ||. Text with no space at all is committed as
           * typed.
           */
          @Override
          public boolean stopCellEditing()
          {
          
              if(jtable != null)
              {
                int column = jtable.getColumnModel().getColumn(this.column).getModelIndex();
                if (column == KEY_COLUMN)
                {
                  String tempValue = ctf.getText();
                  if(tempValue.isEmpty())
                  {
                    ctf.setText(NONE);
                  }
                  else
                  {
                    if (tempValue.indexOf(" ") > -1)
                    { 
                      String tempStr = tempValue.trim();
                      if(tempStr.isEmpty())
                      {
                        ctf.setText(NONE);
                      }
                      else
                      {
                        if(!UIStringUtils.isCharTypeExpressionBasedOnCaseOrFunction(tempStr))
                        {
                              //Expression can still be a literal
                              int pos = tempStr.indexOf("||");
                              
                              // When none of those checks match, the text is treated as a string
                              // literal: it is wrapped in single quotes and its inner quotes are
                              // doubled.
                              if (        
                                  (!UIStringUtils.isQuotedName(tempValue.trim())) &&
                                  (!UIStringUtils.isSingleQuotedLiteral(tempValue.trim())) && 
                                  (pos==-1))
                              {
                                String literalString = tempValue.trim();
                                //Looks like a literal, but the user didn't flag it as such. Let's tacitly escape it.
                                if (!literalString.startsWith("'"))
                                {
                                  // Quotes are added only where missing, so 'abc becomes 'abc'
                                  // instead of ''abc'.
                                  literalString = "'" + literalString;
                                }
                                if (!literalString.endsWith("'"))
                                {
                                  literalString = literalString + "'";
                                }

                                //escape all single quotes
                                literalString = "'" + literalString.substring(1,literalString.length()-1).replace("'", "''") + "'";

                                // Worked case: Joe's shop trims to Joe's shop, gains both outer
                                // quotes to become 'Joe's shop', and its inner quote is doubled,
                                // giving 'Joe''s shop'.
                                ctf.setText(literalString);
                              }
                        }
                      }
                    }
                  }
                }
              }
  
              return super.stopCellEditing();
          }

          
      }
      
      /**
       * Acts on the row being edited, or otherwise on the selected row, and does nothing when
       * neither exists. Editing is stopped first so the editor doesn't write into a row that is
       * about to go.
       */
      private void removeKey(){
          int selectedRow = keyTable.getEditingRow();
          if(selectedRow == -1)
          {
            selectedRow = keyTable.getSelectedRow();
          }
          if(selectedRow == -1)
          {
            return;
          }
          if(keyTable.isEditing())keyTable.getCellEditor().stopCellEditing();
          computeRowReferences();
          // Member name, caption and description rows are never deleted; removing one only resets
          // its value to NONE. Alternate key rows are deleted outright, so removing all of them
          // leaves none, and addKey then inserts after the description row.
          if((selectedRow == lastAlternateKeyRow && selectedRow == 0) || selectedRow == memberNameRow || selectedRow == memberCaptionRow || selectedRow == memberDescriptionRow || selectedRow == determinesRow && selectedRow == memberCaptionRow + 1)
          {
            keyTableModel.setValueAt(NONE, selectedRow, 1);
          }
          else
          {
            // After a deletion the selection moves to the row that took the deleted row's place,
            // or to the new last row when the deleted row was last.
            keyTableModel.removeRow(selectedRow);   
            if(selectedRow < keyTable.getRowCount() && selectedRow > -1)
            {
              keyTable.addRowSelectionInterval(selectedRow, selectedRow);
            }
            else if (keyTable.getRowCount() > 0)
            {
              keyTable.addRowSelectionInterval(keyTable.getRowCount()-1, keyTable.getRowCount()-1);
            }
          }
          computeRowReferences();
      }
      
      /**
       * Inserts a NONE row directly after the last row of its kind. For example, with rows name 0,
       * caption 1, description 2 and alternate 3, a new alternate key goes to row 4. With no
       * alternate rows, lastAlternateKeyRow falls back to description row 2, so the new row goes
       * to 3.
       */
      private void addKey(KeyType type)
      {
          computeRowReferences();
          if(type == KeyType.ALTERNATE_KEY)
          {
            Object rowData[] = { HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL"), NONE };  
            keyTableModel.insertRow(++lastAlternateKeyRow, rowData);
          }
          if(type == KeyType.DETERMINES)
          {
            Object rowData[] = { HCSArb.getString("DIMENSION_LEVEL_DETERMINES_LABEL"), NONE };  
            // Determines rows are placed after the last determines row, which keeps them ahead of
            // the alternate keys that loadLevelData appends after them.
            keyTableModel.insertRow(++determinesRow, rowData);
          }
          
          computeRowReferences();
          removeButton.setEnabled(true);
      }
      
      /**
       * Rescans every row, because inserts and deletes shift indexes. Each field ends up holding
       * the last row whose label matches, and 0 when nothing matches.
       */
      private void computeRowReferences()
      {      
        memberNameRow = 0;
        memberCaptionRow = 0;
        memberDescriptionRow = 0;          
        lastAlternateKeyRow = 0;
        determinesRow = 0;
        for (int i = 0; i < keyTableModel.getRowCount(); i++)
        {
            String rowType = (String)keyTableModel.getValueAt(i, KEY_TYPE_COLUMN);               
            if (rowType.equals(HCSArb.getString("DIMENSION_LEVEL_ALTERNATE_KEY_LABEL")))
            {
              lastAlternateKeyRow = i;             
            }
            if(rowType.equals(MEMBER_NAME_LABEL))
            {
              memberNameRow = i;
            }
            if(rowType.equals(MEMBER_CAPTION_LABEL))
            {
              memberCaptionRow = i;
            }
            if(rowType.equals(MEMBER_DESC_LABEL))
            {
              memberDescriptionRow = i;
            }
            if(rowType.equals(HCSArb.getString("DIMENSION_LEVEL_DETERMINES_LABEL")))
            {
              determinesRow = i;
            }              
        }   
        
        // With no alternate key rows the insertion point becomes the description row, so addKey
        // puts a new alternate key just after it.
        if(lastAlternateKeyRow == 0)
        {
          lastAlternateKeyRow = memberDescriptionRow;
        }
         
      }
      
      
      

      /**
       * Builds the key table, its add and remove controls, the order-by container and the
       * checkbox, and registers the member name propagation listener. Runs once from the
       * constructor, before any level is bound.
       */
      private void layoutComponents()
      {
          setName(getClass().getName());
          getComponentFactory().setBasePath(new String[] {"levels"});
          
          keyTableModel = new DefaultTableModel();                                      
        
          keyTable = new JTable(keyTableModel)                                       
                     {             
              public boolean isCellEditable(int rowIndex, int columnIndex)         
              {
                  // The column index is converted to a model index so the read-only rule still
                  // applies if the user reorders columns.
                  int realColumnIndex = getColumnModel().getColumn(columnIndex).getModelIndex();
                  if(realColumnIndex == KEY_TYPE_COLUMN)
                  {
                    return false;
                  }
                  else
                  {
                    return true;
                  }
              }
               
              public TableCellEditor getCellEditor(int row, int column)
                  {   
                  int modelColumn = convertColumnIndexToModel( column );   
                  if ( modelColumn == KEY_COLUMN)
                  {         
                    // The editor is chosen per row: alternate key rows get the plain-attribute
                    // editor and every other value row gets the TO_CHAR-aware one. Both are built
                    // in loadLevelData, so this must run after a load.
                    String rowType = (String)keyTable.getValueAt(row, KEY_TYPE_COLUMN);
                    if(rowType.equals(ALTERNATE_KEY_LABEL))
                    {
                      return languageCellEditor2;     
                    }
                    else
                    {
                      return languageCellEditor1;  
                    }
                  }   
                  else
                  {         
                      return super.getCellEditor(row, column);                  
                  }   
                } 
                                                                                  
          };
             
          // Setting the identifiers gives the model its two columns, which matches KEY_TYPE_COLUMN
          // 0 and KEY_COLUMN 1.
          keyTableModel.setColumnIdentifiers(     
              new String[] {        
                  HCSArb.getString("DIMENSION_LEVEL_KEY_TYPE_COLUMN_LABEL"),       
                  HCSArb.getString("DIMENSION_LEVEL_KEY_LABEL")          
              });
             
          ControlBar controlBar = new ControlBar();   
          
          JPopupMenu addKeyPopup = new JPopupMenu();         
          
          List<JMenuItem> addButtonItems = new ArrayList();
                         
          JMenuItem addAlternateKey = new JMenuItem(HCSArb.getString("DIMENSION_LEVEL_ADD_ALTERNATE_KEY_LABEL"));
          addKeyPopup.add(addAlternateKey);
          
          addAlternateKey.addActionListener     
          (                                                                
              new ActionListener()         
              {                                
                  public void actionPerformed(ActionEvent actionEvent)                                
                  {
                      addKey(KeyType.ALTERNATE_KEY);                                                              
                  }                                                                
              }                                                                
          );
          
          addButtonItems.add(addAlternateKey);
          
          // Read here during construction, so the determines menu item appears only if the flag is
          // already true at that point.
          if(enableDetermines)
          {
            JMenuItem addDetermineKey = new JMenuItem(HCSArb.getString("DIMENSION_LEVEL_ADD_DETERMINES_LABEL"));
            addKeyPopup.add(addDetermineKey);
            
            addDetermineKey.addActionListener     
            (                                                                
                new ActionListener()         
                {                                
                    public void actionPerformed(ActionEvent actionEvent)                                
                    {
                        addKey(KeyType.DETERMINES);                                                              
                    }                                                                
                }                                                                
            );
            
            addButtonItems.add(addDetermineKey);
          }
          
          // Both add actions are offered through a single button holding the collected menu items.
          JToggleButton addBtn = ButtonMenu.createButtonMenu(null, OracleIcons.getIcon("add.png"), addButtonItems);      
          addBtn.setToolTipText(HCSArb.getString("DIMENSION_LEVEL_ADD_BUTTON_TOOLTIP"));          
          
          controlBar.add(addBtn);

          removeButton = new JButton(OracleIcons.getIcon("delete.png"));   
          removeButton.setToolTipText(HCSArb.getString("DIMENSION_LEVEL_REMOVE_BUTTON_TOOLTIP"));     
          controlBar.add(Box.createRigidArea(new Dimension(5,16)));
          controlBar.add(removeButton);   
          removeButton.setEnabled(true);
          removeButton.addActionListener     
          (                                                                
              new ActionListener()         
              {                                
                  public void actionPerformed(ActionEvent actionEvent)                                
                  {
                      removeKey();                                                                
                  }                                                                
              }                                                                
          );  
          
          ComponentWithTitlebar keyTableDecoratedPane = new ComponentWithTitlebar();                
          keyTableDecoratedPane.setLabel(new JLabel(HCSArb.getString("DIMENSION_LEVEL_KEY_TABLE_LABEL"))); 
          keyTableDecoratedPane.setControlBar(controlBar);                  
          JScrollPane keyScrollPane = new JScrollPane(keyTable);     
          keyScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);    
          keyScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);   

          keyTableDecoratedPane.setComponent(keyScrollPane); 

          setLayout(new GridBagLayout());
 
          int row = 0;        
          
          // ++row places the key table at grid row 1 with weighty 1.0, so it takes the spare
          // height; the order-by stack and the checkbox sit below it with weighty 0.
          add(keyTableDecoratedPane, new GridBagConstraints(0, ++row, 3, 1, 1.0, 1.0,
                  GridBagConstraints.WEST, GridBagConstraints.BOTH,
                  new Insets(5, 5, 0, 12), 0, 0)); 
          
          row += 1;
          orderByPanel = new JPanel();
          orderByPanel.setLayout(new BoxLayout(orderByPanel, BoxLayout.Y_AXIS));
          add(orderByPanel, new GridBagConstraints(0, row, 3, 1, 1.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(2, 2, 2, 2), 0, 0));
          
          row += 1;
          skipNullValuesCheckBox = new JCheckBox(HCSArb.getString("DIMENSION_LEVEL_SKIP_NULL_VALUES"));   
          add(skipNullValuesCheckBox, new GridBagConstraints(0, row, 3, 1, 0, 0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
              new Insets(0, 5, 0, 12), 0, 0));
          
          // Reacts only to single-cell updates in the value column. Row inserts from loadLevelData
          // and addKey fire all-column events, so loading a level never triggers propagation.
          keyTableModel.addTableModelListener(
              new TableModelListener() { 
                  public void tableChanged (TableModelEvent tme){
                   if(tme.getColumn() == KEY_COLUMN)
                   {
                    int selectedRow = tme.getFirstRow();
                    if(selectedRow == tme.getLastRow())
                    {
                      String rowType = (String)keyTableModel.getValueAt (selectedRow, KEY_TYPE_COLUMN); 
                      String rowValue = (String)keyTableModel.getValueAt (selectedRow, KEY_COLUMN);                   
                      DimensionLevel childObject = (DimensionLevel)getChildObject();                    
                      
                      if(rowType.equals(MEMBER_NAME_LABEL))
                      {                      
                        // On the first member name edit of a level whose cache entry is true, the
                        // value is copied into the caption and description rows and the entry is
                        // set to false, so later edits leave those rows alone. The copies fire
                        // events for caption and description rows, which don't match the member
                        // name check, so there is no recursion. The scan stops before the last
                        // row.
                        if(propagateLevelMemberNameCache.containsKey(childObject.getName()) && propagateLevelMemberNameCache.get(childObject.getName()))
                        {                      
                          int i=0; 
                          while(i<keyTableModel.getRowCount()-1)
                          { 
                            String tempRowType = (String)keyTableModel.getValueAt (i, KEY_TYPE_COLUMN);
                            if(tempRowType.equals(MEMBER_CAPTION_LABEL))
                            {                              
                                keyTableModel.setValueAt(rowValue, i, KEY_COLUMN);
                              
                            }              
                            if(tempRowType.equals(MEMBER_DESC_LABEL))
                            {                              
                              keyTableModel.setValueAt(rowValue, i, KEY_COLUMN); 
                            }              
                         i++;
                          }
                          propagateLevelMemberNameCache.put(childObject.getName(), false);
                        }
                      }                     
                    }
                        
                   }
                  }
                }
              );        
 
      }
      
      protected boolean shouldValidateOnExit() {
        return true;
      }
    
      /**
       * Builds a map from source column name to whether the column is a string type. Member name,
       * caption or description values that, once double quotes are stripped, exactly name a
       * non-string column are rejected. Expressions such as TO_CHAR("SALES_ID"), unknown names and
       * NONE get no map entry and pass.
       */
      protected void validateObject() throws TraversalException {
          
          Map<String, Boolean> columnMap = new HashMap<String, Boolean>();
          List<ColumnIdentifier> columnList = ((DimensionLevel)getChildObject()).getDimension().getSourceColumns();
          for (ColumnIdentifier columnIdentifier: columnList){
              Column column = columnIdentifier.getColumn();
              if (column.isString()){
                  columnMap.put(column.getName(), Boolean.TRUE);
              } else {
                  columnMap.put(column.getName(), Boolean.FALSE);
              }
          }
          
          for(int i =0;i<keyTableModel.getRowCount();i++)
          { 
            String rowType = (String)keyTableModel.getValueAt(i, KEY_TYPE_COLUMN);
            String rowValue = UIStringUtils.stripDoubleQuotes((String)keyTableModel.getValueAt(i, KEY_COLUMN));                              
            if (rowValue != null && 
                    (rowType.equals(HCSArb.getString("DIMENSION_LEVEL_MEMBER_NAME_LABEL")) || 
                     rowType.equals(HCSArb.getString("DIMENSION_LEVEL_MEMBER_CAPTION_LABEL")) || 
                     rowType.equals(HCSArb.getString("DIMENSION_LEVEL_MEMBER_DESC_LABEL")))){
                  Boolean isString = columnMap.get(rowValue);
                  if (isString != null && !isString){
                      String message = HCSArb.format("DIMENSION_LEVEL_PROPERTY_VALIDATION_ERROR_MSG",rowValue);
                      String title = HCSArb.getString("DIMENSION_LEVEL_PROPERTY_VALIDATION_ERROR_TITLE");
                      throw new TraversalException(message, title);
                  }
              }
          }          
            
      }
      
      /**
       * Returns copies with the same name, data type and external name. An attribute whose map
       * expression exactly names a non-string source column gets the TO_CHAR form as its external
       * name instead, e.g. TO_CHAR("SALES_ID"). The input attributes are left unchanged.
       */
      private List<DimensionAttribute> encloseAttributes(List<DimensionAttribute> attributes){
          Map<String, Boolean> columnMap = new HashMap<String, Boolean>();
          List<ColumnIdentifier> columnList = ((DimensionLevel)getChildObject()).getDimension().getSourceColumns();
          for (ColumnIdentifier columnIdentifier: columnList){
              Column column = columnIdentifier.getColumn();
              if (column.isString()){
                  columnMap.put(column.getName(), Boolean.TRUE);
              } else {
                  columnMap.put(column.getName(), Boolean.FALSE);
              }
          }

          List<DimensionAttribute> newAttributeList = new ArrayList<DimensionAttribute>();
          for (DimensionAttribute attribute : attributes){
              DimensionAttribute newAttribute = new DimensionAttribute();
              newAttribute.setName(attribute.getName());
              newAttribute.setDataType(attribute.getDataType());
              newAttribute.setExternalName(attribute.getExternalName());
              Boolean isString = columnMap.get(attribute.getMapExpression());
              if (isString != null && !isString){
                  newAttribute.setExternalName(String.format(TO_CHAR, newAttribute.getName()));
              }
              newAttributeList.add(newAttribute);
          }
          return newAttributeList;
      } 
      
      
      /**
       * One row of the order-by editor: attribute, direction, nulls position and aggregation, plus
       * an add or remove button chosen by setAsFirst.
       */
      class OrderByPanel extends JPanel
      {
        private JComboBox           aggregationCombo;
        private JComboBox           attributeCombo;
        private JComboBox           nullsPositionCombo;
        private JComboBox           criteriaCombo;
        private JButton             addButton;
        private JButton             removeButton;
        
        public OrderByPanel(OrderByClause orderByClause)
        {
          super(new GridBagLayout());
          layoutComponents();
          init (orderByClause);
        }
        
        
        /**
         * Both buttons get a fixed small size; remove starts hidden and add visible until
         * reloadOrderBy calls setAsFirst.
         */
        private void layoutComponents()
        {
          add(new JLabel(ORDER_BY_LABEL), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          attributeCombo = new JComboBox();
          attributeCombo.setName("orderByAttributes");
          add(attributeCombo, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          criteriaCombo = new JComboBox(ORDER_BY_CRITERIA);
          add(criteriaCombo, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          add(new JLabel(NULL_VALUES_LABEL), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          nullsPositionCombo = new JComboBox(NULL_POSITIONS_VALUE_TRANSLATIONS);
          add(nullsPositionCombo, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          add(new JLabel(USING_LABEL), new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          aggregationCombo = new JComboBox(ORDER_BY_AGGREGATION);
          aggregationCombo.setName("aggregationCombo");
          add(aggregationCombo, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          
          addButton = new JButton(OracleIcons.getIcon("add.png"));
          addButton.setToolTipText(HCSArb.getString("DIMENSION_LEVEL_ORDER_BY_ADD_BUTTON_TOOLTIP"));
          addButton.setVisible(true);
          addButton.setPreferredSize(new Dimension(22, 20));
          
          removeButton = new JButton(OracleIcons.getIcon("delete.png"));
          removeButton.setToolTipText(HCSArb.getString("DIMENSION_LEVEL_ORDER_BY_REMOVE_BUTTON_TOOLTIP"));
          removeButton.setVisible(false);
          removeButton.setPreferredSize(new Dimension(22, 20));
          
          add(addButton, new GridBagConstraints(7, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
          add(removeButton, new GridBagConstraints(8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        }
        
        
        /**
         * Fills the combos from a clause and wires the add and remove buttons. A clause with a
         * null key is treated as new: its key defaults to the first level key and every combo goes
         * to index 0, which is MIN, ASC and FIRST.
         */
        private void init(OrderByClause orderByClause)
        {
          DimensionLevel theLevel = (DimensionLevel)getChildObject();

          List<DimensionAttribute> attributeList = Arrays.asList(theLevel.getDimension().getAttributes());
          
          String orderByKey = orderByClause.getOrderByKey();
          
          //  If the orderByKey is null, then a new clause has been created that has
          //  not had any default values set up.  Thus, we default to the first
          //  level key rather than leaving the order by key blank.
          if (orderByKey == null)
          {
            //  There can be multiple keys in the following format (K1,K2), so 
            //  we need to establish the first match and remove the bracketing...
            String keyStr = theLevel.getLevelKey();
            // Only a list with a comma is split: "(K1,K2)" loses its brackets to give "K1,K2",
            // then splits and yields "K1". A single key without a comma is kept as-is.
            if ( (keyStr != null) && keyStr.contains(",") )
            {
              keyStr = keyStr.replaceAll("[()]", "");
              String[] keys = keyStr.split(",");
              if ( keys != null & keys.length > 0 )
              {
                keyStr = keys[0];
              }
            }
            
            orderByKey = keyStr;  
            
            aggregationCombo.setSelectedIndex(0);
            criteriaCombo.setSelectedIndex(0);
            nullsPositionCombo.setSelectedIndex(0);
            
          }
          else
          {
            aggregationCombo.setSelectedItem(orderByClause.getAggregation());
            criteriaCombo.setSelectedItem(orderByClause.getCriteria());
            // Stored values are selected by text; the nulls position goes through
            // indexOfNullsPositionValue because the combo shows translated text.
            nullsPositionCombo.setSelectedIndex(indexOfNullsPositionValue(orderByClause.getNullsPosition()));
          }
          
          List<String> attributeNames = new ArrayList<String>();
          for ( DimensionAttribute da : attributeList)
          {
            attributeNames.add(da.getName());
          }
          
          // The new model selects the first name, so a key that matches no attribute name leaves
          // that first attribute selected.
          attributeCombo.setModel(new DefaultComboBoxModel(attributeNames.toArray()));
          attributeCombo.setSelectedItem(orderByKey);
          
          addButton.addActionListener     
          (                                                                
              new ActionListener()         
              {                                
                  public void actionPerformed(ActionEvent actionEvent)                                
                  {
                    // The new blank row is added both to clausePanels, which commit reads, and to
                    // the visible container; reloadOrderBy then fixes its buttons.
                    OrderByPanel orderByClause = new OrderByPanel(new OrderByClause());
                    clausePanels.add(orderByClause);
                    orderByPanel.add(orderByClause);
                    reloadOrderBy();
                  }
              }                                                                
          );
          
          removeButton.addActionListener     
          (                                                                
              new ActionListener()         
              {                                
                  public void actionPerformed(ActionEvent actionEvent)                                
                  {
                    // The row is dropped from clausePanels, so commit skips it, and hidden. It
                    // stays in the container until the next loadLevelData clears it.
                    clausePanels.remove(OrderByPanel.this);
                    OrderByPanel.this.setVisible(false);
                    reloadOrderBy();
                  }
              }                                                                
          );
        }

        
        public String getAttribute()
        {
          // Returns null when the dimension has no attributes, which commit treats as a row with
          // no clause.
          return (String)attributeCombo.getSelectedItem();
        }
        
        
        public String getCriteria()
        {
          return (String)criteriaCombo.getSelectedItem();
        }
        
        
        public String getOrderByNulls()
        {
          // Returns the stored literal at the selected index, not the translated text shown in the
          // combo.
          return NULL_POSITIONS_VALUES[nullsPositionCombo.getSelectedIndex()];
        }

        
        public String getAggregation()
        {
          return (String)aggregationCombo.getSelectedItem();
        }
        
        
        public void setAsFirst(boolean isFirst)
        {
          addButton.setVisible(isFirst);
          removeButton.setVisible(!isFirst);
        }
      }
}
