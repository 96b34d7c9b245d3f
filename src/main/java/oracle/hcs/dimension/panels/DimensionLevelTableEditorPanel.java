/*
 * Edits the levels of an attribute dimension in a table, with the selected level's detail panel
 * beside it in a split pane. The table has columns for name, mapping expression (the level key
 * attributes, with completion), level type (time dimensions only), caption and description. The
 * caption and description indexes shift when the dimension is a time dimension. Each cell edit
 * goes through setRowPropertyValue, which converts external names to internal ones through prov
 * before writing them to the DimensionLevel. A listener on the dimension rebuilds the columns when
 * its dimensionType changes, and the name editor validates names and pre-fills a mapping attribute
 * while a new name is typed.
 */
package oracle.hcs.dimension.panels;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.hcs.HCSArb;
import oracle.hcs.db.panels.BaseChildTableEditorPanel;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.util.CompletionCellEditor;
import oracle.hcs.util.CompletionProviderWithFilter;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.table.GenericTable;

public class DimensionLevelTableEditorPanel<C extends DimensionLevel,P extends AttributeDimension> extends BaseChildTableEditorPanel<C,P> {
    /**
     * Created in setupColumns over the attribute list; initialisePanel later refreshes the same
     * instance with setStrings when the dimension's attributes change.
     */
    private CompletionAttributeMatchProvider attributeCompletionProvider;
    /**
     * The dimension's attributes, with external names set. It feeds the completion provider and
     * the name-based mapping suggestion.
     */
    private List<DimensionAttribute> attributes;
    private DimensionLevelTableEditorPanel<C,P>.MyCellEditor myCellEditor;
    /**
     * Levels mapped to true are "dirty" and no longer get an auto-filled mapping expression while
     * their name is typed. Existing levels are added in initialisePanel, and edited ones through
     * markAsDirty.
     */
    private Map<Object,Boolean> levels = new HashMap();
    /**
     * Both LEVEL_TYPE_COLUMN and CAPTION_COLUMN start at 2. The level type column exists only for
     * time dimensions, and initialiseTableComponents then moves caption and description one index
     * to the right.
     */
    private int LEVEL_NAME_COLUMN = 0;
    private int MAP_EXPRESSION_COLUMN = 1;
    private int LEVEL_TYPE_COLUMN = 2;
    private int CAPTION_COLUMN = 2;
    private int DESCRIPTION_COLUMN = 3;
    /**
     * Set in createChildPanel. It is used to call loadLevelData the first time a level gets a key.
     */
    private DimensionLevelObjectEditorPanel childPanel;
    /**
     * The choices offered by the level type combo box, installed only for time dimensions.
     */
    String[] TIME_LEVEL_TYPES = {"SECONDS","MINUTES","HOURS", "DAYS", "WEEKS", "MONTHS","QUARTERS", "HALF_YEARS", "YEARS"};

    /**
     * Asks for 15 visible rows, after init has registered the display name.
     */
    public DimensionLevelTableEditorPanel() {
        super("DimensionLevelTablePanel");
        init();
        getWrapperTable().setPreferredVisibleRowCount(15);
    }

    public DimensionLevelTableEditorPanel(String string) {
        super(string);
        init();
        getWrapperTable().setPreferredVisibleRowCount(15);
    }

    @Override
    protected boolean useSplitter() {
        return true;
    }

    @Override
    protected JComponent createSplitPane(Component leftComponent, Component rightComponent) {
        // 1 and 0 are JSplitPane.HORIZONTAL_SPLIT and VERTICAL_SPLIT. The divider starts 165
        // pixels from the left or top.
        JSplitPane pane = new JSplitPane(isHorizontalSplit() ? 1 : 0, leftComponent, rightComponent);
        pane.setBorder(new EmptyBorder(0, 0, 0, 0));
        pane.setDividerLocation(165);
        return pane;
    }

    public void init() {
        // Registers the label for the "levels" property, which is the same name getChildProperty
        // returns.
        PropertyDisplayRegistry.getInstance().registerDisplayName("levels", HCSArb.getString("DIMENSION_LEVELS") );
    }

