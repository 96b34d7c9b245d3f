// Stand-in for SQL Developer's child-table editor page: a table of the owned objects of one property (add/remove rows), with an optional editor for the selected child.
package oracle.ideimpl.db.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.AbstractTableModel;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.AbstractDBObject;
import oracle.javatools.db.ChildDBObject;
import oracle.javatools.db.DBObject;
import oracle.javatools.ui.table.GenericTable;

public abstract class ChildTableEditorPanel<T, P> extends BaseEditorPanel<P> {
    private final ComponentWrapperTableModel model = new ComponentWrapperTableModel();
    private final GenericTable table = new GenericTable(model);
    private ChildObjectEditorPanel childPanel;

    public ChildTableEditorPanel(String name) {
        setName(name);
    }

    protected abstract String getChildProperty();

    protected abstract Class getChildClass();

    protected ChildObjectEditorPanel createChildPanel() { return null; }

    protected void initialiseTableComponents() {
    }

    protected boolean useSplitter() { return false; }

    protected boolean isHorizontalSplit() { return true; }

    protected boolean confirmRowCanBeDeleted(int row) { return true; }

    public GenericTable getWrapperTable() { return table; }

    public ComponentWrapperTableModel getWrapperTableModel() { return model; }

    public void addColumn(int index, String title, Class columnClass, NonPropertyColumnLogic logic) {
        model.addColumn(index, title, columnClass, logic);
    }

    protected JComponent createSplitPane(Component left, Component right) {
        return new JSplitPane(isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, left, right);
    }

