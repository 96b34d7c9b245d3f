/*
 * Confirmation panel for dropping measures from an analytic view, or for showing only the
 * dependent measures. It lists the measures to drop in one read-only table and the dependent
 * measures, qualified by analytic view name, in a second table. A cascade checkbox starts out
 * selected, and unticking it shows a warning. Each constructor stores its lists and then calls
 * initComponents before layoutComponents, because the layout uses the tables and checkbox built
 * there. Callers read the cascade choice through isCascadeActionToDependendentObjects.
 */
package oracle.hcs.actions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.calcs.DependenciesTableModel;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

/**
 * This class is used during drop operation of measures on an AV to ask for confirmation and to display the dependencies that will
 * be invalidated by the action. The user can confirm the operation and also indicate whether the dependencies should be cascaded, i.e.
 * whether they should be invalidated.
 *
 **/
public class ConfirmDropMeasurePanel extends ActionConfirmPanel {
    
    private GenericTable measuresTable;
    private DefaultTableModel deleteTableModel;
    /**
     * Measures picked for dropping; null when the dependencies-only constructor is used.
     */
    private List<AVBaseMeasure> measures;
    /**
     * Measures that depend on the dropped ones; shown in the second table and, when non-empty,
     * introduced by an extra notice.
     */
    private List<AVBaseMeasure> dependencies;
    private GenericTable dependenciesTable;
    private DependenciesTableModel tableModel;
    private JCheckBox cascadeDelete;
    /**
     * True when the first picked measure is calculated; it adds the expression column and sets its
     * width.
     */
    private boolean droppingCalcMeasures;
    private String owner;
    
    /**
     * Dependencies-only form: measures stays null, so the panel shows a different notice and no
     * measures table.
     */
    public ConfirmDropMeasurePanel(List<AVBaseMeasure> dependencies, String owner) {
        this.dependencies = dependencies;
        this.owner = owner;
        initComponents();
        layoutComponents();
    }