    /**
     * Keeps the dimensionType listener from being added again on later initialisePanel calls.
     */
    private boolean initialized;
    @Override
    protected void initialisePanel()
    {
        super.initialisePanel();
        // Reads attributes, which only setupColumns assigns before this point, so
        // initialiseComponents must have run first. The list is rebuilt only when some current
        // attribute is missing from the cached list.
        List oldAttributes = Arrays.asList(((AttributeDimension)getUpdatedObject()).getAttributes());
        boolean f = attributes.containsAll(oldAttributes);
        // Refresh the attribute list after the superclass init so the completion provider sees the current model
        if (!f) {
            attributes = Arrays.asList(((AttributeDimension)getUpdatedObject()).getAttributes());
            for (DimensionAttribute attribute : attributes){
                // External names are stored so that completion and name suggestions compare values
                // in their displayed form.
                attribute.setExternalName(prov.getExternalName(attribute.getName()));
            }
            attributeCompletionProvider.setStrings(attributes);
        }
        if (!this.initialized) {
            this.initialized = true;
            ((AttributeDimension)getUpdatedObject()).addObjectListener(new DBObjectListener() {

                // Only a dimensionType change rebuilds the table, because switching between time
                // and non-time changes the column set. The check skips the rebuild while no table
                // model exists yet.
                public void objectUpdated(DBObjectChange objectChange) {
                    for (String propertyName : (Set<String>)objectChange.getPropertiesChanged().keySet()) {
                       if ( propertyName.equals("dimensionType") ) {
                            if (getWrapperTableModel() != null) {
                               resetTable();                               
                            }
                       }

                        }
                }
            });
        }
        // Marks every existing level as dirty so that typing its name never overwrites its
        // mapping. Levels created later by newChild are absent from the map until their mapping
        // cell is edited.
        for (DimensionLevel level : ((AttributeDimension)getUpdatedObject()).getLevels()) {
            levels.put(level,new Boolean(true));
        }
    }

   
    /**
     * Removes every column, going from the last to the first so the remaining indexes stay valid.
     * It then re-adds them with the current layout, reinstalls the editors and selects the first
     * row if there is one.
     */
    private void resetTable() {
        GenericTable nodeTable = getWrapperTable();
        TableColumnModel columnModel = nodeTable.getColumnModel();
        for (int i= columnModel.getColumnCount() - 1; i >= 0; i--) {
            columnModel.removeColumn(columnModel.getColumn(i));
        }
        this.initialiseTableComponents();
        setupColumns();
        if ( nodeTable.getRowCount() > 0 )
        {
            nodeTable.setSelectedRowInModel(0);
        }        
    }


    @Override
    protected void initialiseComponents() {
        // setupColumns runs last because it fetches columns by index from the table's column
        // model, which must already hold them.
        this.initImpl(getProvider());
        super.initialiseComponents();
        setupColumns();
    }

    /**
     * Installs one MyCellEditor for the name, caption and description columns, a completion editor
     * for the mapping column, and a combo box for the level type on time dimensions.
     */
    private void setupColumns() {

        GenericTable table = getWrapperTable();
        myCellEditor = new MyCellEditor();
        TableColumnModel columnModel = table.getColumnModel();
        TableColumn levelNameColumn = columnModel.getColumn(LEVEL_NAME_COLUMN);
        
        levelNameColumn.setCellEditor(myCellEditor);
        TableColumn descColumn = columnModel.getColumn(DESCRIPTION_COLUMN);
        descColumn.setCellEditor(myCellEditor);
        TableColumn shortDescColumn = columnModel.getColumn(CAPTION_COLUMN);
        shortDescColumn.setCellEditor(myCellEditor);
        
        // Rebuilds the attribute list each time the columns are set up, including after
        // resetTable.
        attributes = Arrays.asList(((AttributeDimension)getUpdatedObject()).getAttributes());
        for (DimensionAttribute attribute : attributes){
            attribute.setExternalName(prov.getExternalName(attribute.getName()));
        }
        
        TableColumn mapColumn = columnModel.getColumn(MAP_EXPRESSION_COLUMN);
        
        CompletionTextField cc = new CompletionTextField();
        
        // The provider shows its matches in the text field's insight list and draws them from
        // attributes.
        attributeCompletionProvider = new CompletionAttributeMatchProvider((JComponent)cc.getPopupHandler().getInsightList(),attributes);
        cc.getPopupHandler().registerInsightProvider( attributeCompletionProvider );
        mapColumn.setCellRenderer(new AttrMapExpressionCellRenderer());
        mapColumn.setCellEditor(new MyCompletionCellEditor( cc, attributeCompletionProvider, getWrapperTableModel()));
        
        // Matches initialiseTableComponents, which adds the level type column only for time
        // dimensions.
        if ( ((AttributeDimension)getUpdatedObject()).isTime() ) {
            TableColumn typeColumn = columnModel.getColumn(LEVEL_TYPE_COLUMN);
            typeColumn.setCellEditor(new MyComboBoxEditor(TIME_LEVEL_TYPES));            
        }
    }

