/*
 * Edits join paths as a three-column table: a join name and the two columns being equated, with
 * one row per equality. setJoinPaths splits each JoinPath condition on AND into rows, and
 * getJoinPaths groups rows by join name back into JoinPath objects whose conditions are those
 * equalities joined by AND. Cells are stored as given. CustomModel shows them as the provider's
 * external names and getJoinPaths converts them back to internal names, so setProvider must be
 * called before the table is painted or read. setSourceColumns installs completion editors and
 * renderers on the two column cells, and minJoinConditions sets how many rows the remove button
 * must leave.
 */
package oracle.hcs.dimension.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.hcs.HCSArb;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.CompletionColumnMatchProvider;
import oracle.hcs.db.source.MapExpressionCellRenderer;
import oracle.hcs.dimension.model.JoinPath;
import oracle.hcs.util.CompletionCellEditor;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.ControlBar;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.table.GenericTable;

public class JoinTablePanel extends JPanel {

    private GenericTable joinTable;
    private CustomModel tableModel;
    private JButton removeButton;
    private JButton addButton;
    private ArrayList<JoinPath> joins;
    private DBObjectProvider provider;
    /**
     * The renderer lambdas read this field on each call. The completion providers keep the list
     * reference they were given when setSourceColumns ran.
     */
    private List<ColumnIdentifier> sourceColumns = new ArrayList<ColumnIdentifier>();
    private static final int JOIN_NAME = 0;
    private static final int DIMENSION_SOURCE_COLUMN_1 = 1;
    private static final int DIMENSION_SOURCE_COLUMN_2 = 2;
    /**
     * Used both to split incoming conditions and to join outgoing ones, so both directions use the
     * same separator.
     */
    private final String AND = "AND";
    /**
     * Floor on the row count: while the table has this many rows or fewer, the remove button is
     * disabled and removal is refused.
     */
    private int minJoinConditions = 0;

    public JoinTablePanel() {
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        joins = new ArrayList();

        tableModel = new CustomModel();

        tableModel.addColumn(HCSArb.getString("ATTRIBUTE_DIMENSION_JOIN_TABLE_COLUMN_NAME_LABEL"));
        tableModel.addColumn(HCSArb.getString("ATTRIBUTE_DIMENSION_JOIN_TABLE_COLUMN_LABEL"));
        // Both column cells share one header label.
        tableModel.addColumn(HCSArb.getString("ATTRIBUTE_DIMENSION_JOIN_TABLE_COLUMN_LABEL"));

        joinTable = new GenericTable(tableModel);

        joinTable.setColumnSelectorAvailable(false);
    }