    /** A new child of the child class, owned by the edited object and named uniquely; the caller adds it to the parent. */
    @SuppressWarnings("unchecked")
    public T newChild() {
        try {
            T c = (T) getChildClass().getDeclaredConstructor().newInstance();
            if (c instanceof ChildDBObject && getUpdatedObject() instanceof DBObject) {
                ((ChildDBObject) c).setParent((DBObject) getUpdatedObject());
            }
            if (c instanceof DBObject) {
                String prefix = getChildClass().getSimpleName().toUpperCase();
                int n = model.getRowCount() + 1;
                while (hasChildNamed(prefix + "_" + n)) {
                    n++;
                }
                ((DBObject) c).setName(prefix + "_" + n);
            }
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + getChildClass().getName(), e);
        }
    }

    private boolean hasChildNamed(String name) {
        for (Object o : readChildren()) {
            if (o instanceof DBObject && name.equalsIgnoreCase(((DBObject) o).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The owned objects of the child property (array or collection getter). */
    protected List<Object> readChildren() {
        List<Object> rows = new ArrayList<>();
        Object parent = getUpdatedObject();
        String p = getChildProperty();
        if (parent == null || p == null) {
            return rows;
        }
        try {
            Method m = parent.getClass().getMethod("get" + Character.toUpperCase(p.charAt(0)) + p.substring(1));
            Object v = m.invoke(parent);
            if (v != null && v.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(v); i++) {
                    rows.add(Array.get(v, i));
                }
            } else if (v instanceof Collection) {
                rows.addAll((Collection<?>) v);
            }
        } catch (ReflectiveOperationException e) {
            // no such property: empty table
        }
        return rows;
    }

    @Override
    protected void initialiseComponents() {
        initialiseTableComponents();
        model.fireTableStructureChanged();
        JButton add = new JButton("Add");
        add.setName("addChildButton");
        add.addActionListener(e -> {
            newChild();
            model.setRows(readChildren());
            int last = model.getRowCount() - 1;
            if (last >= 0) {
                table.getSelectionModel().setSelectionInterval(last, last);
            }
        });
        JButton remove = new JButton("Remove");
        remove.setName("removeChildButton");
        remove.addActionListener(e -> {
            int row = table.getSelectedRow();
            if (row >= 0 && table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            Object removed = row >= 0 ? model.getRow(table.convertRowIndexToModel(row)).getRowObject() : null;
            if (row >= 0 && confirmRowCanBeDeleted(table.convertRowIndexToModel(row))) {
                // the page may have taken the child out itself; else the framework takes it out of the parent
                if (getUpdatedObject() instanceof AbstractDBObject) {
                    ((AbstractDBObject) getUpdatedObject()).getChildSupport(getChildProperty()).removeChild(removed);
                }
                if (childPanel != null && childPanel.getChildObject() == removed) {
                    childPanel.dropChildObject();
                }
                model.setRows(readChildren());
                int next = Math.min(row, model.getRowCount() - 1);
                if (next >= 0) {
                    table.getSelectionModel().setSelectionInterval(next, next);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        JPanel left = new JPanel(new BorderLayout());
        left.add(buttons, BorderLayout.NORTH);
        left.add(new JScrollPane(table), BorderLayout.CENTER);
        childPanel = createChildPanel();
        setLayout(new BorderLayout());
        if (childPanel != null) {
            childPanel.setEditorConfig(getEditorConfig(), getDataContext());
            table.getSelectionModel().addListSelectionListener(e -> {
                int row = table.getSelectedRow();
                if (!e.getValueIsAdjusting() && row >= 0 && row < table.getRowCount()) {
                    childPanel.setChildObject(model.getRow(table.convertRowIndexToModel(row)).getRowObject());
                }
            });
            add(useSplitter() ? createSplitPane(left, childPanel) : left, BorderLayout.CENTER);
            if (!useSplitter()) {
                add(childPanel, BorderLayout.SOUTH);
            }
        } else {
            add(left, BorderLayout.CENTER);
        }
    }

    @Override
    protected void initialisePanel() {
        model.setRows(readChildren());
        if (childPanel != null && model.getRowCount() > 0 && table.getSelectedRow() < 0) {
            table.getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    @Override
    protected void commitPanel() throws TraversalException {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        if (childPanel != null && childPanel.getChildObject() != null) {
            childPanel.exitPage();
        }
    }

    /** How one column shows and edits its cell of a child row. */
    public class NonPropertyColumnLogic {
        public NonPropertyColumnLogic(ChildTableEditorPanel panel) {
        }

        public Object getCellValue(T rowObject) { return null; }

        public boolean isCellEditable(T rowObject) { return false; }

        public void setValueAt(Object value, int row, int column) {
        }
    }

    /** The table model over the child rows; each column is served by its NonPropertyColumnLogic. */
    public static class ComponentWrapperTableModel extends AbstractTableModel {
        private final List<RowWrapper> rows = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private final List<Class> classes = new ArrayList<>();
        private final List<ChildTableEditorPanel.NonPropertyColumnLogic> logics = new ArrayList<>();

        void addColumn(int index, String title, Class columnClass, ChildTableEditorPanel.NonPropertyColumnLogic logic) {
            int i = Math.max(0, Math.min(index, titles.size()));
            titles.add(i, title);
            classes.add(i, columnClass);
            logics.add(i, logic);
            fireTableStructureChanged();
        }

        void setRows(List<Object> objects) {
            rows.clear();
            for (Object o : objects) {
                rows.add(new RowWrapper(o));
            }
            fireTableDataChanged();
        }

        public RowWrapper getRow(int row) { return rows.get(row); }

        @Override public int getRowCount() { return rows.size(); }
        @Override public int getColumnCount() { return titles.size(); }
        @Override public String getColumnName(int c) { return titles.get(c); }
        @Override public Class<?> getColumnClass(int c) { return classes.get(c) != null ? classes.get(c) : Object.class; }

        @SuppressWarnings("unchecked")
        @Override public Object getValueAt(int r, int c) { return logics.get(c).getCellValue(rows.get(r).getRowObject()); }

        @SuppressWarnings("unchecked")
        @Override public boolean isCellEditable(int r, int c) { return logics.get(c).isCellEditable(rows.get(r).getRowObject()); }

        @Override public void setValueAt(Object v, int r, int c) {
            logics.get(c).setValueAt(v, r, c);
            fireTableRowsUpdated(r, r);
        }
    }

    /** One row: the child object it shows. */
    public static class RowWrapper {
        private final Object rowObject;

        RowWrapper(Object rowObject) { this.rowObject = rowObject; }

        public Object getRowObject() { return rowObject; }
    }
}