    @Override
    protected void initialiseTableComponents() {
        // Time layout: 0 name, 1 mapping, 2 type, 3 caption, 4 description. Otherwise caption is 2
        // and description is 3. These indexes must be set before the addColumn calls below and
        // before setupColumns reads them.
        if ( ((AttributeDimension)getUpdatedObject()).isTime() ) {
            CAPTION_COLUMN = 3;
            DESCRIPTION_COLUMN = 4;
        } else {
            CAPTION_COLUMN = 2;
            DESCRIPTION_COLUMN = 3;
        }
        // Each column logic writes back through setRowPropertyValue, which maps the column index
        // to a property.
        NonPropertyColumnLogic levelNameLogic = new NonPropertyColumnLogic(this) {
            public void setValueAt(Object object, int row, int column) {
                setRowPropertyValue(object, row, column);
            }

            public Object getCellValue(C level) {
                // Shows the stored internal name in its external form.
                return (prov.getExternalName(level.getName()));            }

            public boolean isCellEditable(C o) {
                return (true);
            } 


        };

        NonPropertyColumnLogic descLogic = new NonPropertyColumnLogic(this) {
            public void setValueAt(Object object, int row, int column) {
                setRowPropertyValue(object, row, column);
            }

            public Object getCellValue(C level) {
                return level.getDescription();
            }

            public boolean isCellEditable(C o) {
                return (true);
            }
        };

        NonPropertyColumnLogic shortDescLogic = new NonPropertyColumnLogic(this) {
            public void setValueAt(Object object, int row, int column) {
                setRowPropertyValue(object, row, column);
            }

            public Object getCellValue(C level) {
                return level.getCaption();
            }

            public boolean isCellEditable(C o) {
                return (true);
            }
        };

        // Uses index 0 directly, which equals LEVEL_NAME_COLUMN.
        addColumn(0, HCSArb.get("NAMESPACE_CONFLICT_PANEL_NAME_LABEL"), String.class, levelNameLogic);
        NonPropertyColumnLogic mappingExpressionLogic = new NonPropertyColumnLogic(this) {
            public void setValueAt(Object object, int row, int column) {
                setRowPropertyValue(object, row, column);
            }

            public Object getCellValue(C level) {

                // The level key is a comma-separated list of internal names, and each part is
                // converted on its own. For example, key "A,B" shows as getExternalName("A") + ","
                // + getExternalName("B"). A null or empty key is returned unchanged.
                String internalName = level.getLevelKey();
                if (internalName != null && !internalName.isEmpty()) {
                    String[] internalNames = internalName.split(",");
                    if (internalNames.length == 1) {
                        return prov.getExternalName(internalName);
                    } else {
                        StringBuffer externalNames = new StringBuffer();
                        for (int index = 0; index < internalNames.length; index++) {
                            externalNames.append(prov.getExternalName(internalNames[index]));
                            if (index < internalNames.length - 1)
                                externalNames.append(",");
                        }
                        return externalNames.toString();
                    }
                } else
                    return internalName;
            }

            
            public boolean isCellEditable(C o) {
                return (true);
            }
        };
        
        NonPropertyColumnLogic levelTypeLogic = new NonPropertyColumnLogic(this) {
            public void setValueAt(Object object, int row, int column) {
                setRowPropertyValue(object, row, column);
            }

            public Object getCellValue(C level) {
                // The stored level type is shown through getExternalName, the same conversion used
                // for names.
                String levelTypeName = level.getLevelType();
                return prov.getExternalName(levelTypeName);
            }

            public boolean isCellEditable(C o) {
                return (true);
            }
        };
        // Columns are added in index order: mapping, then type (time only), then caption and
        // description at the indexes computed above.
        addColumn(MAP_EXPRESSION_COLUMN, HCSArb.get("HIERARCHY_DIMENSION_LEVELS_PANEL_MAPPING_EXPRESSION"), String.class, mappingExpressionLogic);
        if ( ((AttributeDimension)getUpdatedObject()).isTime() ) {
            addColumn(LEVEL_TYPE_COLUMN, HCSArb.get("HIERARCHY_DIMENSION_LEVELS_PANEL_LEVEL_TYPE"), String.class, levelTypeLogic);
        }
        addColumn(CAPTION_COLUMN, HCSArb.get("DESCRIPTION_PANEL_SHORT_LABEL"), String.class, shortDescLogic);
        addColumn(DESCRIPTION_COLUMN, HCSArb.get("DESCRIPTION_PANEL_DESCRIPTION"), String.class, descLogic);  
                
        final GenericTable table = getWrapperTable();
        // After a resize, scrolls so that the first cell of the selected row stays in view.
        table.addComponentListener(new ComponentAdapter() {
            @Override public void componentResized(ComponentEvent componentEvent) {
                final Rectangle cellRect = table.getCellRect(table.getSelectedRow(),0,true);
                table.scrollRectToVisible(cellRect);
            }            
        });
    }
        
