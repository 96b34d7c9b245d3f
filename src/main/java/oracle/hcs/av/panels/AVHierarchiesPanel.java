/*
 * Lists one table row for each hierarchy of each dimension of the edited analytic view, and writes
 * the edited alias, include and default values back to the hierarchies on commit. initialisePanel
 * fills three stores in the same order: the rows list, the parallel rowDimensions list and the
 * table model. Row index i therefore names the same hierarchy in all three, and commitPanel relies
 * on that alignment. Setting a default cell to true clears the default flag of the other rows that
 * belong to the same dimension.
 */
package oracle.hcs.av.panels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;

/**
 * "Hierarchies" page of the analytic view editor: for each hierarchy of the analytic view's dimensions,
 * its alias, whether it is included and whether it is the default hierarchy of its dimension.
 */
public class AVHierarchiesPanel extends BaseEditorPanel<AnalyticView> {

    private static final int DIMENSION_COLUMN = 0;
    private static final int HIERARCHY_COLUMN = 1;
    private static final int ALIAS_COLUMN = 2;
    private static final int INCLUDE_COLUMN = 3;
    private static final int DEFAULT_COLUMN = 4;

    /**
     * Holds the hierarchy shown on each table row, indexed by row. commitPanel writes to these
     * objects.
     */
    private final List<AVHierarchy> rows = new ArrayList<AVHierarchy>();
    /**
     * Holds the dimension that owns each row. The default-flag rule uses it to find the other rows
     * of the same dimension.
     */
    private final List<AVDimensionality> rowDimensions = new ArrayList<AVDimensionality>();

    private final DefaultTableModel tableModel = new DefaultTableModel() {
        @Override
        public Class<?> getColumnClass(int column) {
            // Declaring Boolean for the include and default columns makes JTable render and edit
            // those cells as check boxes.
            return column == INCLUDE_COLUMN || column == DEFAULT_COLUMN ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only columns 2 to 4 (alias, include, default) are editable. The dimension and
            // hierarchy names stay fixed.
            return column >= ALIAS_COLUMN;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            // For example, if rows 0 and 1 belong to the same dimension and row 0 is the default,
            // checking row 1 sets row 0 to false. Unchecking a default changes no other row.
            if (column == DEFAULT_COLUMN && Boolean.TRUE.equals(value)) {
                // one default hierarchy per dimension
                for (int i = 0; i < getRowCount(); i++) {
                    // Dimensions are compared with ==, so two rows match only when they share the
                    // same AVDimensionality object.
                    if (i != row && rowDimensions.get(i) == rowDimensions.get(row)) {
                        // Calls super.setValueAt so that clearing the other rows does not re-enter
                        // this override.
                        super.setValueAt(Boolean.FALSE, i, DEFAULT_COLUMN);
                    }
                }
            }
        }
    };

    public AVHierarchiesPanel() {
        setLayout(new BorderLayout());
        tableModel.addColumn(HCSArb.get("HIERARCHY_TABLE_DIMENSION_NAME"));
        tableModel.addColumn(HCSArb.get("HIERARCHY_TABLE_HIERARCHY_NAME"));
        tableModel.addColumn(HCSArb.get("HIERARCHY_TABLE_ALIAS"));
        tableModel.addColumn(HCSArb.get("HIERARCHY_TABLE_INCLUDE"));
        tableModel.addColumn(HCSArb.get("HIERARCHY_TABLE_DEFAULT"));
        JTable table = new JTable(tableModel);
        table.setName("hierarchiesTable");
        setToolTipText(HCSArb.get("AV_HIERARCHIES_PANEL_TOOLTIP"));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    protected void initialisePanel() {
        // All three row stores are reset together, so they stay aligned by index even when the
        // view or its dimensions turn out to be null.
        rows.clear();
        rowDimensions.clear();
        tableModel.setRowCount(0);
        AnalyticView av = getUpdatedObject();
        if (av == null || av.getDimensions() == null) {
            return;
        }
        for (AVDimensionality dim : av.getDimensions()) {
            // A dimension without a hierarchy list adds no rows.
            if (dim.getHierarchies() == null) {
                continue;
            }
            for (AVHierarchy hier : dim.getHierarchies()) {
                rows.add(hier);
                rowDimensions.add(dim);
                tableModel.addRow(new Object[] { dim.getName(), hier.getHierarchyName(), hier.getHierarchyAlias(),
                                                 Boolean.valueOf(hier.isHierarchyIncluded()),
                                                 Boolean.valueOf(hier.isHierarchyDefault()) });
            }
        }
    }

    @Override
    protected void commitPanel() throws TraversalException {
        for (int i = 0; i < rows.size(); i++) {
            AVHierarchy hier = rows.get(i);
            Object alias = tableModel.getValueAt(i, ALIAS_COLUMN);
            // An empty or whitespace-only alias is stored as null. Any other alias is trimmed, so
            // " Q1 " is stored as "Q1".
            hier.setHierarchyAlias(alias != null && !alias.toString().trim().isEmpty() ? alias.toString().trim() : null);
            // Each cell value is cast back to Boolean: initialisePanel put Boolean values there,
            // and the check box editor keeps that type.
            hier.setHierarchyIncluded((Boolean) tableModel.getValueAt(i, INCLUDE_COLUMN));
            hier.setHierarchyDefault((Boolean) tableModel.getValueAt(i, DEFAULT_COLUMN));
        }
    }
}
