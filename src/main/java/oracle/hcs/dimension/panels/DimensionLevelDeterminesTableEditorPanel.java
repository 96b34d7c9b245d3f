/*
 * Edits which attributes each level of an attribute dimension determines, shown as a two-column
 * table of level and attribute display names. initialiseComponents builds the table, a combo-box
 * editor for each column and the generate, add and remove buttons. initialisePanel then rebuilds
 * those editors when the dimension's levels or attributes have changed and reloads the rows from
 * each level's determines keys. Names pass through the provider's external and internal name
 * conversion in both directions. commitPanel maps rows back to internal names, drops rows whose
 * level or attribute is unknown and replaces the keys on every level; validateObject then rejects
 * any attribute key that appears more than once across all levels.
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import oracle.hcs.HCSArb;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;

public class DimensionLevelDeterminesTableEditorPanel <T extends DimensionLevel, P extends AttributeDimension> extends ChildObjectEditorPanel<T, P> {

    /**
     * Model column indices used by commitPanel; the cell editors read columns 0 and 1 as literals,
     * so these must stay in step with them.
     */
    private final int LEVEL_COLUMN = 0;
    private final int DETERMINES_COLUMN = 1;

    /**
     * Converts between the internal names stored on the model objects and the external names the
     * table displays; set once from initialiseComponents through initImpl.
     */
    protected DBObjectProvider prov;

    private List<DimensionAttribute> attributes;
    private CompletionAttributeMatchProvider attributeCompletionProvider;
    private List<DimensionLevel> levels;
    private CompletionLevelMatchProvider levelCompletionProvider;
    private DefaultTableModel tableModel;
    private JTable table;
    private JButton removeButton;
    private JButton addButton;
    private JButton generateButton;

    private TableColumn levelColumn;
    private TableColumn determinesColumn;

    /**
     * Level internal name mapped to its attribute internal names, in table row order; created by
     * initialisePanel, so commitPanel depends on that having run first.
     */
    private Map<String, List<String>> determinesMap;

    public DimensionLevelDeterminesTableEditorPanel() {
        super("DimensionLevelDeterminesTableEditorPanel", "ATTRIBUTE DIMENSION");
    }

    protected void initImpl(DBObjectProvider dbObjectprovider) {
        this.prov = dbObjectprovider;
        
    }

    /**
     * Rebuilds every level's determines keys from the table. For example, rows (L1,A), (L1,B) and
     * (L2,X), where X is not an attribute of the dimension, give the map {L1:[A,B]}; L1 receives
     * keys [A,B], and L2 is left with null keys.
     */
    protected void commitPanel() throws TraversalException {
        List<String> colsTmp = new ArrayList<>();
        DimensionLevel[] origLevels =  ((AttributeDimension)getUpdatedObject()).getLevels();
        DimensionAttribute[] origAttrs = ((AttributeDimension)getUpdatedObject()).getAttributes();
        // Cleared so that rows deleted since an earlier commit do not survive in the map.
        determinesMap.clear();
        for(int i = 0; i < tableModel.getRowCount(); i++){
            // Check at first if level and attribute exists in current list
            boolean validLevelDetermineRel = false;
            boolean validAttrDetermineRel = false;
            String levelValue = (String)tableModel.getValueAt(i, LEVEL_COLUMN);
            String attrValue = (String)tableModel.getValueAt(i, DETERMINES_COLUMN);
            // The table holds display names, but the model's levels and attributes are compared by
            // internal name.
            String levelInternalName = prov.getInternalName(levelValue);
            String attributeInternalName = prov.getInternalName(attrValue);
            
            // A row counts only if some level of the dimension currently carries that internal
            // name; the attribute is checked only after the level passes.
            for(DimensionLevel lvl:origLevels){
                if(lvl.getName().equals(levelInternalName)){
                    validLevelDetermineRel = true;
                }
            }
             
            if(validLevelDetermineRel){
                for(DimensionAttribute attr : origAttrs){
                    if(attr.getName().equals(attributeInternalName)){
                        validAttrDetermineRel = true;
                    }
                }
                 
                 
                if(validAttrDetermineRel){
                    // The same attribute entered twice for one level is added twice here;
                    // validateObject reports that as a duplicate key.
                    if(determinesMap.containsKey(levelInternalName)){
                        List<String> valList = determinesMap.get(levelInternalName);
                        valList.add(attributeInternalName);
                        determinesMap.replace(levelInternalName, valList);
                    }else{
                        List<String> valList = new ArrayList<>();
                        valList.add(attributeInternalName);
                        determinesMap.put(levelInternalName, valList);
                    }
                }
            }
        }
        // Every level is reset first so that a level with no valid rows ends up with null keys
        // instead of keeping its earlier ones.
        for(DimensionLevel l: origLevels){
            l.setLevelDeterminesKeys(null);
        }
        
        for(DimensionLevel l: origLevels){
            if(determinesMap.containsKey(l.getName())){
                List<String> tmpColsList = determinesMap.get(l.getName());
                l.setLevelDeterminesKeys(tmpColsList.toArray(new String[tmpColsList.size()]));
            }
        }
    }

    @Override
    protected void initialisePanel() {
        // The base class setup runs before the dimension is read.
        super.initialisePanel();
        // Relies on levels, attributes and both columns having been set by initialiseComponents.
        AttributeDimension attrDim = (AttributeDimension)getUpdatedObject();
        List<DimensionLevel> tmpLevels = Arrays.asList(attrDim.getLevels());
         
            // containsAll together with the size check detects added, removed or replaced levels;
            // the same levels in a new order pass both checks, so the old list and editor are
            // kept.
            if(!levels.containsAll(tmpLevels)||levels.size()!=tmpLevels.size()){
                levels = Arrays.asList(attrDim.getLevels());
                for (DimensionLevel level:levels){
                    // External names are refreshed only when the list is rebuilt, and loadData
                    // displays them.
                    level.setExternalName(prov.getExternalName(level.getName()));
                }
                levelColumn.setCellEditor(new LevelCellEditor(levels));
            }
        
        List<DimensionAttribute> tmpAttrs = Arrays.asList(attrDim.getAttributes());
            if(!attributes.containsAll(tmpAttrs) || attributes.size()!=tmpAttrs.size()){
                attributes = Arrays.asList(attrDim.getAttributes());
                for (DimensionAttribute attr:attributes){
                    attr.setExternalName(prov.getExternalName(attr.getName()));
                }
                determinesColumn.setCellEditor(new AttributeCellEditor(attributes));
            }
        // A fresh map on each entry to the panel, which commitPanel later fills.
        determinesMap = new HashMap<>();
        loadData();
    }

    /**
     * initImpl runs first because prov is needed below to compute the external names.
     */
    protected void initialiseComponents() {
        initImpl(getProvider());
        setName(getClass().getName());
        getComponentFactory().setBasePath(new String[] { "levels" });
        
        tableModel = new DefaultTableModel();
        // Every cell is editable, so both columns always open their combo-box editors.
        table = new JTable(tableModel) {
            @Override
            public boolean isCellEditable(int row, int column) {
                  return true;
            }
        };

        // The localized column titles also act as column identifiers, and table.getColumn looks
        // them up below, so the same keys must be used in both places.
        tableModel.setColumnIdentifiers(new String[]{ HCSArb.getString("DETERMINES_PANEL_LEVEL_COLUMN"), 
                                                      HCSArb.getString("DETERMINES_PANEL_DETERMINES_COLUMN")
                                                    });

        
        levels = Arrays.asList(((AttributeDimension)getUpdatedObject()).getLevels());
        for(DimensionLevel level : levels){
            level.setExternalName(prov.getExternalName(level.getName()));
        }
        
        levelColumn = table.getColumn(HCSArb.getString("DETERMINES_PANEL_LEVEL_COLUMN"));
        levelColumn.setCellRenderer(new LevelMapExpressionCellRenderer(HCSArb.get("DETERMINES_PANEL_LEVEL_COLUMN")));
        levelColumn.setCellEditor(new LevelCellEditor(levels));
         
        attributes = Arrays.asList(((AttributeDimension)getUpdatedObject()).getAttributes());
        for(DimensionAttribute attr : attributes){
            attr.setExternalName(prov.getExternalName(attr.getName()));
        }
        determinesColumn = table.getColumn(HCSArb.getString("DETERMINES_PANEL_DETERMINES_COLUMN"));
        determinesColumn.setCellRenderer(new AttrMapExpressionCellRenderer(HCSArb.get("DETERMINES_PANEL_DETERMINES_COLUMN")));
        determinesColumn.setCellEditor(new AttributeCellEditor(attributes));

        ControlBar cb = new ControlBar();
        generateButton = new JButton(HCSArb.getString("DETERMINES_PANEL_GENERATE_BUTTON_LABEL"));
        generateButton.setToolTipText(HCSArb.getString("DETERMINES_PANEL_GENERATE_BUTTON_TOOLTIP"));
        cb.add(Box.createRigidArea(new Dimension(5,16)));
        cb.add(generateButton);
        generateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                                            createDetermines();
                                        }
        });    
   
        addButton = new JButton(OracleIcons.getIcon("add.png"));
        addButton.setToolTipText(HCSArb.getString("DETERMINES_PANEL_ADD_BUTTON_TOOLTIP"));
        cb.add(Box.createRigidArea(new Dimension(5,16)));
        cb.add(addButton);
        addButton.setEnabled(true);
        // With a row selected, inserts a new row directly below it that copies the selected row's
        // level and leaves the attribute blank. For example, selecting row 2 adds row 3 with the
        // same level. With nothing selected, appends a blank row, and cnt1, the row count before
        // the append, is that new row's index.
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                                            int rowCnt = table.getSelectedRow();
                                            if(rowCnt > -1){
                                                String tmp = (String)tableModel.getValueAt(rowCnt, 0);
                                                tableModel.insertRow(table.getSelectedRow() + 1, new String[] { tmp, "" });
                                                table.setRowSelectionInterval(rowCnt + 1, rowCnt + 1);
                                            }else{
                                                int cnt1 = tableModel.getRowCount();
                                                tableModel.addRow(new String[] { "", "" });
                                                table.setRowSelectionInterval(cnt1, cnt1);
                                            }
                                            // Scrolls so the newly selected row is in view.
                                            table.scrollRectToVisible(table.getCellRect(table.getSelectedRow(), 0, true));
                                            // The row count has changed, and generation is offered
                                            // only while the table is empty.
                                            updateGenerateButton();
                                        }
        });   
        
        removeButton = new JButton(OracleIcons.getIcon("delete.png"));
        removeButton.setToolTipText(HCSArb.getString("DETERMINES_PANEL_REMOVE_BUTTON_TOOLTIP"));
        cb.add(Box.createRigidArea(new Dimension(5,16)));
        cb.add(removeButton);
        removeButton.setEnabled(true);
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                                            removeSelectedRow();
                                        }
        });  
         
        ComponentWithTitlebar panel = new ComponentWithTitlebar();
        panel.setLabel(new JLabel(HCSArb.getString("DETERMINES_TITLE")));
        panel.setControlBar(cb);

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        panel.setComponent(scrollPane);
        int row = 0;
        setLayout(new GridBagLayout());
 
        // row is pre-incremented, so the titled table sits at grid row 1 and fills the space both
        // ways.
        add(panel, new GridBagConstraints(0,++row,3,1,1.0d,1.0d,GridBagConstraints.WEST,GridBagConstraints.BOTH,new Insets(5,5,0,12),0,0));
                
        row=row+1;
    }
    
    /**
     * Replaces all rows with one row per determines key of each level, in level order, pairing the
     * level's stored external name with the key's external name.
     */
    private void loadData(){
        tableModel.setRowCount(0);
        for(DimensionLevel lvl : levels){
            for(String det : lvl.getLevelDeterminesKeys()){
                String attribMapKey =  prov.getExternalName(det);
                tableModel.addRow(new String[] {  lvl.getExternalName(),
                                                  attribMapKey
                                               });
            }
        }
        
        updateGenerateButton();
    }
    
    private void removeSelectedRow() {
        // A row being edited takes priority over the selected row.
        int selectedRow = table.getEditingRow();
        if(selectedRow==-1){
            selectedRow=table.getSelectedRow();
        }
        // nothing selected or edited, nothing to remove
        if(selectedRow==-1){
            return;
        }
        if (table.isEditing()) {
            // Editing is stopped before the removal so the editor does not write its value into a
            // row that has been deleted or shifted.
            table.getCellEditor().stopCellEditing();
        }
        tableModel.removeRow(selectedRow);
        // Selects the row that moved into the removed position, or the new last row when the last
        // row was removed. For example, removing index 2 of 3 rows selects index 1. Nothing is
        // selected once the table is empty.
        if(selectedRow<table.getRowCount()&&selectedRow>-1){
            table.addRowSelectionInterval(selectedRow, selectedRow);
        }else if(table.getRowCount()>0){
            table.addRowSelectionInterval(table.getRowCount()-1, table.getRowCount()-1);
        }
        updateGenerateButton();
    }
    
    private void updateGenerateButton(){
        // Enabled only when the table has no rows and the dimension has at least two levels.
        generateButton.setEnabled(table.getRowCount()<1&&((AttributeDimension)getUpdatedObject()).getLevels().length>1);
    }
    
    /**
     * Adds one row for each adjacent pair of levels in which level i determines the key of level
     * i-1. For example, levels [A with key K, B] produce the single row (B, K). The new rows only
     * reach the model on commit.
     */
    private void createDetermines(){
        DimensionLevel[] levels = ((AttributeDimension)getUpdatedObject()).getLevels();
        if(levels.length>1){
            for(int i = 1; i < levels.length; i++){
                String tmpKey = levels[i-1].getLevelKey();
                // composite keys: use the first column only
                if(tmpKey.contains(",")){
                    // The parentheses are stripped only when a comma is present, so "(C1,C2)"
                    // becomes "C1". A single key keeps any parentheses it has, and no whitespace
                    // is trimmed.
                    tmpKey = tmpKey.replaceAll("[()]", "");
                    String[] tmpArr = tmpKey.split(",");
                    if(tmpArr!=null&tmpArr.length>0){
                    tmpKey = tmpArr[0];
                    }
                }
                tableModel.addRow(new String[] {   prov.getExternalName(levels[i].getName()),
                                                   prov.getExternalName(tmpKey)
                                               });
            }
            // Rows now exist, so this call disables the button.
            updateGenerateButton();
        }
    }
    
    @Override
    protected boolean shouldValidateOnExit() {
        return true;
    }

    @Override
    protected void validateObject() throws TraversalException {
        // HashSet.add returns false for a key already seen, so the first repeated attribute key,
        // whether under the same level or another one, is named in the error. The check reads the
        // model's committed keys, not the table.
        HashSet<String> keys = new HashSet<>();
        for(DimensionLevel lvl:((AttributeDimension)getUpdatedObject()).getLevels()){
            for(String attrKey : lvl.getLevelDeterminesKeys()){
                if(!keys.add(attrKey)){
                    throw new TraversalException(HCSArb.format("DETERMINES_PANEL_ERROR_VALIDATION_MSG", attrKey), HCSArb.getString("DETERMINES_PANEL_ERROR_VALIDATION_TITLE"));
                }
            }
        }
    }

 
    /**
     * A combo-box editor for the determines column that lists every attribute by external name.
     */
    private class AttributeCellEditor extends AbstractCellEditor
             implements TableCellEditor {

         private List<DimensionAttribute> attributes;
         private JComboBox combo;

         public AttributeCellEditor(List<DimensionAttribute> attributes){
             this.attributes = attributes;
         }

         @Override
         public Component getTableCellEditorComponent(final JTable table,
                 Object value, boolean isSelected, final int row,
                 final int column) {
             // A new combo is built on each edit, so it is filled from the attribute list as the
             // list stands at that moment.
             combo = new JComboBox();
             combo.setEditable(false);
             populateComboBox(row,combo);
             combo.addActionListener(new ActionListener(){
                 @Override
                 public void actionPerformed(ActionEvent e) {
                     // Choosing an item ends the edit at once and writes the choice into the cell,
                     // so a single selection commits the value without any further click.
                     stopCellEditing();
                     table.setValueAt(combo.getSelectedItem(), row, column);
                   }
              });
             return combo;
         }

         private void populateComboBox(int row, JComboBox box)
         {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            box.setModel(model);
            // Reads the cell's current value so that the combo opens with that entry already
            // selected.
            String detValue = (String)tableModel.getValueAt(row,1);
            for (DimensionAttribute attr: attributes)
            {
                String name = prov.getExternalName(attr.getName());
                model.addElement(name);
            }
            model.setSelectedItem(detValue);

          }

         @Override
         public Object getCellEditorValue() {
            // Reports the combo created by the latest getTableCellEditorComponent call.
            return combo.getSelectedItem();
         }
     }
    
    /**
     * Mirrors AttributeCellEditor for the level column, listing each level by external name and
     * preselecting the cell's current value from column 0.
     */
    private class LevelCellEditor extends AbstractCellEditor
             implements TableCellEditor {

         private List<DimensionLevel> levels;
         private JComboBox combo;

         public LevelCellEditor(List<DimensionLevel> levels){
             this.levels = levels;
         }

         @Override
         public Component getTableCellEditorComponent(final JTable table,
                 Object value, boolean isSelected, final int row,
                 final int column) {
             // Rebuilt on each edit, like the attribute editor; initialisePanel swaps in a new
             // editor instance whenever the level set changes.
             combo = new JComboBox();
             combo.setEditable(false);
             populateComboBox(row,combo);
             combo.addActionListener(new ActionListener(){
                 @Override
                 public void actionPerformed(ActionEvent e) {
                     stopCellEditing();
                     // Choosing a level ends the edit and stores the choice in the edited cell.
                     table.setValueAt(combo.getSelectedItem(), row, column);
                   }
              });
             return combo;
         }

         private void populateComboBox(int row, JComboBox box)
         {
            DefaultComboBoxModel model = new DefaultComboBoxModel();
            box.setModel(model);
            // Column 0 matches LEVEL_COLUMN, the value commitPanel reads as the level name.
            String detValue = (String)tableModel.getValueAt(row,0);
            for (DimensionLevel level: levels)
            {
                String name = prov.getExternalName(level.getName());
                model.addElement(name);
            }
            model.setSelectedItem(detValue);

          }

         @Override
         public Object getCellEditorValue() {
            return combo.getSelectedItem();
         }
     }
}