    @Override
    protected void setRowPropertyValue(Object object, int row, int column) {
        // The row object is picked first, and then the column mapping, because the time and
        // standard layouts use different indexes for the same property.
        DimensionLevel rowObject = (DimensionLevel)getWrapperTableModel().getRow(row).getRowObject();

        if ( ((AttributeDimension)getUpdatedObject()).isTime() ) {
            setPropertyValueTime(object, row, column, rowObject);
        } else {
            setPropertyValueStandard(object, row, column, rowObject);
        }

    }

    /**
     * Standard layout: 0 name, 1 level key, 2 caption, 3 description. Any other index is ignored.
     */
    private void setPropertyValueStandard(Object object, int row, int column, DimensionLevel rowObject) {
        switch (column) {
        case 2:
            rowObject.setCaption((String)object);

            break;

        case 3:
            rowObject.setDescription((String)object);

            break;
        case 0:
            String newName = (String)object;
            // The name is stored in internal form. When stopCellEditing has set upcaseNameFlag for
            // an unquoted name, the row is rewritten once in upper case and the flag is cleared.
            rowObject.setName(prov.getInternalName(newName));
            if (upcaseNameFlag) {
                updateNameToUppercase(newName.toUpperCase(), row, 0 );
                upcaseNameFlag = false;
            }
            break;

        case 1:
            // Splits the cell text into external names with UIStringUtils and converts each one,
            // in order, into one internal level key.
            String levelKeyColValue = (String)object;
            boolean initLevelKeyValuesAccess = false;
            // Remembers whether the level had no key before, so loadLevelData runs only when a key
            // is first assigned.
            if (rowObject.getLevelKey() == null)
                initLevelKeyValuesAccess = true;
            List<String> external = UIStringUtils.getExternalNames(levelKeyColValue);
            String[] internal = new String[external.size()];
            int index = 0;
            for (String element : external) {
                internal[index] = prov.getInternalName(element);
                index++;
            }
            rowObject.setLevelKeys(internal);
            if (initLevelKeyValuesAccess) {
                childPanel.loadLevelData();
            }

            break;

        


        default:
            break;
        }
    }

    /**
     * Time layout: 0 name, 1 level key, 2 level type, 3 caption, 4 description.
     */
    private void setPropertyValueTime(Object object, int row, int column, DimensionLevel rowObject) {
        switch (column) {
        case 3:
            rowObject.setCaption((String)object);

            break;

        case 4:
            rowObject.setDescription((String)object);

            break;
        case 0:
            String newName = (String)object;
            rowObject.setName(prov.getInternalName(newName));
            if (upcaseNameFlag) {
                updateNameToUppercase(newName.toUpperCase(), row, 0 );
                upcaseNameFlag = false;
            }
            break;

        case 1:
            String levelKeyColValue = (String)object;
            boolean initLevelKeyValuesAccess = false;
            if (rowObject.getLevelKey() == null)
                initLevelKeyValuesAccess = true;
            List<String> external = UIStringUtils.getExternalNames(levelKeyColValue);
            String[] internal = new String[external.size()];
            int index = 0;
            for (String element : external) {
                internal[index] = prov.getInternalName(element);
                index++;
            }
            rowObject.setLevelKeys(internal);
            if (initLevelKeyValuesAccess) {
                childPanel.loadLevelData();
            }

            break;
            
        case 2:
            // The selected type is stored as given, with no getInternalName conversion, although
            // getCellValue shows it through getExternalName.
            String levelTypeName = (String)object;
            rowObject.setLevelType(levelTypeName);
            
        default:
            break;           
        }        
    }