    public ConfirmDropMeasurePanel(List<AVBaseMeasure> measures, List<AVBaseMeasure> dependencies, String owner) {
        this.dependencies = dependencies;
        this.measures = measures;
        this.owner = owner;
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        // Checked before the columns are created, because the expression column is added only for
        // calculated measures.
        if (measures != null && !measures.isEmpty()) {
            if (measures.get(0) instanceof AVCalculatedMeasure) {//only the first measure decides the type of all dropped measures
                droppingCalcMeasures = true;
            }
        }
        deleteTableModel = new DefaultTableModel() {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        deleteTableModel.addColumn(HCSArb.getString("DROP_MEASURE_NAME_COLUMN"));
        deleteTableModel.addColumn(HCSArb.getString("DROP_MEASURE_TYPE_COLUMN"));
        deleteTableModel.addColumn(HCSArb.getString("DROP_MEASURE_CAPTION_COLUMN"));
        deleteTableModel.addColumn(HCSArb.getString("DROP_MEASURE_DESCRIPTION_COLUMN"));
        if (droppingCalcMeasures) {
            deleteTableModel.addColumn(HCSArb.getString("DROP_MEASURE_EXPRESSION_COLUMN"));
        }
        measuresTable = new GenericTable(deleteTableModel);
        tableModel = new DependenciesTableModel();
        dependenciesTable = new GenericTable(tableModel);
        cascadeDelete = new JCheckBox(HCSArb.getString("CASCADE_DELETE"));
        // Column widths are set after all model columns exist, since setupTableColumns reads them
        // by index.
        setupTableColumns();
        populateTable();
    }

    /**
     * Fills the picked-measures table first and then the dependencies table, skipping either one
     * when its list is null or empty.
     */
    private void populateTable() {
        //first populate the table with objects that are picked for deletion
        String type = "";
        if (measures != null && !measures.isEmpty()) {
            for (AVBaseMeasure m : measures) {
                String tableName = null;
                Object[] row = null;
                // Each row's layout depends on that measure's own isDerived value: derived
                // measures get a fifth cell holding the expression, and base measures get four
                // cells.
                if (m.isDerived()) {
                    type = HCSArb.getString("DEPENDENCIES_TABLE_MODEL_CALCULATED_MEASURE");
                    row = new Object[] { m.getName(), type, m.getCaption(), m.getDescription(), m.getExpression() };
                } else {
                    type = HCSArb.getString("DEPENDENCIES_TABLE_MODEL_BASE_MEASURE");
                    row = new Object[] { m.getName(), type, m.getCaption(), m.getDescription() };
                }
                deleteTableModel.addRow(row);//populate deletion table
            }
        }
        //now populate table with dependent objects
        if (dependencies != null && !dependencies.isEmpty()) {
            for (AVBaseMeasure dpdtMsr : dependencies) {
                String dpdtObjectType = "";
                if (dpdtMsr.isDerived()) {
                    dpdtObjectType = HCSArb.getString("DEPENDENCIES_TABLE_MODEL_CALCULATED_MEASURE");
                } else {
                    dpdtObjectType = HCSArb.getString("DEPENDENCIES_TABLE_MODEL_BASE_MEASURE");
                }
                String dpdtMsrName = null;
                String avName = null;
                Object[] row = null;
                // A dependent measure that belongs to an analytic view is shown as "AV.measure".
                // For example, SALES_AV and PROFIT give "SALES_AV.PROFIT". Without an analytic
                // view only the measure name is shown.
                AnalyticView av = dpdtMsr.getAV();
                if (av != null) {
                    avName = av.getName();
                    dpdtMsrName = dpdtMsr.getName();
                    row = new Object[] { String.format("%s.%s", avName, dpdtMsrName), dpdtObjectType, dpdtMsr.getExpression() };
                } else {
                    row = new Object[] { dpdtMsr.getName(), dpdtObjectType, dpdtMsr.getExpression() };
                }
                tableModel.addRow(row);
            }
        }
    }

    /**
     * Lays out a two-column grid, one row at a time, from top to bottom: owner label and field,
     * notice text, measures table if present, cascade checkbox, dependencies notice if needed, and
     * the dependencies table.
     */
    protected void layoutComponents() {
        setLayout(new GridBagLayout());
        // The cascade default is on; the listener below reacts only to user clicks.
        cascadeDelete.setSelected(true);
        cascadeDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Warns only when the box is cleared; ticking it again shows nothing.
                if (!cascadeDelete.isSelected()) {//notify user
                    JOptionPane.showMessageDialog(null, HCSArb.getString("CASCADE_DELETE_WARNING_MSG"),
                                                  HCSArb.getString("CASCADE_DELETE"),
                                                  JOptionPane.WARNING_MESSAGE);
                }
            }
        });
        JScrollPane scrollPanel = new JScrollPane(dependenciesTable);
        //create a comp with titlebar
        ComponentWithTitlebar cwtb = new ComponentWithTitlebar();
        cwtb.setLabel(new JLabel(HCSArb.getString("CREATE_DERIVED_MEASURE_DIALOG.DEPENDENCIES_TAB")));
        cwtb.setComponent(scrollPanel);

        JScrollPane msrsTableScrollPane = null;
        JLabel notificationMssg = new JLabel();
        // Tests for null, not emptiness, so an empty measures list still gets the measures table
        // and the drop notice.
        if (measures != null) {
            notificationMssg.setText(HCSArb.getString("DROP_MEASURES_NOTIFICATION"));
            msrsTableScrollPane = new JScrollPane(measuresTable);
            msrsTableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            msrsTableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        } else {
            notificationMssg.setText(HCSArb.getString("DROP_AV_EDIT_CALCMEASURE_DEPENDENCIES_NOTIFICATION"));
        }

        // Grid row counter, advanced after each component that ends a row; the owner label and
        // field share row 0, so only the field's add advances it.
        int row = 0;

        //owner name label
        JLabel ownerName = new JLabel(HCSArb.getString("DROP_DIALOG_OWNER_LABEL"));
        ownerName.setName("lblOwner");
        this.add(ownerName, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                   GridBagConstraints.BOTH, new Insets(5, 5,
                                                                                             5,
                                                                                             0),
                                                   0, 0));//owner label

        //owner name field
        JTextField ownerNameField = new JTextField();
        ownerNameField.setText(owner);
        // The owner is shown for reference only and cannot be edited here.
        ownerNameField.setEnabled(false);
        ownerNameField.setName("ownerName");
        ownerNameField.setMinimumSize(new Dimension(300,
                                                          20));

        this.add(ownerNameField, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                         GridBagConstraints.BOTH,
                                                         new Insets(5, 5,
                                                                    7,
                                                                    5),
                                                         0, 0));//owner field
        this.add(notificationMssg, new GridBagConstraints(0, row++, 2, 1, 0.5, 0.0, GridBagConstraints.EAST,
                                                          GridBagConstraints.BOTH,
                                                          new Insets(0, 5, 5,
                                                                     5),
                                                          0, 0));

        if (msrsTableScrollPane != null) {
            //create a comp with titlebar
            ComponentWithTitlebar msrsCWTB = new ComponentWithTitlebar();
            msrsCWTB.setLabel(new JLabel(HCSArb.get("MEASURES.TITLE")));
            msrsCWTB.setComponent(msrsTableScrollPane);
            // The measures table and the dependencies table both have weighty 1, so they share any
            // extra height; the other rows keep their preferred height.
            this.add(msrsCWTB, new GridBagConstraints(0, row++, 2, 1, 0, 1, GridBagConstraints.EAST,
                                                      GridBagConstraints.BOTH,
                                                      new Insets(0, 5, 5,
                                                                 5),
                                                      0, 0));
        }

        this.add(cascadeDelete, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(0, 5, 5,
                                                                  5),
                                                       0, 0));
        if (dependencies != null && !dependencies.isEmpty()) {//dependencies notification
            this.add(new JLabel(HCSArb.getString("DROP_CALCMEASURE_DEPENDENCIES_NOTIFICATION")),
                     new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                            GridBagConstraints.BOTH,
                                            new Insets(5, 5,
                                                       5,
                                                       5),
                                            0, 0));
        }
        this.add(cwtb, new GridBagConstraints(0, row++, 2, 1, 1, 1.0, GridBagConstraints.EAST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 5, 5, 5),
                                              0, 0));
    }

    /**
     * Indices 0 to 3 always exist in the measures table, and index 4 only when the expression
     * column was added; the dependencies table is sized for three columns, with the widest for
     * expressions.
     */
    private void setupTableColumns() {
        measuresTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        measuresTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        measuresTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        measuresTable.getColumnModel().getColumn(2).setPreferredWidth(200);
        measuresTable.getColumnModel().getColumn(3).setPreferredWidth(200);
        if (droppingCalcMeasures) {
            measuresTable.getColumnModel().getColumn(4).setPreferredWidth(600);//width for expression column for calc measures
        }
        dependenciesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        dependenciesTable.setColumnSelectorAvailable(false);//we don't need to show the column selector when just displaying dependencies
        dependenciesTable.getColumnModel().getColumn(0).setPreferredWidth(220);
        dependenciesTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        dependenciesTable.getColumnModel().getColumn(2).setPreferredWidth(450);//expressions column
    }

    protected GenericTable getDependenciesTable() {
        return dependenciesTable;
    }

    protected List<AVBaseMeasure> getDependencies() {
        return dependencies;
    }

    /**
     * Reports the checkbox state when asked, so it is true unless the user cleared the box.
     */
    @Override
    public boolean isCascadeActionToDependendentObjects() {
        return cascadeDelete.isSelected();
    }

}