    private void layoutComponents() {

        setLayout(new GridBagLayout());

        ControlBar toolBar = new ControlBar();
        toolBar.add(Box.createRigidArea(new Dimension(5, 16)));
        toolBar.add(Box.createRigidArea(new Dimension(5, 16)));

        addButton = new JButton(OracleIcons.getIcon("add.png"));
        addButton.setToolTipText(HCSArb.getString("JOIN_TABLE_ADD_TOOLTIP"));
        toolBar.add(Box.createRigidArea(new Dimension(5, 16)));
        toolBar.add(addButton);
        addButton.setEnabled(true);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Empty strings rather than nulls, because CustomModel casts each cell to String
                // and calls contains on the source-column cells.
                Object[] emptyRow = { "", "", "" };
                tableModel.addRow(emptyRow);
               updateButtons();
            }
        }
        );

        this.removeButton = new JButton(OracleIcons.getIcon("delete.png"));
        this.removeButton.setToolTipText(HCSArb.getString("JOIN_TABLE_REMOVE_TOOLTIP"));
        toolBar.add(Box.createRigidArea(new Dimension(5, 16)));
        toolBar.add(this.removeButton);
        this.removeButton.setEnabled(true);
        this.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Removal needs more rows than the minimum and a selected row; with a minimum of 1
                // and one row, clicking does nothing.
                if(joinTable.getRowCount()>minJoinConditions) {
                    int row = joinTable.getSelectedRow();
                    if(row>=0) {
                        tableModel.removeRow(row);
                        updateButtons();
                    }
                }
            }
        });

        ComponentWithTitlebar componentWithTitlebar = new ComponentWithTitlebar();
        JLabel titleDetailsAdapterLabel = new JLabel(HCSArb.getString("JOIN_TABLE_TITLE"));
        componentWithTitlebar.setLabel(titleDetailsAdapterLabel);
        componentWithTitlebar.setControlBar(toolBar);
        JScrollPane scrollPane = new JScrollPane(joinTable);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        componentWithTitlebar.setComponent(scrollPane);


        // Anchor 10 is CENTER and fill 1 is BOTH, so the titled table stretches over the whole
        // panel inside a 5-pixel margin.
        add(componentWithTitlebar, new GridBagConstraints(0, 0, 1, 1, 0.5D, 0.5D, 10, 1, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * The two source-column cells get identical but separate setups, each with its own completion
     * text field and provider over sourceColumns. Each renderer maps the cell text to the source
     * column whose name matches it exactly, and gets null when none matches.
     */
    private void setTableCellEditorAndRenderer() {
        TableColumn dimensionSourceColumn1 = joinTable.getColumnModel().getColumn(DIMENSION_SOURCE_COLUMN_1);

        CompletionTextField completionTextField = new CompletionTextField();
        CompletionColumnMatchProvider completionProvider1 = new CompletionColumnMatchProvider((JComponent)completionTextField.getPopupHandler().getInsightList(), this.sourceColumns);
        completionTextField.getPopupHandler().registerInsightProvider(completionProvider1);

        dimensionSourceColumn1.setCellRenderer(new MapExpressionCellRenderer(columnName -> {
            for(ColumnIdentifier columnIdentifier : sourceColumns) {
                if(columnIdentifier.getColumn().getName().equals(columnName)) {
                    return columnIdentifier.getColumn();
                }
            }
            return null;
        }));

        dimensionSourceColumn1.setCellEditor(new CompletionCellEditor(completionTextField, completionProvider1));

        TableColumn dimensionSourceColumn2 = joinTable.getColumnModel().getColumn(DIMENSION_SOURCE_COLUMN_2);

        CompletionTextField completionTextField2 = new CompletionTextField();
        CompletionColumnMatchProvider completionProvider2 = new CompletionColumnMatchProvider((JComponent)completionTextField2.getPopupHandler().getInsightList(), this.sourceColumns);
        completionTextField2.getPopupHandler().registerInsightProvider(completionProvider2);

        dimensionSourceColumn2.setCellRenderer(new MapExpressionCellRenderer(columnName -> {
            for(ColumnIdentifier columnIdentifier : sourceColumns) {
                if(columnIdentifier.getColumn().getName().equals(columnName)) {
                    return columnIdentifier.getColumn();
                }
            }
            return null;
        }));
        dimensionSourceColumn2.setCellEditor(new CompletionCellEditor(completionTextField2, completionProvider2));
    }

    /**
     * When the flag is false the table is left as it is and only the buttons are refreshed.
     * Otherwise a join J with condition "A.X = B.Y AND A.Z = B.W" becomes two rows, (J, A.X, B.Y)
     * and (J, A.Z, B.W).
     */
    public void setJoinPaths(JoinPath[] joinPaths,boolean setJoinPathsToTable) {
        // clean datamodel

        if(setJoinPathsToTable) {
            tableModel.setRowCount(0);
            for (JoinPath joinPath : joinPaths) {
                String joinName = joinPath.getName();
                // The split on AND needs whitespace on both sides and matches only the upper-case
                // word.
                String[] joinConditions = joinPath.getCondition().split("\\s+" + AND + "\\s+");
                for(int i = 0;i<joinConditions.length;i++) {
                    // Needs " = " with single spaces. A piece without it yields one element, and
                    // reading index 1 then throws ArrayIndexOutOfBoundsException.
                    String[] joinCondition = joinConditions[i].split(" = ");
                    Object[] row = { joinName, joinCondition[0].trim(), joinCondition[1].trim() };
                    tableModel.addRow(row);
                }
            }
        }
        updateButtons();
    }

    /**
     * Does not refresh the buttons; that happens on the next defaultJoinConditions, setJoinPaths,
     * add or remove.
     */
    public void setMinJoinConditions(int joinConditions) {
        this.minJoinConditions = joinConditions;
    }

    /**
     * Pads with empty rows up to the minimum and never removes any; with 1 row and a minimum of 3,
     * two rows are added. Reusing one array works because DefaultTableModel copies each row into
     * its own Vector.
     */
    public void defaultJoinConditions() {
        int rowCount = tableModel.getRowCount();
        Object[] row = { "", "", "" };
        for(int i = rowCount;i<minJoinConditions;i++) {
            tableModel.addRow(row);
        }
        updateButtons();
    }

    /**
     * Rebuilds the list on every call, turning each row's name into an internal name. The first
     * row for a name creates a JoinPath, and each later row with that name appends " AND col1 =
     * col2" to its condition. For example, rows J/S.A/T.B and J/S.C/T.D give one JoinPath J with
     * condition S.A = T.B AND S.C = T.D, each name in internal form.
     */
    public JoinPath[] getJoinPaths() {

        // set the join conditions
        joins.clear();
        int rowCount = tableModel.getRowCount();
        for(int i = 0 ; i < rowCount; i++) {
            boolean joinExists = false;
            StringBuffer joinCondition = new StringBuffer();
            // Values read through tableModel come back in external form from CustomModel, so each
            // one is converted back here; this line needs a provider to have been set.
            String joinName = provider.getInternalName((String)tableModel.getValueAt(i, JOIN_NAME));
            for(JoinPath joinPath : joins) {
                if(joinName.equals(joinPath.getName())) {
                        joinCondition.append(joinPath.getCondition());
                        joinCondition.append(" ").append(AND).append(" ");
                        String dimensionName1 = (String)tableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN_1); //  STATES.COUNTRY_NAME
                        String columnName1 = provider.getInternalName(dimensionName1); // STATES.COUNTRY_NAME
                        // For a qualified name, the displayed string is split at the dots and its
                        // first two parts are converted separately and rejoined, so table and
                        // column are each mapped on their own; any part after a second dot is
                        // dropped.
                        if (columnName1.contains(".")) {
                            String[] names = dimensionName1.split("\\.");
                            columnName1 = provider.getInternalName(names[0]) + "." + provider.getInternalName(names[1]);
                        }
                        joinCondition.append(columnName1); //------>this appended to join condition
                        joinCondition.append(" = ");
                        String dimensionName2 = (String)tableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN_2);
                        String columnName2 = provider.getInternalName(dimensionName2);
                        if (columnName2.contains(".")) {
                            String[] names = dimensionName2.split("\\.");
                            columnName2 = provider.getInternalName(names[0]) + "." + provider.getInternalName(names[1]);
                        }
                        joinCondition.append(columnName2); //------>this appended to join condition
                        // The condition builds up on the JoinPath already in joins, and the break
                        // stops at the first JoinPath with that name.
                        joinPath.setCondition(joinCondition.toString());
                        joinExists = true;
                        break;
                }
            }
            if(!joinExists) {
                String dimensionName1 = (String)tableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN_1);
                String columnName1 = provider.getInternalName(dimensionName1);
                if (columnName1.contains(".")) {
                    String[] names = dimensionName1.split("\\.");
                    columnName1 = provider.getInternalName(names[0]) + "." + provider.getInternalName(names[1]);
                }
                joinCondition.append(columnName1);
                joinCondition.append(" = ");
                String dimensionName2 = (String)tableModel.getValueAt(i, DIMENSION_SOURCE_COLUMN_2);
                String columnName2 = provider.getInternalName(dimensionName2);
                if (columnName2.contains(".")) {
                    String[] names = dimensionName2.split("\\.");
                    columnName2 = provider.getInternalName(names[0]) + "." + provider.getInternalName(names[1]);
                }
                joinCondition.append(columnName2);
                joins.add(new JoinPath(joinName, joinCondition.toString()));
            }
        }
        // Returns an array built from the list; the list itself is cleared and refilled on the
        // next call.
        return joins.toArray(new JoinPath[joins.size()]);
    }

    /**
     * Reads cells through CustomModel, so it sees external names; returns true only when all three
     * cells are non-null and non-empty.
     */
    private boolean isValidJoinCondition(int row) {
        String joinName = (String)tableModel.getValueAt(row, JOIN_NAME);
        String dimensionName1 = (String)tableModel.getValueAt(row, DIMENSION_SOURCE_COLUMN_1);
        String dimensionName2 = (String)tableModel.getValueAt(row, DIMENSION_SOURCE_COLUMN_2);
        if (joinName != null && !joinName.isEmpty() && dimensionName1 != null && !dimensionName1.isEmpty() && dimensionName2 != null && !dimensionName2.isEmpty()){
            return true;
        }
        return false;
    }

    public void setProvider(DBObjectProvider provider) {
        this.provider = provider;
    }

    /**
     * Installs fresh editors and renderers on both source-column cells on every call.
     */
    public void setSourceColumns(List<ColumnIdentifier> sourceColumns) {
        this.sourceColumns = sourceColumns;
        setTableCellEditorAndRenderer();
    }

    /**
     * The add button is never disabled; only the remove button depends on the row count.
     */
    private void updateButtons() {
        if(tableModel.getRowCount() <= minJoinConditions) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }
    }

    public GenericTable getTable() {
        return joinTable;
    }

    /**
     * Translates stored names to external ones on read, while setValueAt is inherited and stores
     * what the editors commit as it is. Every cell must hold a String, and the source-column cells
     * must be non-null because contains is called on them.
     */
    class CustomModel extends DefaultTableModel{

        /**
         * Same indices as the outer constants, used as case labels below.
         */
        final int JOIN_NAME = 0;
        final int DIMENSION_SOURCE_COLUMN_1 = 1;
        final int DIMENSION_SOURCE_COLUMN_2 = 2;

        @Override
        public Object getValueAt(int row, int column) {
            String value =(String)super.getValueAt(row, column);
            switch(column) {
            case JOIN_NAME:
                return provider.getExternalName(value);
            case DIMENSION_SOURCE_COLUMN_1:
            case DIMENSION_SOURCE_COLUMN_2:
                // Unlike getJoinPaths, each part is trimmed before conversion, so "S . A" reads as
                // the external forms of S and A joined by a dot.
                if(value.contains(".")) {
                    String[] names = value.split("\\.");
                    return provider.getExternalName(names[0].trim()) + "." + provider.getExternalName(names[1].trim());
                }
                return provider.getExternalName(value);
            }
            return value;
        }


    }
}