    @Override
    protected int getNameColumnIndex() {
        return LEVEL_NAME_COLUMN;
    }

    /**
     * Returns the current index, which depends on whether the dimension is a time dimension.
     */
    @Override
    protected int getCaptionColumnIndex() {
        return CAPTION_COLUMN;
    }

    @Override
    protected int getDescriptionColumnIndex() {
        return DESCRIPTION_COLUMN;
    }

    @Override
    protected boolean preserveListOrder() {
        return true;
    } // preserveListOrder()


    @Override
    public String getChildProperty() {
        return "levels";
    }

    @Override
    public Class getChildClass() {
        return DimensionLevel.class;
    }

    @Override
    protected ChildObjectEditorPanel createChildPanel() {
        // Keeps a reference so that setting a first level key can call loadLevelData.
        childPanel = new DimensionLevelObjectEditorPanel<>();
        return childPanel;
    }

    @Override    
    public C newChild() {
        // Marks the child as new, gives it a VARCHAR2(60) data type, records its generated name as
        // the original level name, generates descriptions, disables skipping null values and adds
        // it to the dimension.
        C child = (C)super.newChild();
        child.setNewObject();
        child.setDataType("VARCHAR2(60)");
        child.setOriginalLevelName(child.getName());
        child.generateDescriptions();
        child.setLevelSkipNullValues(false);
        ((AttributeDimension)getUpdatedObject()).addLevel(child);
        return child;

    }

    /**
     * Removes the level from the dimension, then sets the level list back on it, and always
     * returns true so the row deletion goes ahead.
     */
    protected boolean confirmRowCanBeDeleted(int row) {
        DimensionLevel rowObject = (DimensionLevel)getWrapperTableModel().getRow(row).getRowObject();
        AttributeDimension dimension = (AttributeDimension)getUpdatedObject();
        dimension.removeLevel(rowObject);
        dimension.setLevels(dimension.getLevels());
        return true;
    }
            
    /**
     * Shared by the name, caption and description columns. Its document listener acts only on the
     * name column, and stopCellEditing validates only the name column.
     */
    class MyCellEditor extends MyBaseCellEditor {
        public MyCellEditor() {
            super();
            cellTextField.getDocument().addDocumentListener(new DocumentListener() {
                // While a new level name is typed, pre-fill the mapping expression with a matching
                // attribute, preferring the shortest one ending in _ID
                private void setSelection() {
                    // Acts only while the name column of a level not marked dirty is edited, when
                    // the typed text differs from the stored name and is longer than 2 characters.
                    // For example, typing "PROD" with attributes PRODUCT_ID, PROD_NAME and
                    // PROD_CAT_ID matches all three by prefix, ignoring case. Of the two ending in
                    // _ID, PRODUCT_ID (10 characters) beats PROD_CAT_ID (11). If none ended in
                    // _ID, the first match in attribute order would be used.
                    if (column == getNameColumnIndex() && !this.isLevelDirty()) {
                        String tableLevelName = (String)getWrapperTableModel().getValueAt(row,0);
                        String currentLevelName = cellTextField.getText();
                        if (!tableLevelName.equals(currentLevelName) && currentLevelName.length() > 2 ) {
                            List<String> suggestedMeasures = new ArrayList();
                            for (DimensionAttribute attribute : attributes) {
                                String attrName = attribute.getExternalName();
                                if (attrName.toUpperCase().startsWith(currentLevelName.toUpperCase()))
                                    suggestedMeasures.add(attribute.getExternalName());
                            }
                            String attr = null;
                            if (suggestedMeasures.size() > 0) {
                                for (String candidate : suggestedMeasures) {
                                    if (candidate.toUpperCase().endsWith("_ID")) {
                                        if (attr == null) {
                                            attr = candidate;
                                        } else if (candidate.length() < attr.length()) {
                                            attr = candidate;
                                        } 
                                    }
                                }
                                if (attr == null)
                                    attr = suggestedMeasures.get(0);
                            }
                            if (attr != null)
                                getWrapperTableModel().setValueAt(attr, row, MAP_EXPRESSION_COLUMN);
                        }
                    }
                }

                // A level missing from the levels map counts as not dirty, so a new level keeps
                // getting suggestions until markAsDirty runs.
                private boolean isLevelDirty() {
                    Boolean result = levels.get(abstractChildObjectWithDesc);
                    if (result != null)
                        return ((Boolean)result).booleanValue();
                    return false;
                }

                // Only inserted text triggers a suggestion. Deleting characters leaves the mapping
                // as it is.
                @Override public void insertUpdate(DocumentEvent e) {
                    this.setSelection();
                }

                @Override public void removeUpdate(DocumentEvent e) {
                }

                @Override public void changedUpdate(DocumentEvent e) {
                }
            });
        }
        
