/*
 * An ordered, growing list of columns.
 */
package oracle.hcs.table;

import java.util.ArrayList;
import java.util.List;

public class View {

    private List<Column> columnList;

    public View() {
        super();
        // Created here, so the list is never null; duplicates and nulls are kept as added.
        columnList = new ArrayList<Column>();
    }

    public void addColumn(Column column) {
        columnList.add(column);
    }

    public List<Column> getColumnList() {
        // Returns the live list, so changes made by callers affect this view.
        return columnList;
    }

}
