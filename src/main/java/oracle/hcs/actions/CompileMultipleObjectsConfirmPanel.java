/*
 * Confirmation panel listing the objects that are about to be compiled, placed below the parent
 * panel's confirm message. The constructor stores the objects and table title, hides the inherited
 * name field, and swaps in a multi-object message. It builds a read-only three-column table with
 * one row per object, then adds the table under a title bar. Building must come before layout
 * because the layout wraps the table built there.
 */
package oracle.hcs.actions;

import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.NamedObjectWithDesc;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

/**
 * Provide Panel UI to initiate compile/validate multiple HCS objects of the same type
 * 
 **/
public class CompileMultipleObjectsConfirmPanel extends CompileConfirmPanel {
    /**
     * Objects shown in the table, one row each, in list order.
     */
    private List<NamedObjectWithDesc> namedObjects;
    private DefaultTableModel compileModel;
    private GenericTable compileMultipleObjectsTable;
    private String confirmTableTitle;

    /**
     * Creates the panel listing the objects to compile.
     * 
     * @param namedObjects
     * @param owner
     * @param objectType
     * @param confirmTableTitle
     */
    public CompileMultipleObjectsConfirmPanel(List<NamedObjectWithDesc> namedObjects,
                                              String owner, String objectType,
                                              String confirmTableTitle) {
        super(owner, objectType);
        this.namedObjects = namedObjects;
        this.confirmTableTitle = confirmTableTitle;
        initComponents();
        layoutCompileMultipleObjectsPanel();
    }

    private void initComponents() {
        showNameField(false);//don't show the name field for this panel.
        String labelConfirmMssg = HCSArb.get("COMPILE_MULTIPLE_OBJECTS_CONFIRM_MSSG");
        setLabelConfirmMssg(labelConfirmMssg);//override default label caption text
        //define table model
        compileModel = new DefaultTableModel() {
            // Every cell is read-only; the table only shows what will be compiled.
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }    
        };
        compileModel.addColumn(HCSArb.getString("MULTIPLE_OBJECTS_NAME_COLUMN"));
        compileModel.addColumn(HCSArb.getString("MULTIPLE_OBJECTS_CAPTION_COLUMN"));
        compileModel.addColumn(HCSArb.getString("MULTIPLE_OBJECTS_DESCRIPTION_COLUMN"));
        compileMultipleObjectsTable = new GenericTable(compileModel);
        populateTable();//populate table contents
    }
    
    private void layoutCompileMultipleObjectsPanel() {
        JScrollPane multipleObjectsTableScrollPane = new JScrollPane(compileMultipleObjectsTable);
        //create a comp with titlebar
        ComponentWithTitlebar cwtb = new ComponentWithTitlebar();
        cwtb.setLabel(new JLabel(confirmTableTitle));
        cwtb.setComponent(multipleObjectsTableScrollPane);
        // Uses the shared constraints c to place the table one row below the last component added
        // with them, spanning the remaining columns and taking extra vertical space.
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 2;
        c.weightx = 0.5;
        c.weighty = 2;
        this.add(cwtb,c);
    }
    
    /**
     * Copies the name, caption and description of each object into a row, in the order of
     * namedObjects.
     */
    private void populateTable() {
        for (NamedObjectWithDesc obj: namedObjects) {
            Object[] row = new Object[] { obj.getName(), obj.getCaption(), obj.getDescription() };
            compileModel.addRow(row);
        }
    }
}