        public boolean stopCellEditing() {
            // Compares the model index of the edited column, so only name edits are validated
            // here. The text is normalized and checked by prov.validateName as a "DIMENSION
            // LEVEL". An empty name gets the level name error message instead.
            if (jtable.getColumnModel().getColumn(this.column).getModelIndex() == LEVEL_NAME_COLUMN) {
                boolean flg = true;
                String msg = null;

                AttributeDimension parent = (AttributeDimension)abstractChildObjectWithDesc.getParent();
                String oldName = abstractChildObjectWithDesc.getName();

                String oldExternalName = prov.getExternalName(oldName);
                String newExternalName = UIStringUtils.normalizeName(cellTextField.getText(), prov);
                String internalName = prov.getInternalName(newExternalName);
                boolean isQuotedName = UIStringUtils.isQuotedName(newExternalName);
                if (newExternalName != null && newExternalName.length() != 0) {
                    try {
                        prov.validateName("DIMENSION LEVEL",newExternalName);
                    } catch (InvalidNameException e) {
                        msg = e.getMessage();
                        flg = false;
                    }

                } else {
                    msg = HCSArb.getString("DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG");
                    flg = false;
                }

                if (flg) {
                    String displayName = newExternalName;
                    // Records the original level name when the panel is not editing or the level
                    // is new, so renaming an existing level keeps its original name.
                    if(!DimensionLevelTableEditorPanel.this.isEditing()) {
                        ((DimensionLevel)abstractChildObjectWithDesc).setOriginalLevelName(internalName);
                    } else if(abstractChildObjectWithDesc.isNewObject()) {
                        ((DimensionLevel)abstractChildObjectWithDesc).setOriginalLevelName(internalName);
                    }

                    // A name already used by another level fails. Re-entering the level's own
                    // current name passes because it equals oldName.
                    if (parent.findLevel(internalName) != null && !internalName.equals(oldName)) {
                        msg = HCSArb.format("VALIDATION_ERROR_DUPLICATE_LEVEL_NAME_MSG",displayName);
                        flg = false;
                    }
                }

                // On any failure, shows the error dialog, restores the old external name in the
                // field and returns false, so the cell stays in editing.
                if (!flg) {
                    MessageDialog.error(Ide.getMainWindow(),msg,HCSArb.get("DIMENSION_LEVEL_NAME_VALIDATION_ERROR_MSG"),null);
                    cellTextField.setText(oldExternalName);
                    return flg;
                }
                // Unquoted names are flagged so that setRowPropertyValue rewrites them in upper
                // case.
                if (!isQuotedName)
                    upcaseNameFlag = true;
            }
            return super.stopCellEditing();
        }
    }
    
    /**
     * Level type editor for time dimensions. A double click starts editing.
     */
    class MyComboBoxEditor extends DefaultCellEditor {
        public MyComboBoxEditor(String[] items) {
            super(new JComboBox(items));
            this.setClickCountToStart(2);
        }
    }
    
    class MyCompletionCellEditor extends CompletionCellEditor {
        public MyCompletionCellEditor(final CompletionTextField completionTextField, final CompletionProviderWithFilter completionProvider, final ComponentWrapperTableModel wrapperTableModel) {
            super(completionTextField,completionProvider,wrapperTableModel);
        }

        public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row, final int column) {
            final Component comp = super.getTableCellEditorComponent(table,value,isSelected,row,column);
            // Casts the cell value to String and uses it to set the completion popup handler's
            // status for this edit.
            super.setCompletionPopupHandlerStatus((String)value);

            return comp;
        }

        @Override
        public void markAsDirty() {
            levels.put(abstractChildObjectWithDesc, new Boolean(true));
        }

    }
}
